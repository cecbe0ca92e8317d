/*
 * Receives broadcasts, writes one fixed debug log line for each, and compares the intent's action
 * with the system boot-completed action.
 */
package com.priteren.environment.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction().toString();
		Log.d("BootBroadcastReceiver", "BootBroadcastReceiver");
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		}
	}
}
