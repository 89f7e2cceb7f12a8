package com.jaldaro.sdk.floatball.ball;

import android.graphics.drawable.Drawable;

/**
 * Plain holder: mSize is the ball's width and height in pixels, mIcon what it shows, mGravity the
 * side and height it starts at, and mOffsetY how far it starts from there (downwards, except for
 * the bottom ones, where it is upwards).
 */
public class FloatBallCfg {
	public int mSize;
	public Drawable mIcon;
	public Gravity mGravity;
	public int mOffsetY;

	public FloatBallCfg(int size, Drawable icon, Gravity gravity, int offsetY) {
		mSize = size;
		mIcon = icon;
		mGravity = gravity;
		mOffsetY = offsetY;
	}

	public enum Gravity {
		LEFT_TOP(android.view.Gravity.LEFT | android.view.Gravity.TOP),
		LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
		LEFT_BOTTOM(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM),
		RIGHT_TOP(android.view.Gravity.RIGHT | android.view.Gravity.TOP),
		RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL),
		RIGHT_BOTTOM(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM);

		/** The matching android.view.Gravity flags, for laying the ball out. */
		public final int gravity;

		Gravity(int gravity) {
			this.gravity = gravity;
		}

		public boolean isBottom() {
			return (gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM;
		}
	}
}
