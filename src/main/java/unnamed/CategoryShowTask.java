/*
 * Runnable posted by CategoryPickerDialog.onCreateView that plays the bounce-in on the inflated
 * root view when the view runs its queued tasks.
 */
package unnamed;

import android.view.View;

final class CategoryShowTask implements Runnable
{
    private final View view;

    private CategoryShowTask(View view)
    {
        this.view = view;
    }

    public static Runnable create(View view)
    {
        return new CategoryShowTask(view);
    }

    @Override
    public void run()
    {
        CategoryPickerDialog.showAnimated(view);
    }
}
