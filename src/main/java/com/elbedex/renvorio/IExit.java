package com.elbedex.renvorio;

/**
 * Exit component obtained from RenvorioComponentFactory and driven by RenvorioExit.
 */
public interface IExit {
	public void exit();
}
