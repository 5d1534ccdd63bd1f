package unnamed;

import rubikstudio.library.LuckyWheelView;

/**
 * Implements LuckyWheelView.a and forwards each received index, together with the owner, to
 * DailyPrizeDialog.access$4500.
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
        DailyPrizeDialog.access$4500(owner, index);
    }
}
