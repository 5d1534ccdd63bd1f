/*
 * Runnable given to SafeViewAnimations.pulse with the popup's close button; running it slides the
 * popup out, reports onDismiss and dismisses when the slide ends.
 */
package unnamed;

final class PopupSlideOutTask implements Runnable
{
    private final PopupMessageDialog dialog;

    private PopupSlideOutTask(PopupMessageDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(PopupMessageDialog dialog)
    {
        return new PopupSlideOutTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.slideOutAndDismiss();
    }
}
