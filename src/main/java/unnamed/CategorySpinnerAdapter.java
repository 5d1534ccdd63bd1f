/*
 * Spinner adapter that takes each row's title from the ArrayAdapter's string list and its icon
 * glyph and color from the categories list at the same position, so both lists must line up index
 * for index. The closed spinner uses row_spinner_title and the dropdown uses
 * row_category_spinner_list, and both rows are built by buildRow. The two icon typefaces are
 * loaded from assets once, in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;

import java.util.ArrayList;
import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter {

    private Context context;
    private List<Category> categories = new ArrayList<>();
    private Typeface fontAwesomeTypeface, cartoonyTypeface;
    private LayoutInflater inflater;

    public CategorySpinnerAdapter(Context context, List<String> titles, List<Category> categories) {
        super(context,R.layout.row_category_spinner_list, titles);

        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);

        this.cartoonyTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony));
        this.fontAwesomeTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_fontawsome));
    }

    @Override
    public int getPosition(Object item) {
        return getPositionOf((String) item);
    }

    public int getPositionOf(String item) {
        return super.getPosition(item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // If getItem throws, the row falls back to the "unknown" string.
        String item = context.getString(R.string.unknown);

        try {
            item = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildRow(item, position, convertView, parent, R.layout.row_category_spinner_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = context.getString(R.string.unknown);

        try {
            item = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildRow(item, position, convertView, parent, R.layout.row_spinner_title);
    }

    private View buildRow(String item, int position, View convertView, ViewGroup parent, int id) {
        // A fresh row is inflated on every call, and the context must be an Activity for this cast
        // to work.
        View v = ((Activity) context).getLayoutInflater().inflate(id, parent, false);
        TextView txtTitle = (TextView) v.findViewById(R.id.spinnerListItem_text);
        TextView txtIcon = (TextView) v.findViewById(R.id.spinnerListItem_icon);

        txtTitle.setText(item);
        txtIcon.setText(categories.get(position).getIcon());

        // Position 0 uses the Font Awesome typeface, and every other position uses the cartoony
        // one.
        if (position == 0)
            txtIcon.setTypeface(fontAwesomeTypeface);
        else
            txtIcon.setTypeface(cartoonyTypeface);

        try {
            // The stored color has no leading '#', so "FF8800" becomes "#FF8800". A parse failure
            // is printed and the icon keeps its layout color.
            txtIcon.setTextColor(Color.parseColor("#" + categories.get(position).getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
