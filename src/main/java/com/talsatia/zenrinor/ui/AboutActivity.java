package com.talsatia.zenrinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.irb.wallpro.R;

/**
 * The About screen. Despite the name it is a fragment shown in HomeActivity's content frame.
 */
public class AboutActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView about = new TextView(getActivity());
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		about.setPadding(pad, pad, pad, pad);
		about.setText(R.string.about_text);
		return about;
	}
}
