package com.elbedex.renvorio;

/**
 * Login component obtained from RenvorioComponentFactory and driven by RenvorioUser.
 */
public interface IUser {
	public void login();
}
