package com.hd.shayan.hydra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootReceiver extends BroadcastReceiver {

	/**
	 * The broadcast is received but ignored, and no alarm is scheduled here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
