package com.elbedex.renvorio;

import com.elbedex.renvorio.data.RenvorioPayParams;

/**
 * Payment component obtained from RenvorioComponentFactory and driven by RenvorioPay.
 */
public interface IPay {
	public void pay(RenvorioPayParams params);
}
