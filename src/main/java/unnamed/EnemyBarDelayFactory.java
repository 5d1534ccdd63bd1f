package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Grows the user's score bar by the offset given at creation, through
 * RobotGameActivity.invokeExtendUserJumper, once the jump bar animation has had its time.
 */
public final class EnemyBarDelayFactory implements Runnable {
    private final RobotGameActivity activity;
    private final int offset;

    private EnemyBarDelayFactory(RobotGameActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    public static Runnable create(RobotGameActivity activity, int offset) {
        return new EnemyBarDelayFactory(activity, offset);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeExtendUserJumper(activity, offset);
    }
}
