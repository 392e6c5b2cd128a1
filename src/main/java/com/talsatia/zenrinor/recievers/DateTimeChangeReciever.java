/*
 * A broadcast receiver that accepts whatever intents it is registered for and takes no action on
 * them.
 */
package com.talsatia.zenrinor.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateTimeChangeReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
