package com.elbedex.renvorio;

/**
 * Account switch component obtained from RenvorioComponentFactory and driven by RenvorioSwitchLogin.
 */
public interface ISwitchLogin {

	public void switchLogin();
}
