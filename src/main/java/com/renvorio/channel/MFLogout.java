package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.ILogout;

/**
 * Forwards the game's logout to the channel through MFSDK.
 */
public class MFLogout implements ILogout {
	
	private Activity context;
	
	public MFLogout(Activity ctx) {
		this.context = ctx;
	}

	@Override
	public void logout() {
		MFSDK.getInstance().logout(context);
	}

}
