package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.talbetro.ninjaquiz.R;

/**
 * Opens the app's outside pages: its page in Cafe Bazaar (to update or rate it), the support
 * contact and the Telegram channel.
 */
public final class StoreNavigator {
    private static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";

    private StoreNavigator() {
    }

    /** The app's page in the Bazaar app, or on the Bazaar site when the app is not installed. */
    public static void openStore(Context context) {
        String packageName = context.getPackageName();
        if (AppUtils.isAppInstalled(context, BAZAAR_PACKAGE)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + packageName));
            intent.setPackage(BAZAAR_PACKAGE);
            start(context, intent);
        } else {
            start(context, AppUtils.createViewIntent("https://cafebazaar.ir/app/" + packageName));
        }
    }

    public static void openRatePage(Context context) {
        openStore(context);
    }

    public static void openSupport(Context context) {
        start(context, AppUtils.createViewIntent(context.getString(R.string.support_link)));
    }

    public static void openSupportContact(Context context) {
        openSupport(context);
    }

    public static void openTelegramChannel(Context context) {
        start(context, AppUtils.createViewIntent(context.getString(R.string.telegram_channel_link)));
    }

    public static void openTelegram(Context context) {
        openTelegramChannel(context);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
