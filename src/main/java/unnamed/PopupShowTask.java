/*
 * Runnable posted from PopupMessageDialog.onCreateView that starts the entry animation, bounce or
 * rocking, when the view runs its queued tasks.
 */
package unnamed;

final class PopupShowTask implements Runnable
{
    private final PopupMessageDialog dialog;

    private PopupShowTask(PopupMessageDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(PopupMessageDialog dialog)
    {
        return new PopupShowTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.show();
    }
}
