/*
 * Forwards every call of a(int) to handleWheelResult on the dialog given to createSpinListener; it
 * keeps no other state, so the owner receives each index unchanged.
 */
package unnamed;

import rubikstudio.library.LuckyWheelView;

/**
 * Implements LuckyWheelView.a and forwards each received index to
 * DailyPrizeDialog.handleWheelResult.
 */
final class HostSpinListener implements LuckyWheelView.a {
    private final DailyPrizeDialog owner;

    private HostSpinListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static LuckyWheelView.a createSpinListener(DailyPrizeDialog owner) {
        return new HostSpinListener(owner);
    }

    @Override
    public void a(int index) {
        owner.handleWheelResult(index);
    }
}
