package com.talsatia.zenrinor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.notification.ZenriNorNotificationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** What the tests and the start share: the stand-in servers, fresh app singletons, waiting. */
public class AppTestSupport {

	/** Starts the stand-ins and forgets what an earlier test left in the app's singletons. */
	public static void freshApp() {
		StubServers.start();
		for (Class<?> single : new Class<?>[] { LifeCycleManager.class, ListMaintainer.class,
				NetworkManager.class, ZenriNorNotificationManager.class }) {
			ReflectionHelpers.setStaticField(single, "instance", null);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper, letting background fetches finish, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void letTimePass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sets up the activity that the given one asked to start, as the system would. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null
				&& expected.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, next).setup();
	}
}
