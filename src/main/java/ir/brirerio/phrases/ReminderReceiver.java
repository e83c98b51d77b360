/*
 * Posts one notification each time a broadcast arrives, using one of four fixed messages chosen by
 * the current day. On Android O and later it first registers a notification channel, and it makes
 * the notification open the app's launch activity when the package has one.
 */
package ir.brirerio.phrases;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel and to build the notification on O and later, so the two
     * must stay the same.
     */
    private static final String CHANNEL_ID       = "learning_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "یادآوری آموزش", NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription("یادآوری برای تمرین جمله‌های انگلیسی");
            nm.createNotificationChannel(ch);
        }

        PendingIntent pi = null;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Request code 8302 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // reminders. FLAG_IMMUTABLE is required when targeting Android 12 and later.
            pi = PendingIntent.getActivity(context, 8302, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // The index is whole days since the epoch modulo the array length, in UTC. For example,
        // day 19001 gives 19001 % 4 = 1, the second message.
        String[] msgs = {
            "چند دقیقه تمرین امروز، یک قدم به روان صحبت کردن نزدیک‌ترت می‌کند.",
            "وقت مرور جمله‌های انگلیسی است؛ امروز فقط با یک جمله شروع کن!",
            "یادگیری با تکرار ساخته می‌شود. اپ را باز کن و چند جمله تمرین کن.",
            "یک جمله انگلیسی تازه یاد بگیر و با صدای بلند تکرارش کن."
        };
        // Pick a different message each day
        int idx = (int) ((System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS) % msgs.length);

        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        b.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("وقت یادگیری انگلیسیه! 🎓")
            .setContentText(msgs[idx])
            .setStyle(new Notification.BigTextStyle().bigText(msgs[idx]))
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_DEFAULT);
        // With no launch intent, tapping the notification only dismisses it, because auto-cancel
        // is set.
        if (pi != null) b.setContentIntent(pi);
        // The fixed ID 8303 makes each reminder replace the previous one instead of stacking.
        nm.notify(8303, b.build());
    }
}
