/*
 * Runnable that calls spin on the owning dialog each time it runs; it keeps only the owner
 * reference given to createStartRunnable.
 */
package unnamed;

final class HostStartRunnable implements Runnable {
    private final DailyPrizeDialog owner;

    private HostStartRunnable(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static Runnable createStartRunnable(DailyPrizeDialog owner) {
        return new HostStartRunnable(owner);
    }

    @Override
    public void run() {
        owner.spin();
    }
}
