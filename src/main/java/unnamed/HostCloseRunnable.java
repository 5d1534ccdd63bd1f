package unnamed;

/**
 * Runnable that calls showSpinHint on the owning dialog each time it runs.
 */
final class HostCloseRunnable implements Runnable {
    private final DailyPrizeDialog owner;

    private HostCloseRunnable(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static Runnable createCloseRunnable(DailyPrizeDialog owner) {
        return new HostCloseRunnable(owner);
    }

    @Override
    public void run() {
        owner.showSpinHint();
    }
}
