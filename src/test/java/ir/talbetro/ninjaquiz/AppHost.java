package ir.talbetro.ninjaquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;
import standin.StandInServer;

/**
 * The host's part, as Android would do it, for the launcher and the tests: it starts the stand-in
 * servers, launches SplashActivity with the launcher intent, runs the main looper, starts each
 * activity and service that the app asks for, and lets taps, text entries and back presses reach
 * the views. It replaces no part of the app.
 */
public class AppHost {

    public final StandInServer server = StandInServer.startOnce();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public AppHost launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        start(intent);
        return settle();
    }

    /** Runs the main looper and the app's background work until it is quiet for a while. */
    public AppHost settle() {
        return settle(8000);
    }

    public AppHost settle(long quietMillis) {
        long quiet = 0;
        while (quiet < quietMillis) {
            boolean busy = followStarts();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            busy |= dropFinished();
            quiet = busy ? 0 : quiet + 100;
        }
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> c : services) {
            if (type.isInstance(c.get())) {
                return type.cast(c.get());
            }
        }
        return null;
    }

    public AppHost tap(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no visible view " + idName + " on " + describe());
        }
        v.performClick();
        return settle();
    }

    /** Taps the view that findContaining finds: a click, or an item click on a list row. */
    public AppHost tapContaining(String text) {
        View v = findContaining(text);
        if (v == null) {
            throw new AssertionError("no text " + text + " on " + describe());
        }
        if (!v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        return settle();
    }

    /**
     * The clickable view around a shown text that is the given one (a right-to-left mark aside),
     * else around the first that contains it, or its row in a list; in any window, dialogs first.
     */
    public View findContaining(String text) {
        List<View> roots = windows();
        for (boolean exact : new boolean[]{true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = findText(roots.get(i), text, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        String shown = v instanceof TextView ? String.valueOf(((TextView) v).getText()).replace("\u200f", "").trim() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            return v.isClickable() || v.getParent() instanceof AdapterView ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Settles until the condition holds, for at most the given seconds of real time (the servers answer in real time). */
    public boolean settleUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(1000);
        }
        return condition.getAsBoolean();
    }

    public AppHost type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no text field " + idName + " on " + describe());
        }
        ((EditText) v).setText(text);
        return settle();
    }

    public AppHost back() {
        Activity a = current();
        if (a != null) {
            a.onBackPressed();
        }
        return settle();
    }

    /** A visible view by its id name, searched in every window (dialogs first). */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            return null;
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The current activity and the texts that are shown in each of its windows. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append(":");
        for (View root : windows()) {
            collectTexts(root, sb);
        }
        return sb.toString();
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collectTexts(root, out);
        }
        return out;
    }

    public void screenshot(File file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            int save = canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    private static void collectTexts(View v, Object out) {
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                String s = t.toString().trim().replace('\n', ' ');
                if (out instanceof StringBuilder) {
                    ((StringBuilder) out).append(" [").append(s).append("]");
                } else {
                    @SuppressWarnings("unchecked") List<String> list = (List<String>) out;
                    list.add(s);
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    private boolean followStarts() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(intent);
            started = true;
        }
        Activity top = current();
        while ((intent = nextStartedActivity(top)) != null) {
            if (start(intent)) {
                started = true;
            }
        }
        return started;
    }

    private Intent nextStartedActivity(Activity top) {
        Intent intent = top == null ? null : shadowOf(top).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private boolean start(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("host: not an app screen: " + intent);
            return false;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(c.getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            return true;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (ServiceController<? extends Service> c : services) {
                if (c.get().getClass() == type) {
                    c.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean dropFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }
}
