/*
 * Tests SplashActivity and EULA: what the splash records about the device, the delay before it
 * opens the licence or Home, and the dialogs it shows when there is no network. Each test builds
 * activities through Robolectric, advances the main looper's clock with letTimePass, and reads
 * started activities and services from the shadows. follow asserts that the expected activity was
 * the next one started. The accepted flag is kept under "eula_accepted" in the default
 * preferences, so a later splash goes to Home instead.
 */
package com.talsatia.zenrinor.ui;

import static com.talsatia.zenrinor.AppTestSupport.follow;
import static com.talsatia.zenrinor.AppTestSupport.letTimePass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.app.irb.wallpro.R;
import com.app.wallpro.engine.utils.DeviceUtils;
import com.app.wallpro.engine.utils.DisplayUtils;
import com.talsatia.zenrinor.AppTestSupport;
import com.talsatia.zenrinor.alarm.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The splash and the licence, with the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void splashRecordsTheDeviceAndOpensTheLicenceOnFirstRun() {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Set on the telephony shadow before the splash is created, so the values DeviceUtils
		// holds afterwards come from here.
		shadowOf(phone).setLine1Number("5550100");
		shadowOf(phone).setDeviceId("356938035643809");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(NotificationService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals("5550100", DeviceUtils.getInstance().getDeviceMdn());
		assertEquals("356938035643809", DeviceUtils.getInstance().getImei());
		assertEquals(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_XDPI, DisplayUtils.getInstance().getResolutionInenum());
		// Nothing is started at 2400 ms and the licence is started by 2500 ms, so the splash delay
		// ends within that window.
		letTimePass(2400);
		assertNull(shadowOf(splash).getNextStartedActivity());
		letTimePass(100);
		follow(splash, EULA.class);
		assertTrue(splash.isFinishing());
		// The network was up, so the watchdog was called off.
		letTimePass(16000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutPhoneStatePermissionTheSplashStillOpensTheLicence() {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// With the permission denied, the splash must still run, and the IMEI stays null.
		shadowOf(phone).setReadPhoneStatePermission(false);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(DeviceUtils.getInstance().getImei());
		letTimePass(2500);
		follow(splash, EULA.class);
	}

	@Test
	public void aSplashRotatedDuringItsDelayOpensTheLicenceOnce() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		letTimePass(1000);
		// Recreating the splash 1000 ms into its delay must still lead to exactly one licence
		// start: follow takes that start, and the next check finds none.
		splash.recreate();
		letTimePass(2500);
		follow(splash.get(), EULA.class);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void acceptStoresTheLicenceOpensHomeAndLaterStartsSkipIt() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		letTimePass(2500);
		Activity eula = follow(splash, EULA.class).get();
		TextView licence = eula.findViewById(R.id.license_tv);
		// The licence view shows the text of R.string.license.
		assertEquals(eula.getString(R.string.license), licence.getText().toString());

		eula.findViewById(R.id.eula_accept).performClick();
		// Accept stores the flag before Home starts, so the new splash below reads it and goes
		// straight to Home.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(eula).getBoolean("eula_accepted", false));
		assertEquals(HomeActivity.class.getName(), nextActivity(eula));
		assertTrue(eula.isFinishing());

		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		letTimePass(2500);
		assertEquals(HomeActivity.class.getName(), nextActivity(again));
	}

	@Test
	public void declineFinishesTheLicence() {
		Activity eula = Robolectric.buildActivity(EULA.class).setup().get();
		eula.findViewById(R.id.eula_decline).performClick();
		assertTrue(eula.isFinishing());
		// Decline starts nothing and leaves the flag unset.
		assertNull(shadowOf(eula).getNextStartedActivity());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(eula).getBoolean("eula_accepted", false));
	}

	@Test
	public void withoutNetworkEitherButtonOfUnableToConnectFinishes() {
		// Each button gets a new splash within the same test; both buttons must finish it and
		// close the dialog, and 2500 ms later nothing may have been launched.
		for (int button : new int[] { R.id.dlg_settings, R.id.bt_close_lb_add }) {
			Activity splash = splashWithoutNetwork();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Unable to connect", header(dialog));
			dialog.findViewById(button).performClick();
			assertTrue(splash.isFinishing());
			assertFalse(dialog.isShowing());
			letTimePass(2500);
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	@Test
	public void sixteenSecondsWithNothingLaunchedShowWeAreSorry() {
		Activity splash = splashWithoutNetwork();
		// At 15900 ms only the connect dialog is showing; by 16000 ms the sorry dialog has become
		// the latest one.
		letTimePass(15900);
		assertEquals("Unable to connect", header(ShadowDialog.getLatestDialog()));
		letTimePass(100);
		Dialog sorry = ShadowDialog.getLatestDialog();
		assertEquals("We are sorry", header(sorry));
		assertFalse(splash.isFinishing());
		// The sorry dialog's dlg_settings button finishes the splash, which had kept running until
		// then.
		sorry.findViewById(R.id.dlg_settings).performClick();
		assertTrue(splash.isFinishing());
	}

	private static Activity splashWithoutNetwork() {
		// A null active network is how these tests make the splash see no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static String header(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_header)).getText().toString();
	}

	private static String nextActivity(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns null when nothing was started, so assertEquals fails with a readable message
		// instead of a NullPointerException.
		return next == null ? null : next.getComponent().getClassName();
	}
}
