/*
 * Runnable given to SafeViewAnimations.pulse with the popup's right button; running it calls
 * runRightAction, which dismisses and then calls onRetry.
 */
package unnamed;

final class PopupCancelTask implements Runnable
{
    private final PopupMessageDialog dialog;

    private PopupCancelTask(PopupMessageDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(PopupMessageDialog dialog)
    {
        return new PopupCancelTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.runRightAction();
    }
}
