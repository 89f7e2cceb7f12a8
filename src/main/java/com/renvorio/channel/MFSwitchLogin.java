/*
 * Passes switch-account requests to the MFSDK singleton, together with the activity stored at
 * construction.
 */
package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.ISwitchLogin;

public class MFSwitchLogin implements ISwitchLogin {
	
	private Activity context;
	
	public MFSwitchLogin(Activity ctx) {
		this.context = ctx;
	}

	@Override
	public void switchLogin() {
		MFSDK.getInstance().switchLogin(context);
	}

}
