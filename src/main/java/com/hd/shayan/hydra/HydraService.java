/*
 * Posts one drink-water reminder per start and then stops itself. onStartCommand reloads the
 * profile from the shared preferences so the current vibrate setting is used, then
 * showNotification builds the notification through a channel on Android O and later or the compat
 * builder before that, and finally calls vibrate, which vibrates only when the profile allows it.
 */
package com.hd.shayan.hydra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public final class HydraService extends Service {

    private HydraProfile profile;

    private static final String CHANNEL_ID = "HydraChannel";
    private static final String NOTIFICATION_NAME = "Hydra";
    private static final int NOTIFICATION_ID = 723842;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read fresh on every start rather than in onCreate, because settings may change between
        // reminders.
        profile = new HydraProfile(getSharedPreferences(Start.PREFERENCE_NAME, Context.MODE_PRIVATE));
        showNotification();
        // The work is done, and after a kill the system must not recreate the service, which
        // would post a reminder at no scheduled time.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped with the service; each start loads its own.
        profile = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    private void vibrate() {
        if (profile.getVibrateEnabled()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Two seconds at amplitude 255, the strongest the one-shot effect allows.
                v.vibrate(VibrationEffect.createOneShot(2000, 255));
            } else {
                v.vibrate(2000);
            }
        }
    }

    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Hydra Notification Channel");
            // Runs on every reminder; registering an ID that already exists does not add a second
            // channel.
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder notb = new Notification.Builder(this, CHANNEL_ID);
            notb.setAutoCancel(true)
                    .setSmallIcon(R.drawable.small_icon)
                    .setContentTitle(NOTIFICATION_NAME)
                    .setOnlyAlertOnce(true)
                    .setContentText("Don't forget to drink water!")
                    .setSound(getDefaultSound())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Start.class), PendingIntent.FLAG_ONE_SHOT));
            // The fixed ID makes each reminder replace the previous one instead of stacking.
            notificationManager.notify(NOTIFICATION_ID, notb.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.icon).setContentTitle(NOTIFICATION_NAME).setContentText("Don't forget to drink water!").setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Start.class), PendingIntent.FLAG_ONE_SHOT)).setAutoCancel(true);
            Notification notification = builder.build();
            notification.sound = getDefaultSound();
            // On these versions vibration comes from the notification defaults, and vibrate below
            // runs as well.
            if (profile.getVibrateEnabled())
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            // ID 0 here, so older versions also keep a single reminder.
            notificationManager.notify(0, notification);
        }
        vibrate();
    }

    /**
     * The device's current default notification sound.
     */
    private Uri getDefaultSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
