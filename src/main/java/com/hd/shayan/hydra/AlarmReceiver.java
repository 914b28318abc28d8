/*
 * Keeps a self-renewing alarm chain for water reminders by comparing the time of day at each
 * firing with the profile's wakeup and sleep times. Inside that window it starts HydraService to
 * post a reminder and re-arms after the profile frequency; outside it only re-arms for the next
 * wakeup time.
 */
package com.hd.shayan.hydra;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HydraProfile profile = new HydraProfile(context.getSharedPreferences(Start.PREFERENCE_NAME, Context.MODE_PRIVATE));
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        // Time of day as milliseconds since midnight, the unit HydraProfile uses; seconds are
        // dropped, so 22:15:40 gives 80,100,000.
        int hourToMilli=hours*60*60*1000;
        int minutes = now.get(Calendar.MINUTE);
        int minToMilli=minutes*60*1000;
        long totalMilli=hourToMilli+minToMilli;
        // With the default window 9:00 to 21:00 (32,400,000 to 75,600,000), 22:15 is past sleep
        // and 07:30 is before wakeup; either way no reminder is posted.
        if(totalMilli<profile.getWakeupTime()||totalMilli>profile.getSleepTime()){
            Calendar newCal = Calendar.getInstance();
            newCal.set(Calendar.HOUR_OF_DAY,profile.getWakeupHour());
            newCal.set(Calendar.MINUTE,profile.getWakeupMinute());
            long timeMilli = newCal.getTimeInMillis();
            // Takes today's date at the wakeup hour and minute, moved one day ahead only past the
            // sleep time, so an alarm before the wakeup time keeps today's reminders.
            long newTimeMilli=totalMilli>profile.getSleepTime()?timeMilli+AlarmManager.INTERVAL_DAY:timeMilli;
            setNewAlarm(context, newTimeMilli);
        }else{
            Log.d("wtf","Now : "+now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE)+":"+now.get(Calendar.SECOND));
            Intent serviceIntent = new Intent(context, HydraService.class);
            context.startService(serviceIntent);
            // The next reminder is scheduled frequency milliseconds from now, so the chain stays
            // alive only while each firing re-arms it.
            setNewAlarm(context, now.getTimeInMillis()+profile.getFrequency());
        }
    }

    @SuppressLint("NewApi")
    private void setNewAlarm(Context context, long newTimeMilli) {
        // Same request code, target and flags each time, so this matches any pending alarm, and
        // cancel leaves at most one scheduled.
        PendingIntent p =PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(p);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Fires even while the device is in doze mode. Needs API 23+
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newTimeMilli, p);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, newTimeMilli, p);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, newTimeMilli, p);
        }
    }

}
