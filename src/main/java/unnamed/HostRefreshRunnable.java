package unnamed;

/**
 * Runnable that calls onPurchaseButtonClick on the owning dialog each time it runs.
 */
final class HostRefreshRunnable implements Runnable {
    private final DailyPrizeDialog owner;

    private HostRefreshRunnable(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static Runnable createRefreshRunnable(DailyPrizeDialog owner) {
        return new HostRefreshRunnable(owner);
    }

    @Override
    public void run() {
        owner.onPurchaseButtonClick();
    }
}
