/*
 * Builds, in code, a white horizontal row of a one-line text field and a text close button, and
 * tells an optional OnSearchListener of opening, searching and closing. show fades the box in and,
 * after a 300 ms delay matching the fade, focuses the field and opens the keyboard; collapse hides
 * the keyboard on a later pass of the UI thread. runStartTask and runStopTask hold that keyboard
 * work and take the box as an argument. Each listener call is skipped while no listener is set.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

import unnamed.SearchBoxStartTask;
import unnamed.SearchBoxStopTask;

/**
 * A search field with a close button. The keyboard's search action reports the trimmed text to
 * onSearch; the close button hides the keyboard and reports onClose.
 */
public class AnimatedSearchBox extends LinearLayout {
    private EditText input;
    private OnSearchListener listener;

    public AnimatedSearchBox(Context context) {
        super(context);
        init();
    }

    public AnimatedSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        input = new EditText(getContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returning true consumes every editor action, not just search; a blank field reaches
        // onSearch as an empty string, since trim leaves nothing.
        input.setOnEditorActionListener((view, actionId, event) -> {
            if (listener != null) {
                listener.onSearch(input.getText().toString().trim());
            }
            return true;
        });
        // Width 0 with weight 1 lets the field take all the width the close button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView closeButton = new TextView(getContext());
        closeButton.setText(R.string.close);
        closeButton.setPadding(16, 16, 16, 16);
        closeButton.setOnClickListener(view -> {
            collapse();
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(closeButton);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Fades the box in, then focuses the field and opens the keyboard.
     */
    public void show() {
        setVisibility(VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(300).playOn(this);
        postDelayed(SearchBoxStartTask.create(this), 300);
        if (listener != null) {
            // onOpen fires at once, before the fade ends and before the keyboard opens.
            listener.onOpen();
        }
    }

    /**
     * Closes the keyboard; the box and its text stay.
     */
    public void collapse() {
        post(SearchBoxStopTask.create(this));
    }

    public void reset() {
        // Only the text is cleared; no listener is told.
        input.setText("");
    }

    /**
     * Shakes the box to reject the text that was searched.
     */
    public void showInvalid() {
        YoYo.with(Techniques.Shake).duration(500).playOn(this);
    }

    public static void runStartTask(AnimatedSearchBox searchBox) {
        // Focus comes first, so the field the keyboard is opened for is the one that takes the
        // typing.
        searchBox.input.requestFocus();
        InputMethodManager manager = (InputMethodManager) searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(searchBox.input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void runStopTask(AnimatedSearchBox searchBox) {
        InputMethodManager manager = (InputMethodManager) searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The box's window token serves for the field, as both are in one window; focus is cleared
        // after the keyboard is gone.
        manager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        searchBox.input.clearFocus();
    }

    public interface OnSearchListener {
        void onSearch(String keyword);

        void onOpen();

        void onClose();
    }
}
