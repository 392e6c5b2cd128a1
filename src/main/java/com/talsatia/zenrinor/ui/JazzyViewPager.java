package com.talsatia.zenrinor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that remembers the object instantiated for each position, so the two pages visible
 * while paging can be turned for the Tablet effect.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet
	}

	private static final float TABLET_ANGLE = 30f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * Returns the object stored for the position when it is a View, otherwise null.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		return o instanceof View ? (View) o : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.Tablet) {
			// The left page turns away as the offset grows, the right one turns in; at rest both
			// are flat.
			float leftAngle = offset == 0 ? 0 : TABLET_ANGLE * offset;
			float rightAngle = offset == 0 ? 0 : -TABLET_ANGLE * (1 - offset);
			rotate(findViewFromObject(position), leftAngle);
			rotate(findViewFromObject(position + 1), rightAngle);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void rotate(View v, float angle) {
		if (v == null)
			return;
		v.setPivotX(v.getMeasuredWidth() * 0.5f);
		v.setPivotY(v.getMeasuredHeight() * 0.5f);
		v.setRotationY(angle);
	}
}
