/*
 * Implements the user interface over the MFSDK singleton. Construction runs channel init with
 * RenvorioSDK's params, and login re-parses those params before launching the channel login
 * screen.
 */
package com.renvorio.channel;

import android.app.Activity;

import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.IUser;
import com.elbedex.renvorio.utils.RenvorioLogUtils;

public class MFUser implements IUser{
	
	private Activity context;

    public MFUser(Activity activity){
    	this.context = activity;
		initSDK();
	}
	
	public void initSDK() {
		RenvorioLogUtils.d("MFSDK初始化----------------");
		MFSDK.getInstance().initSDK(context,RenvorioSDK.getInstance().getSDKParams());
		
	}
	@Override
	public void login() {
		RenvorioLogUtils.d("MFSDK登录--------------------");
		MFSDK.getInstance().login(context,RenvorioSDK.getInstance().getSDKParams());
	}
	
}
