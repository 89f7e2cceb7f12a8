/*
 * Lazily created singleton holding the pay component that init fetches from
 * RenvorioComponentFactory under TYPE_PAY. pay passes its RenvorioPayParams straight to that
 * component once it is held, and runs init in its place while the field is null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.IPay;
import com.elbedex.renvorio.data.RenvorioPayParams;

public class RenvorioPay {

	private IPay payComponent;
	private static RenvorioPay instance;

	private RenvorioPay() {
	}

	public static RenvorioPay getInstance() {
		if (instance == null) {
			instance = new RenvorioPay();
		}
		return instance;
	}

	public void init() {
		payComponent = (IPay) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_PAY);
	}

	public void pay(RenvorioPayParams params) {
		if (payComponent == null) {
			init();
		} else
			payComponent.pay(params);
	}
}
