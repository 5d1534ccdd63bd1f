package scratch;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import unnamed.AppDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
//@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class ExploreTest {
    int shot;
    void show(AppHost host, String step) throws Exception {
        File png = new File("target/screens", String.format("x%02d.png", shot++));
        host.screenshot(png);
        System.out.println("== " + step + " -> " + host.describe() + "  (" + png + ")");
    }
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(1);
        profile.initToken("token-alice");
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        if (System.getProperty("steps", "").contains("premsg")) { standin.State.Message m = new standin.State.Message(); m.title = "Weekend cup"; m.body = "Play this weekend for double coins."; m.created_time = "2024-01-01 10:00"; m.extra = ""; host.server.state.userById(1).messages.add(m); }
        host.launch();
        show(host, "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("tap:")) host.tap(step.substring(4));
            else if (step.startsWith("text:")) { String[] kv = step.substring(5).split("=", 2); host.type(kv[0], kv.length > 1 ? kv[1] : ""); }
            else if (step.equals("back")) host.back();
            else if (step.startsWith("wait:")) host.settle(Long.parseLong(step.substring(5)) * 1000);
            else if (step.startsWith("profile:")) { ((MainActivity) host.current()).openProfileById(true, Integer.parseInt(step.substring(8))); host.settle(); }
            else if (step.startsWith("item:")) { String[] kv = step.substring(5).split("=", 2); android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) host.find(kv[0]); int pos = Integer.parseInt(kv[1]); av.getChildAt(pos).findViewById(ir.talbetro.ninjaquiz.R.id.fabButton).performClick(); host.settle(); }
            else if (step.startsWith("invite:")) { System.out.println("invited: " + host.server.chat.invite(Integer.parseInt(step.substring(7)), 1, 1)); host.settle(); }
            else if (step.equals("pushes")) { for (standin.State.Push p : host.server.state.pushes) System.out.println("PUSH " + p.to + " " + p.data); }
            else if (step.equals("premsg")) { }
            else if (step.startsWith("pick:")) { String[] kv = step.substring(5).split("=", 2); android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) host.find(kv[0]); int pos = Integer.parseInt(kv[1]); av.performItemClick(av.getChildAt(pos), pos, pos); host.settle(); }
            else if (step.startsWith("long:")) { for (android.view.View r : android.view.WindowManagerGlobal.getInstance().getWindowViews()) { android.view.View f = find(r, step.substring(5)); if (f != null) { f.performLongClick(); break; } } host.settle(); }
            else if (step.equals("db")) { for (Object n : unnamed.AppDatabaseHelper.getInstance().getAllNotifications()) System.out.println("DB " + new com.google.gson.Gson().toJson(n)); }
            else if (step.startsWith("tapText:")) { tapText(android.view.WindowManagerGlobal.getInstance().getWindowViews(), step.substring(8)); host.settle(); }
            show(host, step);
        }
    }
    static void tapText(java.util.List<android.view.View> roots, String text) {
        for (int i = roots.size() - 1; i >= 0; i--) { android.view.View v = find(roots.get(i), text); if (v != null) { v.performClick(); return; } }
        throw new AssertionError("no " + text);
    }
    static android.view.View find(android.view.View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString().replace("\u200f", "").trim())) {
            while (!v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
            return v.isClickable() ? v : null;
        }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
}
