/*
 * onCreate builds the manager and addPreferencesFromResource inflates screens into it.
 * onCreateView builds the ListView, and onDestroy asks the manager to close open dialogs. The
 * screen and the list may arrive in either order; whichever comes second binds the screen to the
 * list.
 */
package com.talsatia.zenrinor.preferance;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsatia.zenrinor.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Support-library fragment that hosts framework preferences. PreferenceManager's constructor,
 * setPreferences and dispatchActivityDestroy are not public API, so they are reached by
 * reflection.
 */
public class PreferenceFragment extends Fragment {

	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager mPreferenceManager;
	private PreferenceScreen mPreferenceScreen;
	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Constructor<PreferenceManager> c = PreferenceManager.class
					.getDeclaredConstructor(Activity.class, int.class);
			c.setAccessible(true);
			// If the hidden constructor cannot be reached, onCreate throws. Later methods use
			// mPreferenceManager without a null check, except findPreference.
			mPreferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create PreferenceManager", e);
		}
	}

	/**
	 * Inflates the preference XML into this fragment's screen. Call after super.onCreate.
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		// The current screen, null on the first call, is passed as the root to inflate into.
		PreferenceScreen screen = mPreferenceManager.inflateFromResource(getActivity(),
				preferencesResId, mPreferenceScreen);
		// A failure here is only logged, and the screen is still kept and bound below.
		callManager("setPreferences", new Class<?>[] { PreferenceScreen.class }, screen);
		mPreferenceScreen = screen;
		// The list is null before onCreateView and after onDestroyView, and then the bind waits
		// for onCreateView.
		if (mList != null)
			mPreferenceScreen.bind(mList);
	}

	public Preference findPreference(CharSequence key) {
		// Returns null before onCreate has built the manager.
		return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		if (mPreferenceScreen != null)
			mPreferenceScreen.bind(mList);
		return mList;
	}

	@Override
	public void onDestroyView() {
		// Dropping the list keeps a later addPreferencesFromResource from binding to a detached
		// view.
		mList = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets preferences with open dialogs close them.
		callManager("dispatchActivityDestroy", new Class<?>[0]);
	}

	/**
	 * Looks the method up by name and exact parameter types. Any reflection failure is logged
	 * instead of thrown, so a missing method does not crash the fragment.
	 */
	private void callManager(String name, Class<?>[] types, Object... args) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(mPreferenceManager, args);
		} catch (Exception e) {
			Logger.info("PreferenceManager." + name + " failed: " + e);
		}
	}
}
