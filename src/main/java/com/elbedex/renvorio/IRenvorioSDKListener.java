/*
 * Callback for SDK outcomes: a result code with a message, and login results.
 */
package com.elbedex.renvorio;

public interface IRenvorioSDKListener {
	public void onResult(int resultCode, String msg);

	public void onLoginResult(RenvorioLoginResult result);
}
