package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.IPay;
import com.elbedex.renvorio.data.RenvorioPayParams;

/**
 * Forwards the game's purchase to the channel through MFSDK.
 */
public class MFPay implements IPay {
	
	private Activity context;
	
	public MFPay(Activity ctx) {
		this.context = ctx;
	}

	@Override
	public void pay(RenvorioPayParams params) {
		MFSDK.getInstance().pay(context, params);
	}

}
