package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.IExit;

/**
 * Forwards the game's exit to the channel through MFSDK.
 */
public class MFExit implements IExit {
	
	private Activity context;
	
	public MFExit(Activity ctx) {
		this.context = ctx;
	}

	@Override
	public void exit() {
		MFSDK.getInstance().exit(context);
	}

}
