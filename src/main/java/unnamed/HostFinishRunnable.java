package unnamed;

/**
 * Runnable that calls playBounceIn on the owning dialog each time it runs.
 */
final class HostFinishRunnable implements Runnable {
    private final DailyPrizeDialog owner;

    private HostFinishRunnable(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static Runnable createFinishRunnable(DailyPrizeDialog owner) {
        return new HostFinishRunnable(owner);
    }

    @Override
    public void run() {
        owner.playBounceIn();
    }
}
