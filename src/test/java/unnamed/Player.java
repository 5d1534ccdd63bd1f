package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

/** What a signed-in player does on the social and ranking screens, for their tests. */
final class Player {

    private Player() {
    }

    /**
     * Taps a pager's tab by its text and lets the pager finish its scroll, as the frames that the
     * phone draws do: the tab strip scrolls the pager to its page as it is drawn.
     */
    static void tab(AppHost host, String text) {
        host.tapText(text);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            finishScrolls(root);
        }
        host.settle();
    }

    private static void finishScrolls(View v) {
        if (v instanceof ViewPager) {
            v.computeScroll();
            v.computeScroll();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            finishScrolls(((ViewGroup) v).getChildAt(i));
        }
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
