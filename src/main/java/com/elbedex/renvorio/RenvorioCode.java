package com.elbedex.renvorio;

/**
 * Result codes passed to RenvorioSDK.onResult and on to the SDK listener. Values run from 0 to 20
 * without gaps, one code per outcome.
 */
public class RenvorioCode
{
/**
*	网络错误
*/
public static final int CODE_NO_NETWORK = 0;
/**
* 初始化成功
*/
public static final int CODE_INIT_SUCCESS = 1;
/**
* 初始化失败
*/
public static final int CODE_INIT_FAIL = 2;
/**
* Sdk未初始化
*/
public static final int CODE_UNINIT = 3;
/**
* 登陆成功
*/
public static final int CODE_LOGIN_SUCCESS = 4;
/**
* 登陆失败
*/
public static final int CODE_LOGIN_FAIL = 5;
/**
* 登陆超时
*/
public static final int CODE_LOGIN_TIMEOUT = 6;
/**
* 未登陆
*/
public static final int CODE_UNLOGIN = 7;
/**
* 登出成功
*/
public static final int CODE_LOGOUT_SUCCESS = 8;
/**
* 登出失败
*/
public static final int CODE_LOGOUT_FAIL = 9;
/**
* 支付成功
*/
public static final int CODE_PAY_SUCCESS = 10;

/**
 * Payment failed.
 */
public static final int CODE_PAY_FAIL = 11;
/**
* 支付取消
*/
public static final int CODE_PAY_CANCEL = 12;
/**
* 渠道切换登陆成功
*/
public static final int CODE_SWITCHLOGIN_SUCCESS = 13;
/**
* 渠道切换登录失败
*/
public static final int CODE_SWITCHLOGIN_FAIL = 14;
/**
* Extra回调成功
*/
public static final int CODE_SUBMITEXTRA_SUCCESS = 15;
/**
* Extra回调失败
*/
public static final int CODE_SUBMITEXTRA_FAIL = 16;
/**
* 退出成功
*/
public static final int CODE_EXIT_SUCCESS = 17;
/**
* 退出失败
*/
public static final int CODE_EXIT_FAIL = 18;
/**
* 游戏方账号切换成功
*/
public static final int CODE_GAME_SWITCHLOGIN_SUCCESS = 19;
/**
* 游戏方账号切换失败
*/
public static final int CODE_GAME_SWITCHLOGIN_FAIL = 20;

public RenvorioCode()
{
}
}
