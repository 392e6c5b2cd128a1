/*
 * Shows the settings screen from the preferences XML and copies each change into a separate
 * SharedPreferences file named by IConstants.APPLICATION_PREFERANCE. onCreate loads the XML, then
 * initPref opens that file, finds each preference by its key string and registers this fragment as
 * its change listener. onPreferenceChange writes the new value under one of the static key names.
 * Check box values are stored as booleans and list choices as parsed ints.
 */
package com.talsatia.zenrinor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.irb.wallpro.R;
import com.talsatia.zenrinor.preferance.PreferenceFragment;
import com.talsatia.zenrinor.util.IConstants;
import com.talsatia.zenrinor.util.Logger;

public class SettingsFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Key names in the file opened by initPref. They are separate from the XML preference keys
	 * read from string resources.
	 */
	public static String ANIMATION_STATE = "animation";
	public static String GRID_ANIMATION = "gridanimation";
	public static String MENU_ANIMATION = "menuanimation";
	public static String GRID_STYLE = "grid_style";
	public static String CACHE_IMAGE = "chache";
	public static String CACHE_SIZE = "chachesize";
	public static String HISTORY = "history";
	
	private CheckBoxPreference animationsPreferance;
	private ListPreference gridAnimationPreference;
	private ListPreference menuAnimationPreference;
	private ListPreference gridStylePreference;
	private CheckBoxPreference cacheImagesPreference;
	private ListPreference cacheSizePreference;
	private CheckBoxPreference saveHistoryPreference;
	DialogPreference clearHistoryPreference;

	private SharedPreferences mSPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initPref, because findPreference only finds entries after the XML
		// hierarchy has been added.
		addPreferencesFromResource(R.xml.preferences);

		initPref();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Gives the root view returned by the base class an opaque white background.
		view.setBackgroundColor(getResources().getColor(android.R.color.white));
		return view;
	}

	private void initPref() {

		// Needs an attached activity, which holds during onCreate; onPreferenceChange depends on
		// this field being set first.
		mSPreferences = getActivity().getSharedPreferences(IConstants.APPLICATION_PREFERANCE, Context.MODE_PRIVATE);

		animationsPreferance = (CheckBoxPreference) findPreference(getString(R.string.enable_anim_settings_key));
		gridAnimationPreference = (ListPreference) findPreference(getString(R.string.grid_anim_key));
		menuAnimationPreference = (ListPreference) findPreference(getString(R.string.menu_key));
	    gridStylePreference = (ListPreference) findPreference(getString(R.string.grid_style_key));
	    
	    cacheImagesPreference = (CheckBoxPreference) findPreference(getString(R.string.enable_cache_key));
		cacheSizePreference = (ListPreference) findPreference(getString(R.string.enable_cache_size_key));
		
		saveHistoryPreference = (CheckBoxPreference) findPreference(getString(R.string.enable_history_key));
		clearHistoryPreference = (DialogPreference) findPreference(getString(R.string.clear_history_key));

		// findPreference returns null for a key that is not in the XML, so a listener is attached
		// only when its preference exists.
		if (animationsPreferance != null)
			animationsPreferance.setOnPreferenceChangeListener(this);
		if (gridAnimationPreference != null)
			gridAnimationPreference.setOnPreferenceChangeListener(this);
		
		if (animationsPreferance != null)
			animationsPreferance.setOnPreferenceChangeListener(this);
		if (menuAnimationPreference != null)
			menuAnimationPreference.setOnPreferenceChangeListener(this);
		if (gridStylePreference != null)
			gridStylePreference.setOnPreferenceChangeListener(this);
		
		
		if (cacheImagesPreference != null)
			cacheImagesPreference.setOnPreferenceChangeListener(this);
		if (cacheSizePreference != null)
			cacheSizePreference.setOnPreferenceChangeListener(this);
		
		if (saveHistoryPreference != null)
			saveHistoryPreference.setOnPreferenceChangeListener(this);
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Logger.info("New Value: " + newValue);
		// equals picks the branch; a preference that matches no field stores nothing, but the
		// change is still accepted.
		if (preference.equals(animationsPreferance)) {
			// Check box values arrive as Boolean and are written as the same boolean under
			// ANIMATION_STATE.
			if (((Boolean) newValue))
				mSPreferences.edit().putBoolean(ANIMATION_STATE, true).commit();
			else
				mSPreferences.edit().putBoolean(ANIMATION_STATE, false).commit();
		}else if (preference.equals(gridAnimationPreference)) {
			// List values arrive as the selected entry's value string and are stored as an int.
			// Example: an entry valued "2" writes 2 under GRID_ANIMATION, and a non-numeric value
			// makes parseInt throw NumberFormatException.
			String valueStr = (String) newValue;
			int index = Integer.parseInt(valueStr);
			// commit writes the change to storage before returning.
			mSPreferences.edit().putInt(GRID_ANIMATION, index).commit();
		}else if (preference.equals(menuAnimationPreference)) {
			String valueStr = (String) newValue;
			int index = Integer.parseInt(valueStr);
			mSPreferences.edit().putInt(MENU_ANIMATION, index).commit();
		}else if (preference.equals(gridStylePreference)) {
			String valueStr = (String) newValue;
			int index = Integer.parseInt(valueStr);
			mSPreferences.edit().putInt(GRID_STYLE, index).commit();
		}else if (preference.equals(cacheImagesPreference)) {
			if (((Boolean) newValue))
				mSPreferences.edit().putBoolean(CACHE_IMAGE, true).commit();
			else
				mSPreferences.edit().putBoolean(CACHE_IMAGE, false).commit();
		}else if (preference.equals(cacheSizePreference)) {
			String valueStr = (String) newValue;
			int index = Integer.parseInt(valueStr);
			mSPreferences.edit().putInt(CACHE_SIZE, index).commit();
		}else if (preference.equals(saveHistoryPreference)) {
			if (((Boolean) newValue))
				mSPreferences.edit().putBoolean(HISTORY, true).commit();
			else
				mSPreferences.edit().putBoolean(HISTORY, false).commit();
		}else if (preference.equals(clearHistoryPreference)) {
			if (((Boolean) newValue))
				mSPreferences.edit().putBoolean(HISTORY, true).commit();
			else
				mSPreferences.edit().putBoolean(HISTORY, false).commit();
		}
		// Returning true lets the preference framework accept the new value and update the widget.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
