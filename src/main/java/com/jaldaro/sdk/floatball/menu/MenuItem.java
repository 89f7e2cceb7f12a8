/*
 * Pairs an icon drawable with an abstract action() that each concrete menu entry must implement.
 */
package com.jaldaro.sdk.floatball.menu;

import android.graphics.drawable.Drawable;

public abstract class MenuItem {
	public Drawable mDrawable;

	public MenuItem(Drawable drawable) {
		this.mDrawable = drawable;
	}

	public abstract void action();

}
