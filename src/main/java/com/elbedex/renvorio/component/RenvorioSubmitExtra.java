/*
 * Lazily created singleton holding the role data component that init fetches from
 * RenvorioComponentFactory under TYPE_SUBMIT. submitExtra hands its RenvorioUserExtraData
 * unchanged to submitExtraData once the component is held, and runs init in its place while the
 * field is null.
 */
package com.elbedex.renvorio.component;

import com.elbedex.renvorio.RenvorioComponentFactory;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.ISubmitExtra;
import com.elbedex.renvorio.data.RenvorioUserExtraData;

public class RenvorioSubmitExtra {

	private ISubmitExtra submitExtraComponent;

	private static RenvorioSubmitExtra instance;

	private RenvorioSubmitExtra() {
	}

	public static RenvorioSubmitExtra getInstance() {
		if (instance == null) {
			instance = new RenvorioSubmitExtra();
		}
		return instance;
	}

	public void init() {
		submitExtraComponent = (ISubmitExtra) RenvorioComponentFactory.getInstance().initComponent(RenvorioSDK.TYPE_SUBMIT);
	}

	public void submitExtra(RenvorioUserExtraData data) {
		if (submitExtraComponent == null) {
			init();
		} else
			submitExtraComponent.submitExtraData(data);
	}
}
