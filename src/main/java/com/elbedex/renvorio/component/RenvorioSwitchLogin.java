/*
 * Lazily created singleton holding the account switch component that init fetches from
 * RenvorioComponentFactory under TYPE_SWITCHLOGIN. switchLogin forwards to it once it is held, and
 * runs init in its place while the field is null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.ISwitchLogin;

public class RenvorioSwitchLogin {
	private ISwitchLogin switchLoginComponent;
	private static RenvorioSwitchLogin instance;

	private RenvorioSwitchLogin() {

	}

	public static RenvorioSwitchLogin getInstance() {
		if (instance == null) {
			instance = new RenvorioSwitchLogin();
		}
		return instance;
	}

	public void init() {
		switchLoginComponent = (ISwitchLogin) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_SWITCHLOGIN);
	}

	public void switchLogin() {
		if (switchLoginComponent == null) {
			init();
		} else
			switchLoginComponent.switchLogin();
	}
}
