/*
 * Lazily created singleton holding the login component that init fetches from
 * RenvorioComponentFactory under TYPE_LOGIN. login forwards to it once it is held, and runs init
 * in its place while the field is null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.IUser;
import com.elbedex.renvorio.utils.RenvorioLogUtils;

public class RenvorioUser {

	private IUser userComponent;
	private static RenvorioUser instance;

	private RenvorioUser() {}

	public static RenvorioUser getInstance() {
		if (instance == null) {
			instance = new RenvorioUser();
		}
		return instance;
	}

	public void init() {
		userComponent = (IUser) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_LOGIN);
		// String concatenation prints "null" here when the factory gave no component.
		RenvorioLogUtils.d("userComponent" + userComponent);
	}

	public void login() {
		RenvorioLogUtils.d("userComponent--------------------" + userComponent);
		if (userComponent == null) {
			init();
		} else
			userComponent.login();
	}
}
