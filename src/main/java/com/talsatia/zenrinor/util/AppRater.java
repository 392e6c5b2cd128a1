/*
 * Launch count, first launch time and the opt-out flag are kept in private SharedPreferences. Each
 * app_launched call updates them and shows the dialog once both limits are met. "Rate" and "No,
 * thanks" set the opt-out, so later calls return at once. "Remind me later" leaves it unset, so
 * the dialog comes back on every following launch.
 */
package com.talsatia.zenrinor.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once the app has been launched MIN_LAUNCHES times and MIN_DAYS have passed
 * since the first launch, asks the user to rate it. The context must be able to show a dialog.
 */
public class AppRater {

	public static final String PREF_NAME = "apprater";
	public static final String KEY_LAUNCH_COUNT = "launch_count";
	public static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";
	public static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";

	private static final int MIN_LAUNCHES = 5;
	private static final int MIN_DAYS = 3;
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Once opted out, the count stops growing and nothing is written.
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false))
			return;

		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
		long now = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_LAUNCH_COUNT, launchCount);
		// Zero means no first launch is stored yet, so this launch becomes the first.
		if (firstLaunch == 0) {
			firstLaunch = now;
			editor.putLong(KEY_DATE_FIRST_LAUNCH, firstLaunch);
		}
		// commit writes at once, before any dialog can appear.
		editor.commit();

		Logger.info("AppRater launch count: " + launchCount);
		// Example: the 5th launch at first launch plus 3 days or more shows the dialog. The 5th
		// launch after only 2 days does not, but a later launch after day 3 does.
		if (launchCount >= MIN_LAUNCHES && now >= firstLaunch + MIN_DAYS * DAY_MS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The market URI opens the store app's page for this package. Without
							// a store app the error is caught, and the opt-out is still set below.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Logger.info("AppRater: no store app to open");
						}
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						dialog.dismiss();
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						dialog.dismiss();
					}
				})
				.show();
	}
}
