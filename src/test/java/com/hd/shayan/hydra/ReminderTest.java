/*
 * Checks the reminder chain under Robolectric: broadcasts reach AlarmReceiver and the boot
 * receiver, HydraService is started directly, and each test inspects the started service, the
 * single pending alarm, the vibrator and the posted notification. Tests that depend on the clock
 * first call StartTest.setLocalTime, which swaps the default zone so local time reads a chosen
 * hour, then compare trigger times against StartTest.localTime.
 */
package com.hd.shayan.hydra;

import static com.hd.shayan.hydra.StartTest.alarm;
import static com.hd.shayan.hydra.StartTest.alarms;
import static com.hd.shayan.hydra.StartTest.app;
import static com.hd.shayan.hydra.StartTest.idle;
import static com.hd.shayan.hydra.StartTest.localTime;
import static com.hd.shayan.hydra.StartTest.prefs;
import static com.hd.shayan.hydra.StartTest.setLocalTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // setLocalTime replaces the JVM-wide default zone, so it is put back after each test or
        // later tests would see a shifted clock.
        TimeZone.setDefault(ZONE);
    }

    /** Delivers the broadcast to the manifest's receivers, as Android does. */
    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        // Idling the main looper runs the queued receivers before the caller inspects alarms or
        // started services.
        idle();
    }

    /** AlarmReceiver keeps the current seconds: the alarm lies within the given local minute. */
    private static void assertInMinute(long minute) {
        long late = alarm().getTriggerAtMs() - minute;
        // Example: an alarm at 9:00:37 against the 9:00 minute gives late 37000 and passes;
        // 9:01:00 gives 60000 and fails.
        assertTrue(late >= 0 && late < 60000);
    }

    // Within the hours, a reminder and the next alarm one frequency later
    @Test
    public void alarmWithinHoursStartsServiceAndSetsNextOneFrequencyLater() {
        setLocalTime(10, 10);
        long before = System.currentTimeMillis();
        broadcast(new Intent(app(), AlarmReceiver.class));
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(HydraService.class.getName(), started.getComponent().getClassName());
        long at = alarm().getTriggerAtMs();
        // Reading the clock before and after the broadcast brackets the receiver's own reading of
        // now, so the next alarm must fall thirty minutes after some instant between them.
        assertTrue(at >= before + 1800000 && at <= System.currentTimeMillis() + 1800000);
    }

    // Outside the hours, no reminder; the next alarm at the start time, tomorrow only
    // past the end time
    @Test
    public void alarmOutsideHoursWaitsForTheNextStartTime() {
        setLocalTime(22, 0);
        broadcast(new Intent(app(), AlarmReceiver.class));
        assertNull(shadowOf(app()).getNextStartedService());
        // At 22:00 the day's hours are over, so the next start is tomorrow's 9:00; at 1:00 below,
        // today's 9:00 is still ahead.
        assertInMinute(localTime(1, 9, 0));

        setLocalTime(1, 0);
        broadcast(new Intent(app(), AlarmReceiver.class));
        assertNull(shadowOf(app()).getNextStartedService());
        assertInMinute(localTime(0, 9, 0));
    }

    @Test
    public void reminderPostsNotificationOpeningStartAndVibratesOnlyWhenOn() {
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        HydraService service = Robolectric.buildService(HydraService.class).create().startCommand(0, 1).get();
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // Calling onStartCommand directly exposes its return value, which asks Android not to
        // recreate the service once it is killed.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 3));

        prefs().edit().putBoolean("vibrate", true).commit();
        Robolectric.buildService(HydraService.class).create().startCommand(0, 2);
        // Only the second start, made after vibrate is stored as true, is expected to vibrate, for
        // 2000 ms.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hydra", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Don't forget to drink water!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        assertEquals(Start.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootSetsTheChainGoingOnlyWhenNotificationsAreOn() {
        prefs().edit().putBoolean("notif", false).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        setLocalTime(10, 10);
        prefs().edit().putBoolean("notif", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // This is matched exactly to 10:30:00.000, unlike the AlarmReceiver path checked with
        // assertInMinute; 10:30 is the first step after 10:10.
        assertEquals(localTime(0, 10, 30), alarm().getTriggerAtMs());
    }
}
