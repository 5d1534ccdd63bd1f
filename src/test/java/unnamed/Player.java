package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

/** What a signed-in player does on the social and ranking screens, for their tests. */
final class Player {

    private Player() {
    }

    /** The host, with the player signed in as a sign-in stores the profile; not launched yet. */
    static AppHost signedIn(int id, String token) {
        AppHost host = new AppHost();
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(id);
        profile.initToken(token);
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        return host;
    }

    /** Taps what shows this text, in any window: its clickable view or its list row. */
    static void tapText(AppHost host, String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                if (v.isClickable()) {
                    v.performClick();
                } else {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                host.settle();
                boolean scrolled = false;
                for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                    scrolled |= finishScrolls(root);
                }
                if (scrolled) {
                    host.settle();
                }
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + host.describe());
    }

    /**
     * Lets each pager finish its scroll, as the frames that the phone draws do: a tab tap scrolls
     * the pager to its page as it is drawn.
     */
    private static boolean finishScrolls(View v) {
        boolean scrolled = false;
        if (v instanceof ViewPager) {
            int x = v.getScrollX();
            v.computeScroll();
            v.computeScroll();
            scrolled = x != v.getScrollX();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrolled |= finishScrolls(((ViewGroup) v).getChildAt(i));
            }
        }
        return scrolled;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the word into the search box's field and presses the keyboard's search key. */
    static void search(AppHost host, String boxId, String word) {
        ViewGroup box = (ViewGroup) host.find(boxId);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(word);
                ((EditText) box.getChildAt(i)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
        host.settle();
    }

    /** The text of the last toast (the app's toasts have a view of their own), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(ir.tapsell.sdk.R.id.message)).getText().toString();
    }

    /** The screen over the main tabs. */
    static Fragment screen(AppHost host) {
        return ((MainActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Those of the names that are shown, in the order they are shown. */
    static List<String> shown(AppHost host, String... names) {
        List<String> out = new ArrayList<>();
        for (String text : host.texts()) {
            if (Arrays.asList(names).contains(text)) {
                out.add(text);
            }
        }
        return out;
    }
}
