/*
 * start posts a Runnable that moves the highlight, redraws and reposts itself every STEP_MS until
 * stop removes it. onDraw spreads the dots evenly across the width and darkens the current one.
 */
package com.talsatia.zenrinor.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots; while started, the highlighted dot moves one place every STEP_MS.
 */
public class DotsProgressBar extends View {

	private static final long STEP_MS = 300;

	private int mDotsCount = 3;
	private int mCurrent = 0;
	private boolean mRunning = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mHandler = new Handler();

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the highlight. With 3 dots it goes 0, 1, 2, 0.
			mCurrent = (mCurrent + 1) % mDotsCount;
			invalidate();
			mHandler.postDelayed(this, STEP_MS);
		}
	};

	public DotsProgressBar(Context context) {
		super(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotsCount(int count) {
		// At least one dot, so the modulo and the slot division never divide by zero.
		mDotsCount = Math.max(1, count);
		mCurrent = 0;
		invalidate();
	}

	public void start() {
		// Without this guard a second start would post a second Runnable, and the highlight would
		// move twice as often.
		if (mRunning)
			return;
		mRunning = true;
		mHandler.postDelayed(mStep, STEP_MS);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each dot gets an equal slot across the width; the radius fits both the slot and the height.
		float slot = (float) getWidth() / mDotsCount;
		float radius = Math.min(slot / 3f, getHeight() / 2f);
		float cy = getHeight() / 2f;
		for (int i = 0; i < mDotsCount; i++) {
			mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(slot * i + slot / 2f, cy, radius, mPaint);
		}
	}
}
