package unnamed;

import android.support.v4.app.Fragment;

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
