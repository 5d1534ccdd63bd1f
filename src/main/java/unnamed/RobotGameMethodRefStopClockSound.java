package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * GameStateCallback bound to one RobotGameActivity. Each onLowTime() passes that activity to the
 * static invokeStopClockSound.
 */
public final class RobotGameMethodRefStopClockSound implements GameStateCallback
{
	private final RobotGameActivity activity;

	private RobotGameMethodRefStopClockSound(RobotGameActivity activity)
	{
		this.activity = activity;
	}

	public static GameStateCallback create(RobotGameActivity activity)
	{
		return new RobotGameMethodRefStopClockSound(activity);
	}

	@Override
	public void onLowTime()
	{
		RobotGameActivity.invokeStopClockSound(activity);
	}
}
