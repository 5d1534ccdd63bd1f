/*
 * Runnable given to SafeViewAnimations.pulse with the popup's left button; running it calls
 * runLeftAction, which dismisses and then calls onAccept.
 */
package unnamed;

final class PopupDismissTask implements Runnable
{
    private final PopupMessageDialog dialog;

    private PopupDismissTask(PopupMessageDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(PopupMessageDialog dialog)
    {
        return new PopupDismissTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.runLeftAction();
    }
}
