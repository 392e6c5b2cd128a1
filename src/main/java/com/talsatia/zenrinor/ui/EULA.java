/*
 * Shows the license text in a scrollable view, stores acceptance as a flag in the default shared
 * preferences and then opens the home screen. Declining closes the screen without storing
 * anything.
 */
package com.talsatia.zenrinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.irb.wallpro.R;

public class EULA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);
		// Any failure while hiding the action bar, such as a null bar, is swallowed, so the
		// license still shows.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

				getActionBar().hide();
			}

		} catch (Exception e) {
		}

		TextView license = (TextView)findViewById(R.id.license_tv);
		license.setMovementMethod(new ScrollingMovementMethod());
		license.setText(getString(R.string.license));

	}


	public final void accept(View v) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is stored before the home screen starts.
		pref.edit().putBoolean("eula_accepted", true).commit();
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing takes the license screen off the back stack, so pressing back from home does
		// not return to it.
		finish();
	}


	public void decline(View v) {
		finish();
	}

}
