/*
 * Lazily created singleton holding the logout component that init fetches from
 * RenvorioComponentFactory under TYPE_LOGOUT. logout forwards to it once it is held, and runs init
 * in its place while the field is null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.ILogout;

public class RenvorioLogout {

	private ILogout logoutComponent;

	private static RenvorioLogout instance;

	private RenvorioLogout() {
	}

	public static RenvorioLogout getInstance() {
		if (instance == null) {
			instance = new RenvorioLogout();
		}
		return instance;
	}

	public void init() {
		logoutComponent = (ILogout) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_LOGOUT);
	}

	public void logout() {
		if (logoutComponent == null) {
			init();
		} else
			logoutComponent.logout();
	}

}
