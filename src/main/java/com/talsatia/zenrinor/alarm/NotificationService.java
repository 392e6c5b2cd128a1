package com.talsatia.zenrinor.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.notification.ZenriNorNotificationManager;

/**
 * Started by the splash screen: fetches the current notification, which
 * ZenriNorNotificationManager posts once per version.
 */
public class NotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ZenriNorNotificationManager.getInstance().showNotification(this);
		NetworkManager.getInstance().fetchNotification();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
