package ir.talbetro.ninjaquiz;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric hosts the app as a phone would. It starts the stand-in
 * servers, launches SplashActivity, then performs the steps given in the system property
 * "steps", separated by ';': tap:ID, tapText:TEXT, text:ID=VALUE, pick:FILE (the picture that the
 * gallery or the camera gives for the app's request), back, wait:SECONDS. After the start and after
 * each step it prints the activity and its visible texts and writes target/screens/NN.png.
 * Its name keeps it out of the test run; the README command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private int shot;

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost().launch();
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
