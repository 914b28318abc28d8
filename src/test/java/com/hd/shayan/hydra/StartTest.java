/*
 * Drives the Start activity the way a user would: it finds shown views by their text or by their
 * depth-first position, clicks them and turns picker wheels, then checks the stored preferences,
 * toasts, started intents and the single pending alarm. For cases that depend on the clock, it
 * first moves local time with setLocalTime and then compares alarm triggers to localTime.
 * ReminderTest imports the static helpers, so changing their assertions changes both suites. Each
 * test builds Start through launch and keeps the current activity in start for the view lookups.
 */
package com.hd.shayan.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The share and rate tests use this as the expected web address of the app's store page.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.hd.shayan.hydra";
    /**
     * Captured when the class loads, so restoreZone can undo the zone that setLocalTime installs.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private Start start;

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    // Helpers shared with ReminderTest.

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("hydraprefer", Context.MODE_PRIVATE);
    }

    /** Places local time at h:m:00 now, through a fixed-offset default zone. */
    static void setLocalTime(int h, int m) {
        long day = 86400000L, half = day / 2;
        // now % day is the UTC time of day, so offset is how far the target h:m lies ahead of it,
        // wrapped into 0..day; for example, at UTC 15:20:30.5 with a target of 10:10, the raw
        // -5:10:30.5 wraps to 18:49:29.5.
        long offset = Math.floorMod(h * 3600000L + m * 60000L - System.currentTimeMillis() % day, day);
        // Offsets of half a day or more move into the negative range, so 18:49:29.5 becomes
        // -5:10:30.5 and local time reads 10:10:00.000 at this instant; the seconds then run on.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= half ? offset - day : offset), "test"));
    }

    /** Today's local time at h:m, days later. */
    static long localTime(int days, int h, int m) {
        // Calendar.getInstance uses the default zone, so after setLocalTime this builds times on
        // the test's local clock.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Seconds and milliseconds are zeroed, so exact comparisons expect the app to schedule on
        // whole minutes.
        return c.getTimeInMillis();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The one pending reminder alarm, which must broadcast to AlarmReceiver. */
    static ShadowAlarmManager.ScheduledAlarm alarm() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        // Fails unless exactly one alarm is pending, so each caller also proves that no stale
        // alarm was left next to the new one.
        assertEquals(1, all.size());
        Intent target = shadowOf(all.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), target.getComponent().getClassName());
        return all.get(0);
    }

    private static void clearAlarms() {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Cancelling every pending alarm lets a later alarm() call prove that the action under
        // test scheduled a fresh one.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            manager.cancel(a.operation);
    }

    static void idle() {
        // Runs the work queued on the main looper, such as broadcast delivery and tasks posted by
        // clicks, before assertions read the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Start launch(Intent intent) {
        return Robolectric.buildActivity(Start.class, intent).setup().get();
    }

    /** First launch, then Home, as a new user reaches the settings screen. */
    private Start settings() {
        // With no stored showintro flag, Start opens on the intro and stores its defaults.
        start = launch(null);
        text("Home").performClick();
        idle();
        return start;
    }

    /** Launches Start on a stored profile, past the intro. */
    private Start settings(long wakeup, long sleep, long freq, boolean notif, boolean vib) {
        // Storing showintro as false makes the launch skip the intro and land on the settings
        // screen with this profile.
        prefs().edit().putBoolean("showintro", false).putLong("wakeup", wakeup).putLong("sleep", sleep)
                .putLong("freq", freq).putBoolean("notif", notif).putBoolean("vibrate", vib).commit();
        return start = launch(null);
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        // Hidden views are skipped and children are visited in order, so indices such as toggle(1)
        // or the ImageView positions depend on the order of the shown views in the layout.
        if (type.isInstance(root) && root.isShown())
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    private <T extends View> List<T> views(Class<T> type) {
        return views(start.getWindow().getDecorView(), type, new ArrayList<>());
    }

    private TextView text(String shown) {
        for (TextView t : views(TextView.class))
            if (t.getText().toString().equals(shown))
                return t;
        // Returns null when no shown view carries the text, which tests use to check that a screen
        // has gone.
        return null;
    }

    private ToggleButton toggle(int index) {
        return views(ToggleButton.class).get(index);
    }

    /** Opens a picker from its row, turns its wheels to the values and presses Select. */
    private void pick(String row, int... values) {
        text(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Wheels are found in the dialog's layout order; the time tests pass hour, minute and an
        // AM/PM index, where 0 gives AM and 1 gives PM.
        List<NumberPicker> wheels = views(shadowOf(dialog).getView(), NumberPicker.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++)
            wheels.get(i).setValue(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchShowsIntroSavesDefaultsAndHomeOpensSettings() {
        start = launch(null);
        // The intro text comes first among the shown TextViews, and first launch already stores
        // notifications and vibration as on.
        assertTrue(views(TextView.class).get(0).getText().toString().startsWith("A normal human being"));
        assertNotNull(text("Home"));
        assertTrue(prefs().getBoolean("notif", false));
        assertTrue(prefs().getBoolean("vibrate", false));
        assertTrue(prefs().contains("showintro"));

        text("Home").performClick();
        idle();
        assertNull(text("Home"));
        assertNotNull(text("Notifications"));
    }

    // The alarm counts whole frequencies from the start time
    @Test
    public void settingsShowStoredProfileAndScheduleTheAlarm() {
        setLocalTime(10, 10);
        settings(33300000, 81900000, 1800000, true, false);
        assertNotNull(text("9:15 AM"));
        assertNotNull(text("10:45 PM"));
        assertNotNull(text("30 Mins"));
        assertTrue(toggle(0).isChecked());
        assertFalse(toggle(1).isChecked());
        // Four ImageViews are shown; the share, rate and info tests click indices 1, 2 and 3.
        assertEquals(4, views(ImageView.class).size());
        // From the 9:15 start in 30-minute steps come 9:15, 9:45 and 10:15, and 10:15 is the first
        // after 10:10.
        assertEquals(localTime(0, 10, 15), alarm().getTriggerAtMs());
    }

    @Test
    public void alarmFollowsStartTimeAndFiresAtOnceBeforeIt() {
        setLocalTime(10, 10);
        settings(32400000, 75600000, 7200000, true, true);
        // Two-hour steps from 9:00 give 11:00 as the first step after 10:10.
        assertEquals(localTime(0, 11, 0), alarm().getTriggerAtMs());

        setLocalTime(7, 0);
        long before = System.currentTimeMillis();
        toggle(1).performClick();
        long at = alarm().getTriggerAtMs();
        // At 7:00, before the 9:00 start, toggling vibration reschedules and the alarm fires at
        // once, so its trigger lies between the two clock readings.
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    @Test
    public void notificationsToggleSavesGatesVibrationAndSchedules() {
        settings();
        toggle(0).performClick();
        assertToast("Notifications Disabled");
        assertFalse(prefs().getBoolean("notif", true));
        // While notifications are off, vibration cannot be changed and no alarm stays pending.
        assertFalse(toggle(1).isEnabled());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        toggle(0).performClick();
        assertToast("Notifications Enabled");
        assertTrue(prefs().getBoolean("notif", false));
        assertTrue(toggle(1).isEnabled());
        alarm();
    }

    @Test
    public void vibrationToggleSavesAndReschedules() {
        settings();
        clearAlarms();
        toggle(1).performClick();
        assertToast("Vibration Disabled");
        assertFalse(prefs().getBoolean("vibrate", true));
        alarm();
    }

    // A refused time leaves the row showing the stored time
    @Test
    public void startTimeMustBeBeforeEndTime() {
        settings();
        pick("9:00 AM", 7, 30, 0);
        assertToast("Notification start time changed to : 7:30 AM");
        assertNotNull(text("7:30 AM"));
        // 27000000 ms is 7.5 hours, the 7:30 AM start stored as a time of day.
        assertEquals(27000000, prefs().getLong("wakeup", 0));
        alarm();

        // 10:00 PM lies after the 9:00 PM end, so the new start is refused, and both the row and
        // the stored value stay at 7:30 AM.
        pick("7:30 AM", 10, 0, 1);
        assertToast("Start notification cannot be after the notification end time");
        assertNotNull(text("7:30 AM"));
        assertEquals(27000000, prefs().getLong("wakeup", 0));
    }

    // A PM time is stored as its 24-hour value
    @Test
    public void endTimeMustBeAfterStartTime() {
        settings();
        pick("9:00 PM", 7, 30, 1);
        assertToast("Notification end time changed to : 7:30 PM");
        // 70200000 ms is 19.5 hours, the 24-hour value of 7:30 PM.
        assertEquals(70200000, prefs().getLong("sleep", 0));

        // 8:00 AM lies before the 9:00 AM start, so the end stays at 7:30 PM.
        pick("7:30 PM", 8, 0, 0);
        assertToast("End notification cannot be before the notification start time");
        assertNotNull(text("7:30 PM"));
        assertEquals(70200000, prefs().getLong("sleep", 0));

        start = launch(null);
        assertNotNull(text("7:30 PM"));
    }

    @Test
    public void twelveOClockIsNoonInPmAndMidnightInAm() {
        settings();
        pick("9:00 AM", 12, 30, 1);
        assertToast("Notification start time changed to : 12:30 PM");
        // 12:30 PM is 12.5 hours, or 45000000 ms; 12:15 AM below is 0.25 hours, or 900000 ms.
        assertEquals(45000000, prefs().getLong("wakeup", 0));

        pick("12:30 PM", 12, 15, 0);
        assertEquals(900000, prefs().getLong("wakeup", 0));
    }

    @Test
    public void frequencyIsSavedInMillisecondsAndShownInMinutes() {
        settings();
        clearAlarms();
        // Wheel value 5 is expected to show 60 Mins and to store 3600000 ms.
        pick("30 Mins", 5);
        assertToast("Notification frequency changed to : 60 Mins");
        assertNotNull(text("60 Mins"));
        assertEquals(3600000, prefs().getLong("freq", 0));
        alarm();
    }

    @Test
    public void timesAndFrequencyAreLockedWhileNotificationsAreOff() {
        settings();
        toggle(0).performClick();
        for (String row : new String[]{"9:00 AM", "9:00 PM", "30 Mins"}) {
            text(row).performClick();
            assertToast("You must enable notifications to modify this field.");
            // No dialog was shown earlier in this test, so a null latest dialog proves that none
            // of the rows opened a picker.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void shareSendsTextAndStoreLinkThroughAChooser() {
        settings();
        views(ImageView.class).get(1).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hey! Check out this cool app Hydra that keeps reminding you to stay Hydrated! : " + STORE,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        settings();
        // With activity checking on, startActivity fails when nothing resolves the intent, so only
        // the intents registered below can be opened.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hd.shayan.hydra"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        View rate = views(ImageView.class).get(2);

        rate.performClick();
        // Only the web page resolves at this point, so the rate button falls back to it; once the
        // market intent resolves as well, it is opened instead.
        assertEquals(web.getData(), shadowOf(start).getNextStartedActivity().getData());

        shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        rate.performClick();
        assertEquals(market.getData(), shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void infoClearsIntroFlagAndRestartsStartWithTheIntro() {
        settings(32400000, 75600000, 1800000, false, false);
        views(ImageView.class).get(3).performClick();
        // Info removes the showintro key, finishes Start and relaunches it with a new intent.
        assertFalse(prefs().contains("showintro"));
        assertTrue(start.isFinishing());
        Intent restart = shadowOf(start).getNextStartedActivity();
        assertEquals(Start.class.getName(), restart.getComponent().getClassName());

        start = launch(restart);
        assertNotNull(text("Home"));
        // The intro shown again keeps the stored off values instead of writing the on defaults
        // that first launch stores.
        assertFalse(prefs().getBoolean("notif", true));
        assertFalse(prefs().getBoolean("vibrate", true));
    }
}
