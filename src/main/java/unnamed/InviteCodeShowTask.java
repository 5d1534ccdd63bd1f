/*
 * Runnable posted by SaveInviteCodeDialog.onCreateView so the bounce-in animation starts when the
 * inflated view runs its queued tasks.
 */
package unnamed;

final class InviteCodeShowTask implements Runnable
{
    private final SaveInviteCodeDialog dialog;

    private InviteCodeShowTask(SaveInviteCodeDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(SaveInviteCodeDialog dialog)
    {
        return new InviteCodeShowTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.show();
    }
}
