package ir.talbetro.ninjaquiz;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * The start command (README): Robolectric hosts the app as a phone would. It starts the stand-in
 * servers, launches SplashActivity (signed in as the seeded user whose id the system property
 * "user" gives, as a sign-in stores it; else as a new guest), then performs the steps given in the system property
 * "steps", separated by ';': tap:ID (tap:ID@N taps the Nth shown view with that id), tapText:TEXT,
 * text:ID=VALUE, enter:ID=VALUE (typed, then the keyboard's action key, such as search),
 * select:ID=POSITION, sms:ID=PHONE
 * (types the code the stand-in server sent to PHONE), pick:FILE (the picture that the gallery or the
 * camera gives for the app's request), back, wait:SECONDS, and for the phone around the app:
 * push:KEY=VALUE,... (a push with these data), home (the user leaves the app), notification (a tap
 * on the notification posted last), alarms:SECONDS (the alarms due within that time fire),
 * network:off or network:on. After the start and after each step it prints the activity and its
 * visible texts (a switch's or check box's with its state, on or off) and writes target/screens/NN.png.
 * Its name keeps it out of the test run; the README command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class Launcher {

    private int shot;

    @Test
    public void run() throws Exception {
        // Each frame draws the windows, as on a phone, so that view animations run between steps.
        ShadowView.setUseRealDrawTraversals(true);
        AppHost host = new AppHost();
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            host.signIn(Integer.parseInt(user));
        }
        host.launch();
        show(host, "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tapText:")) {
                host.tapText(step.substring(8));
            } else if (step.startsWith("tap:")) {
                host.tap(step.substring(4));
            } else if (step.startsWith("text:")) {
                String[] kv = step.substring(5).split("=", 2);
                host.type(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("enter:")) {
                String[] kv = step.substring(6).split("=", 2);
                host.enter(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("select:")) {
                String[] kv = step.substring(7).split("=", 2);
                host.select(kv[0], Integer.parseInt(kv[1]));
            } else if (step.startsWith("sms:")) {
                // Types the code that the stand-in server "texted" to the phone number.
                String[] kv = step.substring(4).split("=", 2);
                host.type(kv[0], host.server.state.validationCodes.get(kv[1]));
            } else if (step.startsWith("push:")) {
                // The pairs split at commas that start a next KEY=, so a JSON value keeps its own.
                Map<String, String> data = new LinkedHashMap<>();
                for (String pair : step.substring(5).split(",(?=[\\w.]+=)")) {
                    String[] kv = pair.split("=", 2);
                    data.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                host.push(data);
            } else if (step.equals("home")) {
                host.home();
            } else if (step.equals("notification")) {
                host.tapNotification();
            } else if (step.startsWith("alarms:")) {
                host.alarms(Duration.ofSeconds(Long.parseLong(step.substring(7))));
            } else if (step.startsWith("network:")) {
                host.network(step.substring(8).equals("on"));
            } else if (step.startsWith("pick:")) {
                host.pick(step.substring(5));
            } else if (step.equals("back")) {
                host.back();
            } else if (step.startsWith("wait:")) {
                host.settle(Long.parseLong(step.substring(5)) * 1000);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(host, step);
        }
    }

    private void show(AppHost host, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", shot++));
        host.screenshot(png);
        System.out.println("== " + step + " -> " + host.describe() + " toast:" + host.toast() + "  (" + png + ")");
    }
}
