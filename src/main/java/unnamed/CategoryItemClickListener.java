/*
 * Forwards grid item clicks to the owning CategoryPickerDialog. The adapter view, row view,
 * position and id go unchanged to onCategoryClicked, which reports the picked category and
 * dismisses.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener
{
    private final CategoryPickerDialog dialog;

    private CategoryItemClickListener(CategoryPickerDialog dialog)
    {
        this.dialog = dialog;
    }

    public static AdapterView.OnItemClickListener create(CategoryPickerDialog dialog)
    {
        return new CategoryItemClickListener(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        dialog.onCategoryClicked(parent, view, position, id);
    }
}
