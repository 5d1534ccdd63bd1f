package unnamed;

/**
 * Runnable that calls refreshSpinHint on the owning dialog each time it runs.
 */
final class HostUpdateRunnable implements Runnable {
    private final DailyPrizeDialog owner;

    private HostUpdateRunnable(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static Runnable createUpdateRunnable(DailyPrizeDialog owner) {
        return new HostUpdateRunnable(owner);
    }

    @Override
    public void run() {
        owner.refreshSpinHint();
    }
}
