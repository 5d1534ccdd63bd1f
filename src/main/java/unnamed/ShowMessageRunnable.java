/*
 * Holds a title, description and image so a Handler can later pass them to
 * FreeCoinFragment.showMessageDialog. Instances are made only through create, because the
 * constructor is private.
 */
package unnamed;

final class ShowMessageRunnable implements Runnable {
    private final FreeCoinFragment view;
    private final String title;
    private final String desc;
    private final int image;

    private ShowMessageRunnable(FreeCoinFragment view, String title, String desc, int image){
        this.view = view;
        this.title = title;
        this.desc = desc;
        this.image = image;
    }

    public static Runnable create(FreeCoinFragment view, String title, String desc, int image) {
        return new ShowMessageRunnable(view, title, desc, image);
    }

    @Override
    public void run() {
        view.showMessageDialog(title, desc, image);
    }
}
