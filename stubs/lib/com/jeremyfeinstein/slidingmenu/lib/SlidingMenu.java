// Stand-in for the SlidingMenu library, which no package registry serves. It keeps only the
// members the app calls: a layer holding the menu (behind) view that toggle() and showContent()
// show and hide. There is no sliding animation, and the cosmetic setters do nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View mMenu;
	private int mBehindWidth = LayoutParams.MATCH_PARENT;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMenu(View menu) {
		removeAllViews();
		mMenu = menu;
		addView(menu, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		if (mMenu != null) {
			mMenu.getLayoutParams().width = width;
			mMenu.requestLayout();
		}
	}

	/**
	 * The offset is how much content stays visible beside the menu, so the menu gets the rest of
	 * the screen width.
	 */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setBehindWidth(Math.max(0, getResources().getDisplayMetrics().widthPixels - offset));
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * A touch beside the open menu closes it, as tapping the content does in the library.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mMenu != null && ev.getX() > mMenu.getRight()) {
			showContent();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
