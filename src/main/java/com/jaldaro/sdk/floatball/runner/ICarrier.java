/*
 * Callbacks for move steps (position plus delta) and for completion, plus accessors for a Context
 * and for posting or removing Runnables.
 */
package com.jaldaro.sdk.floatball.runner;

import android.content.Context;

public interface ICarrier {
	
	void onDone();
	void onMove(int x, int y, int dx, int dy);
	
	Context getContext();
	
	boolean post(Runnable runnable);
	boolean removeCallbacks(Runnable runnable);

}
