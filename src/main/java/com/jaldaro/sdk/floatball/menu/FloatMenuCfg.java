/*
 * Plain holder for a floating menu's overall size and its per-item size.
 */
package com.jaldaro.sdk.floatball.menu;

public class FloatMenuCfg {
	public int mSize;
	public int mItemSize;

	public FloatMenuCfg(int size, int itemSize) {
		mSize = size;
		mItemSize = itemSize;
	}


}
