package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Holds no state, so one shared instance serves every caller. onWarning() only calls the static
 * invokeDoNothing.
 */
public final class RobotGameMethodRefDoNothing implements GameStopCallback
{
	private static final RobotGameMethodRefDoNothing INSTANCE = new RobotGameMethodRefDoNothing();

	private RobotGameMethodRefDoNothing()
	{
	}

	/**
	 * Every call returns the same object.
	 */
	public static GameStopCallback getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onWarning()
	{
		RobotGameActivity.invokeDoNothing();
	}
}
