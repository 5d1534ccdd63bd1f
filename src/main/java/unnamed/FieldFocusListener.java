/*
 * A single shared focus listener that sends every focus change to
 * EditInfoFragment.onFieldFocusChanged, for the name and age fields.
 */
package unnamed;

import android.view.View;

final class FieldFocusListener implements View.OnFocusChangeListener {
    private static final FieldFocusListener INSTANCE = new FieldFocusListener();

    private FieldFocusListener() {

    }

    public static View.OnFocusChangeListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditInfoFragment.onFieldFocusChanged(view, hasFocus);
    }
}
