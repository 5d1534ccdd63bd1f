/*
 * Schedules and cancels reminder broadcasts to CallBackAlarmReceiver through AlarmManager, using
 * the Context given at construction. Each schedule method builds an Intent whose "alarmAction"
 * extra, optional action and optional "alarmMessage" extra describe the reminder. It then
 * registers a PendingIntent under a fixed request code. The timed reminders pick their text at
 * random from a short list built by a private helper, taking the action and the message from the
 * same entry. scheduleAll sets five of the alarms in one call, and cancelAll removes them by
 * rebuilding matching PendingIntents.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.alarm.CallBackAlarmReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmScheduler {


    /**
     * Supplies the strings, the alarm service and the sender of every PendingIntent; every method
     * reads it.
     */
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Sets a one-shot alarm 86,400,000 ms (24 hours) ahead. Type 0 is AlarmManager.RTC_WAKEUP. It
     * carries the same text as the first entry of the three-day list.
     */
    public void scheduleFreeCoin() {
        Intent intent = new Intent(context, CallBackAlarmReceiver.class);
        intent.putExtra("alarmAction", "alarmAction");
        intent.putExtra("alarmMessage", "\uD83C\uDF81" + context.getString(R.string.dayOne));
        intent.setAction("alarmActionFreeCoin");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 5775 with FLAG_UPDATE_CURRENT and a fixed action means a repeat call reuses
        // the same PendingIntent and refreshes its extras, and set then replaces the earlier alarm
        // instead of adding a second one.
        alarmManager.set(0, System.currentTimeMillis() + 86400000, PendingIntent.getBroadcast(context, 5775, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void scheduleThreeDayReminder() {
        Intent intent2 = new Intent(context, CallBackAlarmReceiver.class);
        intent2.putExtra("alarmAction", "alarmAction");
        List<ReminderMessage> messages = buildThreeDayMessages();
        Random r = new Random();
        // The list always holds two entries here, so nextInt(2) returns 0 for the free-coin entry
        // or 1 for the plain reminder.
        int nextIndex = r.nextInt(messages.size());
        intent2.setAction(messages.get(nextIndex).action);
        intent2.putExtra("alarmMessage", messages.get(nextIndex).message);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 259,200,000 ms is 72 hours. The action takes part in PendingIntent matching, so a repeat
        // call that draws the other entry yields a separate PendingIntent under code 5776, and the
        // earlier alarm with the first action stays set.
        manager.set(0, System.currentTimeMillis() + 259200000, PendingIntent.getBroadcast(context, 5776, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void scheduleSevenDayReminder() {
        Intent intent3 = new Intent(context, CallBackAlarmReceiver.class);
        intent3.putExtra("alarmAction", "alarmAction");
        List<ReminderMessage> messages = buildSevenDayMessages();
        Random r = new Random();

        // There are three entries, so the index is 0, 1 or 2 with equal odds.
        int nextIndex = r.nextInt(messages.size());
        intent3.setAction(messages.get(nextIndex).action);
        intent3.putExtra("alarmMessage", messages.get(nextIndex).message);
        AlarmManager manager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 604,800,000 ms is seven days.
        manager2.set(0, System.currentTimeMillis() + 604800000, PendingIntent.getBroadcast(context, 5777, intent3, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void scheduleMonthlyReminder() {
        Intent intent4 = new Intent(context, CallBackAlarmReceiver.class);
        intent4.putExtra("alarmAction", "alarmAction");

        List<ReminderMessage> messages = buildMonthlyMessages();
        Random r = new Random();

        int nextIndex = r.nextInt(messages.size());
        intent4.setAction(messages.get(nextIndex).action);
        intent4.putExtra("alarmMessage", messages.get(nextIndex).message);

        AlarmManager manager3 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 2,592,000,000 ms (30 days) is larger than Integer.MAX_VALUE, so the literal needs the L
        // suffix to compile.
        manager3.set(0, System.currentTimeMillis() + 2592000000L, PendingIntent.getBroadcast(context, 5778, intent4, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * No action is set, so cancelAll has to try a null action to match this PendingIntent.
     */
    public void scheduleCheckNotification() {
        Intent intent4 = new Intent(context, CallBackAlarmReceiver.class);
        intent4.putExtra("alarmAction", "checkNotification");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires first 320,000 ms from now and then every 320,000 ms until cancelled.
        manager.setRepeating(0, System.currentTimeMillis() + 320000, 320000, PendingIntent.getBroadcast(context, 5780, intent4, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * One-shot alarm 180,000 ms (three minutes) ahead under request code 1222, which neither
     * scheduleAll nor cancelAll uses.
     */
    public void scheduleSayHello() {
        Intent intent4 = new Intent(context, CallBackAlarmReceiver.class);
        intent4.putExtra("alarmAction", "sendSayHelloPush");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(0, System.currentTimeMillis() + 180000, PendingIntent.getBroadcast(context, 1222, intent4, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void scheduleAll() {
        this.scheduleFreeCoin();
        this.scheduleThreeDayReminder();
        this.scheduleSevenDayReminder();
        this.scheduleMonthlyReminder();
       this.scheduleCheckNotification();
    }

    /**
     * AlarmManager.cancel matches on request code plus the intent's action and component and
     * ignores extras, so every code is paired with every action that could have been set on it.
     */
    public void cancelAll() {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code of each alarm that scheduleAll sets, with each action that it may carry.
        for (int requestCode : new int[]{5775, 5776, 5777, 5778, 5780}) {
            for (String action : new String[]{null, "alarmAction", "alarmActionFreeCoin", "alarmActionCoinPrize"}) {
                final Intent alarmIntent = new Intent(context, CallBackAlarmReceiver.class).setAction(action);
                try {
                    // Flag 0 lets getBroadcast create a PendingIntent when none exists, and cancel
                    // then finds no alarm for it. The catch keeps one failing pair from stopping
                    // the rest of the loop.
                    alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, alarmIntent, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * A non-static inner class, so each instance holds a reference to its AlarmScheduler. It pairs
     * an intent action with the text shown for it.
     */
    public class ReminderMessage {
        public String action;
        public String message;

        public ReminderMessage(String action, String message) {
            this.action = action;
            this.message = message;
        }
    }

    /**
     * Entry 0 repeats the free-coin alarm's action and text, and entry 1 is a plain reminder.
     */
    private List<ReminderMessage> buildThreeDayMessages() {
        List<ReminderMessage> messages = new ArrayList<>();
        messages.add(new ReminderMessage("alarmActionFreeCoin", "\uD83C\uDF81" +context.getString(R.string.dayOne)));
        messages.add(new ReminderMessage("alarmAction", context.getString(R.string.dayThree)));
        return messages;
    }

    private List<ReminderMessage> buildSevenDayMessages() {
        List<ReminderMessage> messages = new ArrayList<>();
        messages.add(new ReminderMessage("alarmActionFreeCoin", "\uD83C\uDF81" +context.getString(R.string.sevenDaysThird)));
        messages.add(new ReminderMessage("alarmAction", context.getString(R.string.sevenDaysFirst)));
        messages.add(new ReminderMessage("alarmAction", context.getString(R.string.sevenDaysSecond)));
        return messages;
    }

    private List<ReminderMessage> buildMonthlyMessages() {
        List<ReminderMessage> messages = new ArrayList<>();
        messages.add(new ReminderMessage("alarmAction", context.getString(R.string.oneMonthFirst)));
        // Both later entries use alarmActionCoinPrize, so two of the three possible draws carry
        // that action.
        messages.add(new ReminderMessage("alarmActionCoinPrize", "\uD83C\uDF81" + context.getString(R.string.oneMonthSecond)));
        messages.add(new ReminderMessage("alarmActionCoinPrize", "\uD83C\uDF81" + context.getString(R.string.oneMonthThird)));
        return messages;
    }
}
