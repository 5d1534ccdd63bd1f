/*
 * Runnable that SaveInviteCodeDialog gives to SafeViewAnimations.pulse for the close button;
 * running it calls slideOutAndDismiss.
 */
package unnamed;

final class InviteCodeSlideOutTask implements Runnable
{
    private final SaveInviteCodeDialog dialog;

    private InviteCodeSlideOutTask(SaveInviteCodeDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Runnable create(SaveInviteCodeDialog dialog)
    {
        return new InviteCodeSlideOutTask(dialog);
    }

    @Override
    public void run()
    {
        dialog.slideOutAndDismiss();
    }
}
