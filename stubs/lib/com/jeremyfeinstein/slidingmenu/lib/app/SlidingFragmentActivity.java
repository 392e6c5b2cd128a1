// Stand-in for the SlidingMenu library's fragment activity, which no package registry serves.
// It lays a SlidingMenu holding the behind view over the activity's content (hidden at start)
// and forwards toggle() and showContent() to it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Call after setContentView: the menu layer is added on top of android.R.id.content, so
	 * fragments can be put into views of the behind layout at once.
	 */
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		if (mSlidingMenu.getParent() == null) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			content.addView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
