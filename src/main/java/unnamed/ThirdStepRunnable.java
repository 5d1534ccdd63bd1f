package unnamed;

/**
 * Lets onBuyClicked be posted or delayed as a plain Runnable. It holds only the target dialog.
 */
final class ThirdStepRunnable implements Runnable {
    private final SpecialPackageDialog target;

    private ThirdStepRunnable(SpecialPackageDialog target) {
        this.target = target;
    }

    public static Runnable create(SpecialPackageDialog target) {
        return new ThirdStepRunnable(target);
    }

    @Override
    public void run() {
        this.target.onBuyClicked();
    }
}
