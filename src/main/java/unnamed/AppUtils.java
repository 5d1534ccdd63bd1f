package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Patterns;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.AppInfo;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.ApplicationUpdateStatus;
import ir.talbetro.ninjaquiz.model.rest.ServerTime;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Static app helpers: units, connectivity checks, the app's version and update state, dates,
 * sharing, outside apps and the reports sent to the server.
 */
public final class AppUtils {
    /** Dates are shown in Iran's time zone, as the rest of the app shows them. */
    private static final TimeZone IRAN_TIME = TimeZone.getTimeZone("GMT+3:30");

    private AppUtils() {
    }

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    // connectivity

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Tells the listener, on the main thread, whether the device is online: with no network it
     * is offline at once; else the game server is pinged, and any answer of it means online while
     * a failure to reach it means offline.
     */
    public static void checkNetworkAndPing(final ConnectionListener listener) {
        if (!isNetworkConnected(NinjaApp.getAppContext())) {
            listener.onOffline();
            return;
        }
        NinjaApiClient.getMainInstance().getTimeStamp(new Callback<ServerTime>() {
            @Override
            public void success(ServerTime serverTime, Response response) {
                listener.onConnected();
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    listener.onOffline();
                } else {
                    listener.onConnected();
                }
            }
        });
    }

    public static void checkConnection(ConnectionListener listener) {
        checkNetworkAndPing(listener);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // the app and the device

    private static PackageInfo packageInfo() {
        Context context = NinjaApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * Compares the installed version with the app info of the last splash: below its lowest live
     * version the update is mandatory, below its last version it is optional. NOT_CHECKED while
     * no app info is stored, ERROR when either side cannot be read.
     */
    public static ApplicationUpdateStatus getUpdateStatus(Context context) {
        try {
            AppInfo appInfo = AppDatabaseHelper.getInstance().getAppInfo();
            if (appInfo == null) {
                return ApplicationUpdateStatus.NOT_CHECKED;
            }
            int versionCode = getAppVersionCode();
            if (versionCode < appInfo.getMinLiveVersionCode()) {
                return ApplicationUpdateStatus.MANDATORY;
            }
            if (versionCode < appInfo.getLastVersionCode()) {
                return ApplicationUpdateStatus.OPTIONAL;
            }
            return ApplicationUpdateStatus.NO_UPDATE;
        } catch (Exception e) {
            e.printStackTrace();
            return ApplicationUpdateStatus.ERROR;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Total memory of the device in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsTranslucentBars() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getDeviceInfo(Context context) {
        String appVersion;
        try {
            appVersion = getVersionName() + " (" + getAppVersionCode() + ")";
        } catch (Exception e) {
            appVersion = "unknown";
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + appVersion;
    }

    /** The device and app details, then the stack trace, for the crash screen. */
    public static String buildErrorReport(Activity activity, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return getDeviceInfo(activity) + "\n\n" + trace;
    }

    // server reports

    /** Sends a problem report to the server by its email endpoint; a failure is only logged. */
    public static void submitFeedback(String subject, String message) {
        NinjaApiClient.getMainInstance().sendEmail(subject, message, getDeviceInfo(NinjaApp.getAppContext()), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.warn("AppUtils", "feedback not sent: " + error.getMessage());
            }
        });
    }

    /** Tells the server that the user has rated the app; a failure is only logged. */
    public static void syncProfile() {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile == null) {
            return;
        }
        NinjaApiClient.getMainInstance().updateHasRate(profile.getId(), new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.warn("AppUtils", "rate not synced: " + error.getMessage());
            }
        });
    }

    // dates

    /** The Iranian (Jalali) date of the moment, as year/month/day. */
    public static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(IRAN_TIME);
        String[] parts = format.format(new Date(millis)).split("-");
        return new PersianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))
                .getIranianDate();
    }

    /**
     * How long ago the moment was: right now under a minute, then minutes, hours, yesterday, days
     * under a week, and the date after that.
     */
    public static String formatTimeAgo(Context context, long millis) {
        long seconds = (System.currentTimeMillis() - millis) / 1000;
        if (seconds < 60) {
            return context.getString(R.string.right_now);
        } else if (seconds < 3600) {
            return context.getString(R.string.some_minutes_ago, String.valueOf(seconds / 60));
        } else if (seconds < 86400) {
            return context.getString(R.string.some_hours_ago, String.valueOf(seconds / 3600));
        } else if (seconds < 2 * 86400) {
            return context.getString(R.string.yesterday);
        } else if (seconds < 7 * 86400) {
            return context.getString(R.string.some_days_ago, String.valueOf(seconds / 86400));
        }
        return formatDate(millis);
    }

    /** What is left of the golden package, which ends at the given moment, in days and hours. */
    public static String getSpecialPackageDescription(Context context, long endMillis) {
        long hours = Math.max(0, endMillis - System.currentTimeMillis()) / 3600000L;
        return context.getString(R.string.special_package_time_left,
                NumberFormatter.format(hours / 24), NumberFormatter.format(hours % 24));
    }

    // texts, links and sharing

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whether the text starts as an email address does, with a Latin letter or a digit. */
    public static boolean isValidEmailStart(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char first = text.charAt(0);
        return first < 128 && Character.isLetterOrDigit(first);
    }

    /** The notification text of an invite of the named user. */
    public static String buildReferralMessage(String senderName) {
        return NinjaApp.getAppContext().getString(R.string.referral_message, senderName);
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Shares the invite text with the user's invite code ("NINJA" and the profile id). */
    public static void shareApp(Context context) {
        String inviteCode = "";
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile != null && !profile.isGuest()) {
            inviteCode = "NINJA" + profile.getId();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, inviteCode));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.inviteFriends)));
    }

    /** Shares the image with the text; the image is first copied to the shared pictures. */
    public static void shareImage(Context context, File file, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Uri image = copyToMediaStore(context, file);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, text));
    }

    private static Uri copyToMediaStore(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shuffles the array in place and gives it back. */
    public static <T> T[] shuffle(T[] items) {
        if (items != null) {
            Collections.shuffle(Arrays.asList(items));
        }
        return items;
    }
}
