package com.hd.shayan.hydra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootReceiver extends BroadcastReceiver {

	/**
	 * A restart clears every pending alarm, so the reminder chain is set going again here;
	 * Start.setNewAlarm sets nothing when notifications are off.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Start.setNewAlarm(context, new HydraProfile(context.getSharedPreferences(Start.PREFERENCE_NAME, Context.MODE_PRIVATE)));
	}

}
