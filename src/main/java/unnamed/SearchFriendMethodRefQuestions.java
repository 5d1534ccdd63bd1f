package unnamed;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * Keeps only the question set and no activity. run() passes it to the static
 * SearchFriendActivity.sendRandomQuestions.
 */
public final class SearchFriendMethodRefQuestions implements Runnable
{
	private final RandomQuestions questions;

	private SearchFriendMethodRefQuestions(RandomQuestions questions)
	{
		this.questions = questions;
	}

	public static Runnable create(RandomQuestions questions)
	{
		return new SearchFriendMethodRefQuestions(questions);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.sendRandomQuestions(questions);
	}
}
