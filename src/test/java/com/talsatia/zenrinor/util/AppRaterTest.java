/*
 * Runs Robolectric tests of the rating prompt: each test begins with AppTestSupport.freshApp, then
 * seeds or reads the AppRater shared preferences around starting HomeActivity. Results are checked
 * through the latest AlertDialog that Robolectric recorded and the next activity Home started. The
 * second test depends on step order: it seeds the preferences, launches, clicks the rate button,
 * and only then launches again.
 */
package com.talsatia.zenrinor.util;

import static com.talsatia.zenrinor.AppTestSupport.letTimePass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talsatia.zenrinor.AppTestSupport;
import com.talsatia.zenrinor.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home counts its launches and asks to rate the app when that is due. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/**
	 * One day is 24 * 60 * 60 * 1000 = 86,400,000 ms. The long literal keeps sums with
	 * System.currentTimeMillis in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	public void firstLaunchIsCountedWithoutAsking() {
		// This is taken before Home starts, so a first-launch time stamped during startup must be
		// at or after it.
		long before = System.currentTimeMillis();
		AppTestSupport.startHome();
		assertEquals(1, prefs().getLong(AppRater.KEY_LAUNCH_COUNT, 0));
		assertTrue(prefs().getLong(AppRater.KEY_DATE_FIRST_LAUNCH, 0) >= before);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void fifthLaunchAfterThreeDaysAsksAndRateOpensTheStoreOnlyOnce() {
		// A stored count of 4 makes this launch the fifth. The first-launch date is three days and
		// one second ago, just past the three-day mark named by the test.
		prefs().edit().putLong(AppRater.KEY_LAUNCH_COUNT, 4)
				.putLong(AppRater.KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 3 * DAY - 1000).commit();
		HomeActivity home = AppTestSupport.startHome();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(ask).getTitle().toString());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		letTimePass(10);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.app.irb.wallpro", store.getDataString());
		assertTrue(prefs().getBoolean(AppRater.KEY_DONT_SHOW_AGAIN, false));

		// A launch after rating must not raise a new dialog. The latest recorded dialog is
		// therefore still the one clicked above.
		AppTestSupport.startHome();
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Both seeding and checking go through this same private preference file of the Robolectric
	 * application, so values written here are the ones AppRater reads.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREF_NAME, Context.MODE_PRIVATE);
	}
}
