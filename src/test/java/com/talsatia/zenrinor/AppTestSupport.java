package com.talsatia.zenrinor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.app.wallpro.engine.core.LifeCycleManager;
import com.app.wallpro.engine.core.ListMaintainer;
import com.app.wallpro.engine.core.NetworkManager;
import com.app.wallpro.engine.notification.ZenriNorNotificationManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talsatia.zenrinor.ui.HomeActivity;
import com.talsatia.zenrinor.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** A later start: the licence was accepted, so the splash leads to Home, whose first page is in. */
	public static HomeActivity startHome() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("eula_accepted", true).commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		letTimePass(2500);
		HomeActivity home = follow(splash, HomeActivity.class).get();
		waitFor(() -> ListMaintainer.getInstance().getLatestImagesList() != null);
		return home;
	}

	/** The first view of the given type in the tree, depth first. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
