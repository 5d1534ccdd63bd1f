package scratch;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import unnamed.AppDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public class ExploreE {
    int shot;
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        if (!System.getProperty("user", "").isEmpty()) {
            Profile profile = AppDatabaseHelper.getInstance().getProfile();
            int guestId = profile.getId();
            profile.setId(Integer.parseInt(System.getProperty("user")));
            profile.initToken(System.getProperty("token"));
            profile.setEmail("alice");
            AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        }
        host.launch();
        show(host, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("tapText:")) host.tapText(step.substring(8));
            else if (step.startsWith("tap:")) host.tap(step.substring(4));
            else if (step.startsWith("text:")) { String[] kv = step.substring(5).split("=", 2); host.type(kv[0], kv.length > 1 ? kv[1] : ""); }
            else if (step.equals("back")) host.back();
            else if (step.startsWith("wait:")) host.settle(Long.parseLong(step.substring(5)) * 1000);
            else if (step.startsWith("dims:")) { android.view.View v = host.find(step.substring(5)); while (v != null) { System.out.println("DIMS " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " lp=" + (v.getLayoutParams() == null ? null : v.getLayoutParams().width)); v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null; } }
            else if (step.startsWith("pick:")) host.getClass().getMethod("pick", String.class).invoke(host, step.substring(5));
            show(host, step);
        }
        System.out.println("SERVER " + host.server.gson.toJson(host.server.state.userById(1)));
        for (standin.State.SentQuestion q : host.server.state.sentQuestions) System.out.println("SENTQ " + q.title + " " + q.answer_one + " " + q.answer_four + " cat " + q.category_id + " pic " + (q.picture == null ? null : q.picture.length));
    }
    void show(AppHost host, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", shot++));
        host.screenshot(png);
        System.out.println("== " + step + " -> " + host.describe() + " toast:" + host.toast() + "  (" + png + ")");
    }
}
