package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.ISubmitExtra;
import com.elbedex.renvorio.data.RenvorioUserExtraData;

/**
 * Forwards role data from RenvorioSDK to MFSDK with the activity given at construction.
 */
public class MFSubmitExtra implements ISubmitExtra{
	
	private Activity context;
	
	public MFSubmitExtra(Activity ctx) {
		this.context = ctx;
    }
	@Override
	public void submitExtraData(RenvorioUserExtraData extra) {
		MFSDK.getInstance().submitExtra(context, extra);
	}

}
