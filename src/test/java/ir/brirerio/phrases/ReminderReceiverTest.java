/*
 * Fires the reminder broadcast at the receiver under Robolectric and checks the notification it
 * posts. The remind helper sends the broadcast, drains the main looper so the receiver runs, then
 * reads notification 8303. One test advances the clock and checks channel, texts and auto-cancel
 * with no launcher activity registered; the other registers one and expects a content intent.
 */
package ir.brirerio.phrases;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ir.brirerio.phrases") // so that its clock is the test's
public class ReminderReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Notification remind() {
        context.sendBroadcast(new Intent(context, ReminderReceiver.class));
        // Broadcasts are delivered on the main looper, so without idling nothing would be posted
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        // 8303 must match the receiver's notification id, or this returns null.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(8303);
    }

    @Test
    public void broadcastPostsTodaysReminder() {
        ShadowSystemClock.advanceBy(Duration.ofDays(20001)); // day 20001 (UTC) gives the second message
        Notification n = remind();
        assertEquals("learning_reminders", n.getChannelId());
        assertEquals("وقت یادگیری انگلیسیه! 🎓", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("وقت مرور جمله‌های انگلیسی است؛ امروز فقط با یک جمله شروع کن!", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Null is expected because no launcher activity is registered here, unlike the next test.
        assertNull(n.contentIntent);
    }

    @Test
    public void launchActivityGetsContentIntent() {
        ComponentName main = new ComponentName(context, "ir.brirerio.phrases.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes this activity resolvable as the app's launch activity.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertNotNull(remind().contentIntent);
    }
}
