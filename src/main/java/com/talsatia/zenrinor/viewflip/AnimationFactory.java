/*
 * flipTransition sets two FlipAnimations on the flipper, then steps it forward or back. The
 * outgoing child turns from flat to edge-on while the incoming one waits, then the incoming one
 * turns from edge-on to flat. Each half lasts HALF_DURATION, so a flip takes 300 ms.
 */
package com.talsatia.zenrinor.viewflip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

/**
 * Flips a ViewFlipper to its next (or previous) child: the shown child turns edge-on about Y,
 * then the new one turns in from edge-on.
 */
public class AnimationFactory {

	public enum FlipDirection {
		RIGHT_LEFT, LEFT_RIGHT
	}

	private static final long HALF_DURATION = 150;

	public static void flipTransition(ViewFlipper flipper, FlipDirection dir) {
		// The sign sets the turn's direction. For RIGHT_LEFT the outgoing child goes 0 to -90 and
		// the incoming one comes from 90 to 0; LEFT_RIGHT mirrors this.
		float sign = dir == FlipDirection.RIGHT_LEFT ? -1f : 1f;

		Animation out = new FlipAnimation(0, 90 * sign);
		out.setDuration(HALF_DURATION);
		out.setInterpolator(new AccelerateInterpolator());

		Animation in = new FlipAnimation(-90 * sign, 0);
		in.setDuration(HALF_DURATION);
		// The offset holds the incoming half until the outgoing half ends, so the two never show
		// at once.
		in.setStartOffset(HALF_DURATION);
		in.setInterpolator(new DecelerateInterpolator());

		flipper.setOutAnimation(out);
		flipper.setInAnimation(in);
		// LEFT_RIGHT steps back a child, and RIGHT_LEFT steps forward.
		if (dir == FlipDirection.LEFT_RIGHT)
			flipper.showPrevious();
		else
			flipper.showNext();
	}

	/**
	 * Rotates the view about its vertical centre line from one angle to another.
	 */
	private static class FlipAnimation extends Animation {
		private final float mFrom;
		private final float mTo;
		private float mCenterX;
		private float mCenterY;
		private Camera mCamera;

		FlipAnimation(float fromDegrees, float toDegrees) {
			mFrom = fromDegrees;
			mTo = toDegrees;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCenterX = width / 2f;
			mCenterY = height / 2f;
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear between the two angles. For example, from 0 to 90 at interpolatedTime 0.5
			// gives 45.
			float degrees = mFrom + (mTo - mFrom) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			mCamera.save();
			mCamera.rotateY(degrees);
			mCamera.getMatrix(matrix);
			mCamera.restore();
			// The translations move the view's centre to the origin before the camera rotation and
			// back after, so it turns about its centre and not its left edge.
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}
}
