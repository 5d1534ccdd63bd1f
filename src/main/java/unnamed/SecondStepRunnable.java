package unnamed;

/**
 * Lets openLoginOnRetry be posted or delayed as a plain Runnable. It holds only the target dialog.
 */
final class SecondStepRunnable implements Runnable {
    private final SpecialPackageDialog target;

    private SecondStepRunnable(SpecialPackageDialog target) {
        this.target = target;
    }

    public static Runnable create(SpecialPackageDialog target) {
        return new SecondStepRunnable(target);
    }

    @Override
    public void run() {
        this.target.openLoginOnRetry();
    }
}
