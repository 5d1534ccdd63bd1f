package ir.talbetro.ninjaquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import ir.talbetro.ninjaquiz.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;
import ir.talbetro.ninjaquiz.model.db.Profile;
import unnamed.AppDatabaseHelper;

import standin.StandInServer;
import standin.State;

/**
 * The host's part, as Android would do it, for the launcher and the tests: it starts the stand-in
 * servers, launches SplashActivity with the launcher intent, runs the main looper, starts each
 * activity and service that the app asks for, and lets taps, text entries and back presses reach
 * the views. It replaces no part of the app.
 */
public class AppHost {

    public final StandInServer server = StandInServer.startOnce();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents that the app sent to other apps (share, store, browser...), in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** True from home() until the app shows a screen again. */
    private boolean away;
    private NetworkInfo network;

    /** The request code of each start from an activity (-1 when it asked for no result). */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    /** For each activity started for a result: the activity that asked and its request. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    /** The app's request for a picture (gallery or camera) that waits for pick(), and its asker. */
    private Object[] pictureRequest;
    private ShadowActivity.PermissionsRequest permissionRequest;

    public AppHost() {
        // Frames come each frame delay as the clock runs, as on a phone, instead of moving the
        // clock on at each frame that an animation asks for.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // The phone has the Bazaar app, whose billing service stubs/ stands in for.
        android.content.pm.PackageInfo bazaar = new android.content.pm.PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bazaar);
    }

    /**
     * Stores the seeded user's profile as a sign-in does (LoginActivity.saveLogin: id, token,
     * login name); before launch().
     */
    public State.User signIn(int userId) {
        State.User user = server.state.userById(userId);
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(user.id);
        profile.initToken(user.token);
        profile.setEmail(user.username);
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        return user;
    }

    public AppHost launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        start(intent);
        // The splash's animations run about eleven seconds before it may leave.
        return settle(15000);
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
            windows().forEach(AppHost::scrollFrame);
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

    /**
     * The scrolling part of a frame: a view that scrolls on its own (a pager turning to a tab)
     * moves on as the phone's drawing of each frame moves it, without drawing.
     */
    private static void scrollFrame(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scrollFrame(((ViewGroup) v).getChildAt(i));
        }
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
        // As on a phone, a disabled view takes no tap.
        if (!v.isEnabled()) {
            return settle();
        }
        if (v.isClickable() || v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // A view that is not clickable may handle touches itself: the finger goes down and up
            // at its middle.
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        return settle();
    }

    /**
     * Taps the view that findText finds: a click on it, or an item click on its list row.
     */
    public AppHost tapText(String text) {
        View v = findText(text);
        if (v == null) {
            throw new AssertionError("no tappable text " + text + " on " + describe());
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /**
     * The view that a tap on a text reaches (its nearest clickable view, or its row in a list), for
     * the first text on the screen that is the given one (a right-to-left mark aside), else the
     * first that contains it; in any window, dialogs first. Null when there is none.
     */
    public View findText(String text) {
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
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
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

    /**
     * Types the text into the field (or the field inside the view) and presses the keyboard's
     * action key, such as its search key.
     */
    public AppHost enter(String idName, String text) {
        View v = find(idName);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i) instanceof EditText) {
                v = ((ViewGroup) v).getChildAt(i);
            }
        }
        if (!(v instanceof EditText)) {
            throw new AssertionError("no text field " + idName + " on " + describe());
        }
        ((EditText) v).setText(text);
        ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** Picks the item at position of a list or spinner, as a tap on that row of it does. */
    public AppHost select(String idName, int position) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no visible view " + idName + " on " + describe());
        }
        View row = v instanceof AdapterView
                ? ((AdapterView<?>) v).getChildAt(position - ((AdapterView<?>) v).getFirstVisiblePosition()) : null;
        try {
            v.getClass().getMethod("performItemClick", View.class, int.class, long.class).invoke(v, row, position, (long) position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(idName + " is no list or spinner", e);
        }
        return settle();
    }

    /** The user leaves the app for the phone's home screen: the screen on top pauses and stops. */
    public AppHost home() {
        stack.get(stack.size() - 1).pause().stop();
        away = true;
        return settle();
    }

    /**
     * A push as the push service delivers it: its data go to MyFirebaseMessagingService as the
     * Firebase stand-in expects them, the intent's extras, with the sent time the push service adds.
     * It settles briefly, while a banner that the push shows (for 5 s) is still up.
     */
    public AppHost push(Map<String, String> data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        intent.putExtra("google.sent_time", String.valueOf(System.currentTimeMillis()));
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        startService(intent);
        return settle(1000);
    }

    /** The system notifications the app has posted and not cancelled, in the order posted. */
    public List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification posted last, in the phone's notification shade. */
    public AppHost tapNotification() throws PendingIntent.CanceledException {
        List<Notification> all = notifications();
        all.get(all.size() - 1).contentIntent.send();
        return settle();
    }

    /**
     * Lets the given time pass for the app's alarms: the phone's alarm service fires each alarm
     * that falls due within it (wall-clock alarms against the wall clock).
     */
    public AppHost alarms(Duration within) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime - now <= within.toMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        return settle();
    }

    /** The phone loses or regains its network, and Android tells the app: CONNECTIVITY_CHANGE. */
    public AppHost network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return settle();
    }

    /**
     * The user picks the given picture file in the gallery, or takes it with the camera, for the
     * app's pending request: the camera writes it where the app asked, the gallery hands its uri.
     */
    public AppHost pick(String file) throws IOException {
        if (pictureRequest == null) {
            throw new AssertionError("no picture asked for on " + describe());
        }
        Activity asker = (Activity) pictureRequest[0];
        Intent request = (Intent) pictureRequest[1];
        pictureRequest = null;
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked(request).getAction())) {
            try (OutputStream out = asker.getContentResolver().openOutputStream(asked(request).getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(new File(file).toPath(), out);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, data);
        return settle();
    }

    private static Intent asked(Intent request) {
        return Intent.ACTION_CHOOSER.equals(request.getAction()) ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
    }

    public AppHost back() {
        Activity a = current();
        if (a != null) {
            a.onBackPressed();
        }
        return settle();
    }

    /**
     * A visible view by its id name, searched in every window (dialogs first); "ID@N" is the Nth
     * visible view with that id (from 1).
     */
    public View find(String idName) {
        String[] name = idName.split("@", 2);
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> shown = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            collectShown(roots.get(i), id, shown);
        }
        int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        return shown.size() < n ? null : shown.get(n - 1);
    }

    private static void collectShown(View v, int id, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectShown(((ViewGroup) v).getChildAt(i), id, out);
        }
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

    /** The text of the last toast that the app showed (made by makeText or with a view of its own), or "" for none. */
    public String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : viewText(t.getView());
    }

    private static String viewText(View v) {
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(viewText(((ViewGroup) v).getChildAt(i)));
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
            String s = t == null ? "" : t.toString().trim().replace('\n', ' ');
            if (v instanceof Checkable) {
                // A switch or check box shows its state beside its text.
                s = (s.isEmpty() ? "" : s + ": ") + (((Checkable) v).isChecked() ? "on" : "off");
            }
            if (!s.isEmpty()) {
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
            Integer requestCode = requestCodes.remove(intent);
            if (start(intent)) {
                started = true;
                if (requestCode != null && requestCode >= 0) {
                    resultTo.put(current(), new Object[]{top, intent});
                }
            } else if (requestCode != null && requestCode >= 0 && Arrays.asList(Intent.ACTION_GET_CONTENT,
                    Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_IMAGE_CAPTURE).contains(asked(intent).getAction())) {
                pictureRequest = new Object[]{top, intent};
            }
        }
        return grantPermissions(top) || started;
    }

    private Intent nextStartedActivity(Activity top) {
        ShadowActivity.IntentForResult request;
        while (top != null && (request = shadowOf(top).getNextStartedActivityForResult()) != null) {
            requestCodes.put(request.intent, request.requestCode);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user allows the permissions that the app asks for. */
    private boolean grantPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == permissionRequest) {
            return false;
        }
        permissionRequest = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean start(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("host: not an app screen: " + intent);
            otherApps.add(intent);
            return false;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(c.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> a : stack) {
                    a.get().finish();
                }
            } else if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // A singleTask screen that is already open gets the intent; the screens above it close.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == type) {
                        for (int j = i + 1; j < stack.size(); j++) {
                            stack.get(j).get().finish();
                        }
                        stack.get(i).newIntent(intent);
                        if (away && i == stack.size() - 1) {
                            stack.get(i).restart().resume();
                            away = false;
                        }
                        return true;
                    }
                }
            }
            if (!stack.isEmpty() && !away) {
                stack.get(stack.size() - 1).pause().stop();
            }
            away = false;
            stack.add(Robolectric.buildActivity(type, intent).setup());
            return true;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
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
                // Only the screen in front is running; the others are stopped already.
                if (wasTop && !away) {
                    c.pause().stop();
                }
                c.destroy();
                stack.remove(i);
                Object[] asker = resultTo.remove(c.get());
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                    if (asker != null && asker[0] == below.get()) {
                        shadowOf(below.get()).receiveResult((Intent) asker[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    below.resume();
                    away = false;
                }
                changed = true;
            }
        }
        return changed;
    }
}
