/*
 * Lazily created singleton holding the exit component that init fetches from
 * RenvorioComponentFactory under TYPE_EXIT. exit forwards to that component once it is held, and
 * runs init in its place while the field is still null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.IExit;

public class RenvorioExit {
	private static RenvorioExit instance;
	private IExit exitComponent;

	private RenvorioExit() {
	}

	public static RenvorioExit getInstance() {
		if (instance == null) {
			instance = new RenvorioExit();
		}
		return instance;
	}

	public void exit() {
		if (exitComponent == null) {
			init();
		} else
			exitComponent.exit();
	}

	public void init() {
		exitComponent = (IExit) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_EXIT);
	}
}
