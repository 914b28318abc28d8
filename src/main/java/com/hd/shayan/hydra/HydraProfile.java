/*
 * Holds the reminder settings and moves them to and from SharedPreferences under fixed keys.
 * Wakeup and sleep are milliseconds since midnight and the frequency is milliseconds between
 * reminders; the hour and minute getters turn those back into clock values.
 */
package com.hd.shayan.hydra;

import android.content.SharedPreferences;

public final class HydraProfile {
	private boolean notif;
	private boolean vib;
	private long wakeup;
	private long sleep;
	private long freq;

	/**
	 * Values are read once here; later changes in the preferences are seen only after another
	 * loadFrom.
	 */
	protected HydraProfile(SharedPreferences pref) {
		loadFrom(pref);
	}

	protected void setNotifEnabled(final boolean enabled) {
		this.notif = enabled;
	}

	protected void setVibrateEnabled(final boolean enabled) {
		this.vib = enabled;
	}

	protected void setWakeupTime(final long time) {
		this.wakeup = time;
	}

	protected void setWakeupTime(final int hour, final int minute) {
		// Example: 9:30 gives (9*60+30)*60,000 = 34,200,000.
		this.wakeup = ((hour * 60) + minute) * 1000 * 60;
	}

	protected void setSleepTime(final long time) {
		this.sleep = time;
	}

	protected void setSleepTime(final int hour, final int minute) {
		this.sleep = ((hour * 60) + minute) * 1000 * 60;
	}

	protected void setFrequency(final long frequency) {
		this.freq = frequency;
	}

	protected boolean getNotifEnabled() {
		return this.notif;
	}

	protected boolean getVibrateEnabled() {
		return this.vib;
	}

	protected long getWakeupTime() {
		return this.wakeup;
	}

	protected int getWakeupHour() {
		return (int) Math.floor(this.wakeup / (1000f * 60f * 60f));
	}

	protected int getWakeupMinute() {
		// Fraction of the hour times 60, rounded to absorb float error: 34,200,000 is 9.5 hours,
		// so 30.
		return Math.round((this.wakeup / (1000f * 60f * 60f)) % 1f * 60f);
	}

	protected long getSleepTime() {
		return this.sleep;
	}

	protected int getSleepHour() {
		return (int) Math.floor(this.sleep / (1000f * 60f * 60f));
	}

	protected int getSleepMinute() {
		return Math.round(((this.sleep / (1000f * 60f * 60f)) % 1f) * 60f);
	}

	protected long getFrequency() {
		return this.freq;
	}

	protected void loadFrom(final SharedPreferences pref) {
		this.setNotifEnabled(pref.getBoolean("notif", false));
		this.setVibrateEnabled(pref.getBoolean("vibrate", false));
		// Defaults when nothing is saved: wakeup 9:00, sleep 21:00, one reminder every 30 minutes.
		this.setWakeupTime(pref.getLong("wakeup", 32400000));
		this.setSleepTime(pref.getLong("sleep", 75600000));
		this.setFrequency(pref.getLong("freq", 1800000));
	}

	protected void saveTo(final SharedPreferences pref) {
		// commit writes synchronously, so a profile built from the same preferences right after
		// sees these values.
		pref.edit().putBoolean("notif", this.getNotifEnabled())
				.putBoolean("vibrate", this.getVibrateEnabled())
				.putLong("wakeup", this.getWakeupTime())
				.putLong("sleep", this.getSleepTime())
				.putLong("freq", this.getFrequency()).commit();
	}
}
