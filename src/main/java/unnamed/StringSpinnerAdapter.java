/*
 * Supplies spinner rows from a list of strings and inflates a fresh view on every call. The closed
 * spinner uses the spinner layout and the dropdown uses row_spinner_list, and both write the text
 * into spinnerListItem_text. If reading an item throws, the row shows the unknown string instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter {
    Context context;

    /**
     * Casting to String means passing any other type throws ClassCastException instead of
     * returning a position.
     */
    public int getPosition(Object type) {
        return getPositionOf((String) type);
    }

    public StringSpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.row_spinner_list, objects);
        this.context = context;
    }

    public int getPositionOf(String type) {
        return super.getPosition(type);
    }

    /**
     * convertView is ignored, so each dropdown row is newly inflated.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String text;
        try {
            text = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            text = this.context.getString(R.string.unknown);
        }
        return buildItemView(text, position, convertView, parent, R.layout.row_spinner_list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String text;
        try {
            text = (String) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            text = this.context.getString(R.string.unknown);
        }
        return buildItemView(text, position, convertView, parent, R.layout.spinner);
    }

    public View buildItemView(String type, int position, View convertView, ViewGroup parent, int layoutID) {
        // The context must be an Activity, because its inflater is used; it is inflated against
        // the parent without attaching to it.
        View rowView = ((Activity) this.context).getLayoutInflater().inflate(layoutID, parent, false);
        ((TextView) rowView.findViewById(R.id.spinnerListItem_text)).setText(type);
        return rowView;
    }
}
