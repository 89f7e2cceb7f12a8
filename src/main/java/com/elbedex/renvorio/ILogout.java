package com.elbedex.renvorio;

/**
 * Logout component obtained from RenvorioComponentFactory and driven by RenvorioLogout.
 */
public interface ILogout {
	public void logout();
}
