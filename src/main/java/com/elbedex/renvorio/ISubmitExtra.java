package com.elbedex.renvorio;

import com.elbedex.renvorio.data.RenvorioUserExtraData;

/**
 * Role data component obtained from RenvorioComponentFactory and driven by RenvorioSubmitExtra.
 */
public interface ISubmitExtra {
	public void submitExtraData(RenvorioUserExtraData data);
}
