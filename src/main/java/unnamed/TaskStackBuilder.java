/*
 * Collects intents in back-stack order and launches them together as a fresh task. addParentStack
 * finds an activity's parent, first from the activity itself as a SupportParentProvider and then
 * from NavUtils metadata. It then adds that parent's ancestors through addFromComponent, followed
 * by the parent. startActivities starts the first intent with flags that clear and replace the
 * task. If ContextCompat reports that the batch launch failed, only the last intent is started.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {
    private static final String TAG = "TaskStackBuilder";

    /**
     * Chosen once, when the class loads, according to the device SDK level.
     */
    private static BaseImpl IMPL;
    /**
     * Index 0 is the bottom of the back stack and the last entry is the activity shown on top.
     */
    private final ArrayList<Intent> intents = new ArrayList<Intent>();
    private final Context context;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new Api16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public interface SupportParentProvider {
        public Intent getSupportParentActivityIntent();
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    private TaskStackBuilder(Context context) {
        this.context = context;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    /**
     * The activity's own parent intent takes precedence over the parent resolved by
     * NavUtils. With no parent at all, nothing is added.
     */
    public TaskStackBuilder addParentStack(Activity sourceActivity) {
        Intent parent = null;

        if (sourceActivity instanceof SupportParentProvider) {
            parent = ((SupportParentProvider)sourceActivity).getSupportParentActivityIntent();
        }
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }

        if (parent != null) {
            ComponentName target = parent.getComponent();
            // An implicit parent intent has no component, so it is resolved through the package
            // manager to find the activity whose ancestors are added.
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            addFromComponent(target);
            addNextIntent(parent);
        }

        return this;
    }

    public TaskStackBuilder addFromComponent(ComponentName sourceActivityName) {
        // Every ancestor is inserted at this same index, so each older one lands before the newer
        // ones. For example, if C's parent is B and B's parent is A, with [X] already present:
        // inserting B gives [X, B], and inserting A at index 1 gives [X, A, B].
        final int insertAt = intents.size();

        try {
            Intent parent = NavUtils.getParentActivityIntent(context, sourceActivityName);
            while (parent != null) {
                intents.add(insertAt, parent);
                parent = NavUtils.getParentActivityIntent(context, parent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Bad ComponentName while traversing activity parent metadata");
            // A component that cannot be found is turned into an unchecked
            // IllegalArgumentException after logging.
            throw new IllegalArgumentException(e);
        }

        return this;
    }

    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public void startActivities() {
        startActivities(null);
    }

    public void startActivities(Bundle options) {
        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot startActivities");
        }

        // The stored intents are copied into an array, and the first is replaced by a new Intent,
        // so the added flags never change the builder's list.
        Intent[] intents = (Intent[])this.intents.toArray(new Intent[this.intents.size()]);
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Fall back to launching only the top intent in a new task
        if (!ContextCompat.startActivities(context, intents, options)) {
            // The fallback starts a copy of the top intent with FLAG_ACTIVITY_NEW_TASK, which a
            // non-activity context needs in order to start an activity.
            final Intent topIntent = new Intent(intents[intents.length - 1]);
            topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(topIntent);
        }
    }

    static class BaseImpl {
    }

    static class Api16Impl extends BaseImpl {
    }
}
