package unnamed;

/**
 * Lets showLoginRequired be posted or delayed as a plain Runnable. It holds only the target dialog.
 */
final class FirstStepRunnable implements Runnable {
    private final SpecialPackageDialog target;

    private FirstStepRunnable(SpecialPackageDialog target) {
        this.target = target;
    }

    public static Runnable create(SpecialPackageDialog target) {
        return new FirstStepRunnable(target);
    }

    @Override
    public void run() {
        this.target.showLoginRequired();
    }
}
