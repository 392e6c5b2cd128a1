/*
 * Shows a device notification when the engine finishes fetching notification content, at most once
 * per notification version. showNotification saves the context and registers an engine-state
 * listener with LifeCycleManager. When a fetch completes, the listener reads the notification
 * element from ListMaintainer, compares its version with the one stored in default shared
 * preferences, and calls notifyToDevice only for a new version. The listener removes itself on the
 * first completed fetch or end-of-file event. mContext must be set by showNotification before
 * notifyToDevice or isPackageExisted run.
 */
package com.app.wallpro.engine.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.core.CONTENT_TYPE;
import com.app.wallpro.engine.core.ENGINE_STATE;
import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.listener.EngineStateListeners;
import com.talsatia.zenrinor.ui.SplashActivity;
import com.talsatia.zenrinor.util.Logger;
import com.talsatia.zenrinor.viewutils.NotificationElement;

import java.util.List;

public class ZenriNorNotificationManager {
	private Context mContext;
	private static ZenriNorNotificationManager instance;

	/**
	 * Lazily creates the single shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static ZenriNorNotificationManager getInstance() {
		if (instance == null) {
			instance = new ZenriNorNotificationManager();
		}
		return instance;

	}

	public void showNotification(Context context) {
		Logger.info("ZenriNorNotificationManager showNotification");
		mContext = context;
		LifeCycleManager.getInstance().addEngineStateListener(
				mEngineStateListeners);

	}

	/**
	 * Acts only on ENGINE_FETCH_COMPLETED, and unregisters after the first such event of any
	 * content type. If a fetch of other content completes first, no notification is shown for this
	 * registration.
	 */
	EngineStateListeners mEngineStateListeners = new EngineStateListeners() {

		@Override
		public void onEngineStateChanged(ENGINE_STATE engineState,
				CONTENT_TYPE content_type) {
			switch (engineState) {
			case ENGINE_FETCH_COMPLETED:
				switch (content_type) {
				case CONTENT_TYPE_NOTIFICATION:
					NotificationElement noElement = ListMaintainer
							.getInstance().getNotificationImageElement();
					if (noElement != null) {

						Logger.info("ZenriNorNotificationManager showNotification version: "
								+ noElement.version);
						// A stored value of 0 means no version has been shown yet, and both
						// branches notify and then save the element's version. For example, stored
						// 3 with version 3 does nothing, while version 4 notifies and stores 4. A
						// version of 0 keeps the stored value at 0, so it notifies on every
						// completed fetch.
						SharedPreferences prefm = PreferenceManager
								.getDefaultSharedPreferences(mContext);
						// Notify only once per notification version
						if (prefm.getInt("notificatioinversion", 0) == 0) {
							notifyToDevice(noElement);
							prefm.edit()
									.putInt("notificatioinversion",
											noElement.version).commit();
						} else {
							if (prefm.getInt("notificatioinversion", 0) != noElement.version) {

								notifyToDevice(noElement);
								prefm.edit()
										.putInt("notificatioinversion",
												noElement.version).commit();
							}

						}

					}
					break;

				default:
					break;
				}
				
				LifeCycleManager.getInstance().removeEngineStateListener(
						mEngineStateListeners);
				break;

			default:
				break;
			}
		}

		@Override
		public void onEndOfFileReached(ENGINE_STATE engineState,
				CONTENT_TYPE content_type) {
			// End of file also ends the wait, without notifying.
			LifeCycleManager.getInstance().removeEngineStateListener(
					mEngineStateListeners);
		}
	};

	protected void notifyToDevice(NotificationElement element) {
		PendingIntent contentIntent = null;

		// If the checked package is not installed, tapping the notification opens the element's
		// link with ACTION_VIEW. Otherwise it starts SplashActivity in a new task.
		if (!isPackageExisted("com.talsatia.zenrinor")) {
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			resultIntent.setData(Uri.parse(element.notificationLink));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			contentIntent = PendingIntent.getActivity(mContext, 0,
					resultIntent, 0);

		} else {
			Intent mIntent = new Intent(mContext, SplashActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
		}
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext) ;

		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.app_icon).setTicker(element.notificationName)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(element.notificationName)
				.setContentText(element.details);
		Notification n = builder.build();
		// The fixed id 0 makes each new notification replace the previous one instead of adding
		// another.
		nm.notify(0, n);
	}

	/**
	 * Scans every installed application for an exact package-name match and returns false when
	 * none matches.
	 */
	public boolean isPackageExisted(String targetPackage) {
		boolean returnValue = false;
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				returnValue = true;
				break;
			}
		}
		return returnValue;

	}
}
