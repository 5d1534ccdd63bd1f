/*
 * Keeps only a question set and no activity. Each run() passes that set to the static
 * SearchUserActivity.sendQuestions, so the call can be deferred.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

public final class SearchUserMethodRefQuestions implements Runnable
{
	private final RandomQuestions questions;

	private SearchUserMethodRefQuestions(RandomQuestions questions)
	{
		this.questions = questions;
	}

	public static Runnable create(RandomQuestions questions)
	{
		return new SearchUserMethodRefQuestions(questions);
	}

	@Override
	public void run()
	{
		SearchUserActivity.sendQuestions(questions);
	}
}
