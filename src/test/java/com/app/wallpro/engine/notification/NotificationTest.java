/*
 * Checks that NotificationService posts its notification only once for each version stored in the
 * default preferences. Each run clears ListMaintainer's notification element, starts the service
 * and waits until the element is set again, which marks the fetched notification as handled. The
 * first post moves "notificatioinversion" from 1 to 2, so the second run posts nothing.
 */
package com.app.wallpro.engine.notification;

import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.wallpro.engine.core.ListMaintainer;
import com.talsatia.zenrinor.AppTestSupport;
import com.talsatia.zenrinor.alarm.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	public void postsTheNotificationOncePerVersion() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Uses commit rather than apply so the version is written before the service reads it.
		prefs.edit().putInt("notificatioinversion", 1).commit();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager posted = shadowOf(manager);

		startServiceAndWait();
		// Exactly one notification is posted, carrying the expected title, and the stored version
		// moves from 1 to 2.
		assertEquals(1, posted.size());
		Notification notification = posted.getAllNotifications().get(0);
		assertEquals("New wallpapers available", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(2, prefs.getInt("notificatioinversion", 0));

		// Clearing what was posted lets the size check below count only what the second run posts.
		manager.cancelAll();
		startServiceAndWait();
		assertEquals(0, posted.size());
	}

	/** Starts the service as the splash does, until the fetched notification has been handled. */
	private static void startServiceAndWait() {
		// Cleared first so the wait below cannot be met by the element that the previous run left
		// behind.
		ListMaintainer.getInstance().setNotificationImageElement(null);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		waitFor(() -> ListMaintainer.getInstance().getNotificationImageElement() != null);
	}
}
