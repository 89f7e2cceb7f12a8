package com.jaldaro.sdk;

import com.jaldaro.sdk.data.JaldaroLoginResult;

/**
 * SDK主体回调
 */
public interface JaldaroCallBack {
	/**
	 * 用户登录成功回调
	 * @param loginData 登录信息数据
	 */
	public void JaldaroLoginSuccessCallBack(JaldaroLoginResult loginData);

	/**
	 * 用户登录失败回调
	 * @param msg 返回提示信息
	 */
	public void JaldaroLoginErrorCallBack(String msg);
	
	/**
	 * 登录界面关闭回调
	 */
	public void JaldaroLoginPageClose();

	/**
	 * 注册成功的回调函数
	 * @param name 新注册的用户名
	 */
	public void JaldaroRegisterSuccessCallBack(String name);

	/**
	 * 注册失败的回调函数
	 * @param msg 提示信息
	 */
	public void JaldaroRegisterErrorCallBack(String msg);

	/**
	 * 支付成功回调
	 */
	public void JaldaroPaySuccessCallBack();
	
	/**
	 * 关闭支付界面回调
	 */
	public void JaldaroPayClose();

	/**
	 * 支付失败的回调函数
	 * @param msg 提示信息
	 */
	public void JaldaroPayErrorCallBack(String msg);

	/**
	 * 注销登录成功时的回调函数
	 */
	public void JaldaroLogoutSuccessCallBack();

	/**
	 * 注销登录时失败的回调函数
	 * @param msg 提示信息
	 */
	public void JaldaroLogoutErrorCallBack(String msg);

	/**
	 * 切换账号成功时的回调
	 */
	public void JaldaroSwitchAccountSuccessCallBack();

	/**
	 * 账号切换失败时的回调
	 */
	public void JaldaroSwitchAccountErrorCallBack(String msg);

	/**
	 * 未登录情况下调用退出或切换账号时的回调
	 */
	public void JaldaroNotLoginCallBack();

	/**
	 * 退出游戏时的回调数据
	 * @param msg 是否要退出游戏的提示信息
	 */
	public void JaldaroExitErrorCallBack(String msg);
	
	/**
	 * 退出游戏时的回调数据
	 */
	public void JaldaroExitSuccessCallBack();

	/**
	 * 提交角色成功回调
	 */
	public void JaldaroSubmitGameroleSuccessCallBack();

	/**
	 * Counterpart of the role-submit success callback, called when submitting the game role fails.
	 * msg carries the prompt text, as in the other error callbacks.
	 */
	public void JaldaroSubmitGameroleErrorCallBack(String msg);
	
	/**
	 * 关闭弹出框流程
	 */
	public void JaldaroClose();

}
