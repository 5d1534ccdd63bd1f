/*
 * Runnable that calls animateIconIn on its dialog; onCreateView posts one to the root view to
 * start the entrance animation.
 */
package unnamed;

final class AnimateIconRunnable implements Runnable {
    private final SpecialPackageDialog owner;

    private AnimateIconRunnable(SpecialPackageDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(SpecialPackageDialog owner) {
        return new AnimateIconRunnable(owner);
    }

    @Override
    public void run() {
        owner.animateIconIn();
    }
}
