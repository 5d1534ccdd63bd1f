/*
 * Defers a call to RobotGameActivity.invokeShowHelpEffect. create captures the activity and two
 * ints, and each run() passes the same three values, in the same order, to that static method.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

public final class RobotGameMethodRefShowHelpEffect implements Runnable
{
	private final RobotGameActivity activity;
	private final int               firstValue;
	private final int               secondValue;

	private RobotGameMethodRefShowHelpEffect(RobotGameActivity activity, int firstValue, int secondValue)
	{
		this.activity = activity;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public static Runnable create(RobotGameActivity activity, int firstValue, int secondValue)
	{
		return new RobotGameMethodRefShowHelpEffect(activity, firstValue, secondValue);
	}

	@Override
	public void run()
	{
		RobotGameActivity.invokeShowHelpEffect(activity, firstValue, secondValue);
	}
}
