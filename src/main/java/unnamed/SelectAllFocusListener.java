/*
 * A single shared focus listener that passes every focus change to
 * CompleteInfoDialog.onFocusChanged, so each EditText using it selects all its text on focus.
 */
package unnamed;

import android.view.View;

final class SelectAllFocusListener implements View.OnFocusChangeListener {

    private final static SelectAllFocusListener instance = new SelectAllFocusListener();

    private SelectAllFocusListener() {

    }

    public static View.OnFocusChangeListener getInstance() {
        return instance;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        CompleteInfoDialog.onFocusChanged(view, hasFocus);
    }
}
