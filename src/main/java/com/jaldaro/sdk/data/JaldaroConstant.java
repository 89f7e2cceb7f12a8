/*
 * Holds the SDK's shared constants and mutable static state: endpoint paths, request parameter
 * keys, and a process-wide cache of session, device, view and screen values. Every field is
 * static, so any class reading or writing one sees the same value, and each non-final field holds
 * whatever was last assigned to it. The path constants carry no leading slash while both domain
 * strings end in one. The parameter constants are the literal key names that requests carry.
 */
package com.jaldaro.sdk.data;

import android.view.WindowManager;

import com.jaldaro.sdk.JaldaroCallBack;
import com.jaldaro.sdk.custom.JaldaroFloatCloseView;
import com.jaldaro.sdk.custom.JaldaroFloatView;
import com.jaldaro.sdk.download.DownloadManagerControl;

/**
 * 
 * 常量信息
 */
public class JaldaroConstant {
	// 返回错误的标识码
	public static final int ErrorCode = -8888;

	// 微信支付之后返回给客户端的消息码
	public static final int INTENT_WX_PAY_RESULT_CODE = 2002;

	// 百度定位IP
	public static String baiduIp;

	/**
	 * The floating views, the WindowManager that hosts them and their layout params are static so
	 * separate screens reach the same instances; each is null until some code assigns it.
	 */
	public static JaldaroFloatView mFloatView;
	public static JaldaroFloatCloseView mFloatCloseView;
	public static WindowManager mWindowManager;
	public static WindowManager.LayoutParams mFloatViewParams;
	public static WindowManager.LayoutParams mFloatCloseViewParams;
	/**
	 * Single shared download controller; null until assigned.
	 */
	public static DownloadManagerControl downloadManagerControl;
	/**
	 * One callback slot for the whole SDK: assigning a new callback replaces the old one, so only
	 * the latest is reachable here.
	 */
	public static JaldaroCallBack mCallBack;

	/** 图片缓存的目录 */
	public static final String CacheDir = "syflsdk";

	/** WebView 缓存的目录 */
	public static final String APP_CACAHE_DIRNAME = "/syfl_sdk_webcache";

	// Debug 路径
	public static String DomainTest = "https://api-test.sdk.example/";
	// 正式服路径
	public static String DomainTrue = "https://api.sdk.example/";
	// 版本号
	public final static String sdkVer = "3.0.0";

	/************************* 请求接口名 start *********************************/
	public static final String Method = "method";
	/**
	 * Endpoint paths relative to the chosen domain; most sit under api/uc, while the registration,
	 * tourist-login and password-reset paths sit under api/user and the rule text under site.
	 */
	public static final String NameRegisterApi = "api/user/register";
	public static final String NameLogin = "api/uc/user-login";
	public static final String NameLogout = "api/uc/user-logout";
	public static final String TouristLogin = "api/user/random";// 游客登陆
	/**
	 * NameGamePay, NamePay and NameWechatOrder differ only in their trailing segments, so a typo
	 * here silently targets a different endpoint.
	 */
	public static final String NameGamePay = "api/uc/pay/app";
	public static final String NamePay = "api/uc/pay";
	public static final String NameWechatOrder = "api/uc/dopay/app";
	public static final String NameRegisterRealauth = "api/uc/register-realauth";// 实名注册
	public static final String NameCouponDiscount = "api/uc/pay/get-amount";// 优惠券金额
	public static final String NameSubmitGamerole = "api/uc/submit-gamerole";// 提交游戏角色
	public static final String NameAnnounce = "api/uc/get-announce";// 公告
	public static final String NameSupportApi = "api/uc/support-data";// 推广素材
	public static final String NameUsercenterInfo = "api/uc/usercenter-info";// 用户中心资料
    public static final String NameUserspendList = "api/uc/userspend-list";// 充值记录
    /**
     * TrumpetListApi, TrumpetApi and AddTrumpetApi share the assist suffix and differ only by get,
     * inter and add.
     */
    public static final String TrumpetListApi = "api/uc/get/assist";// 金喇叭列表
	public static final String TrumpetApi = "api/uc/inter/assist";// 发金喇叭信息
	public static final String ModifyTrumpetApi = "api/uc/userplay/info-modify";// 修改游戏内昵称
	public static final String ModifyNickName = "api/uc/user/profile-update";// 修改用户资料
	public static final String ParaJudgeUntyingApi = "api/uc/check-unbind";// 判断和检测是否需要绑定手机
	public static final String VerificationCode = "api/uc/user/mobile-code";// 获取验证码
	public static final String UnbindMobile = "api/uc/user/mobile-unbind";// 解除绑定
	public static final String ChangeMobile = "api/uc/user/mobile-change";// 修改绑定
	public static final String ParaReplaceAccountApi = "api/uc/replace-account";// 更改账号
	public static final String AddTrumpetApi = "api/uc/add/assist";// 金喇叭增加金币
	public static final String NameWelfareApi = "api/uc/welfare-center";// 福利礼包
	public static final String NameGiftBagApi = "api/uc/user-welfare";// 领取福利礼包
	public static final String ModifyPasswordApi = "api/uc/user/pwd-update";//修改密码
	public static final String NameStrongUpdate = "api/uc/force-update";//强更
	public static final String NameNotices = "api/uc/user/notices-list";// 用户消息列表
	public static final String NameNoticeMarkRead = "api/uc/user/notices-read";// 标记消息已读
	
	/**
	 * CheckRealauth and NameRegisterRealauth are separate paths; the first is the age and
	 * real-name query.
	 */
	public static final String CheckRealauth = "api/uc/check-realauth";// 获取年龄
	
	/************************ 注册与忘记密码接口 start****************************************/
	public static final String NameRegisterToken = "api/user/register/token";// 判断能否注册
	/**
	 * These three belong to the registration flow: the token check, the registration SMS code and
	 * the agreement text.
	 */
	public static final String NameRegisterMobileCode = "api/user/register/mobile-code";// 发送注册验证码
	public static final String NameRegisterRule = "site/register-rule";// 协议内容
	
	/**
	 * The reset flow uses two calls: first request a verify code, then submit the new password.
	 */
	public static final String NamePasswordResetVerifyCode = "api/user/password/reset/verify-code";// 忘记密码,重置密码时，发送验证码
	public static final String NamePasswordReset = "api/user/password/reset";// 忘记密码,重置密码
	/************************ 注册与忘记密码接口 end****************************************/

	/************************* 请求接口名 end *********************************/

	/************************* 请求参数名 start *********************************/
	public static final String ParaDeviceId = "device_id";
	/**
	 * Keys written into request parameters; each constant's value is the exact name sent.
	 */
	public static final String ParaAppId = "app_id";
	public static final String Avatar = "avatar";// 头像
	public static final String NickName = "nickname";// 用户昵称
	public final static String TrumpetUserPlayId = "user_play_id";// 用户游戏Id
	public final static String ParaRoleId = "role_id";// 游戏角色Id
	public final static String ParaRoleName = "role_name";// 游戏角色名称
	public final static String ParaRoleLevel = "role_level";// 游戏角色等级
	public final static String ParaOrderNo = "order_no";// 游戏的订单号
	public final static String ParaUseCash = "use_cash";// 是否使用游戏币
	public static final String ParaCouponUserId = "coupon_user_id";// 优惠券ID组
	public static final String ParaPromoteCode = "promote_code";
	/**
	 * Same value as NickName, so either constant produces the identical parameter key.
	 */
	public static final String TrumpetNickName = "nickname";
	public static final String ParaMobile = "mobile";
	public static final String ParaModel = "model";// 手机型号
	public static final String ParaVersionCode = "version_code";// app版本号
	public static final String ParaPkgName = "pkg_name";
	public static final String ParaIdentifier = "identifier";
	public static final String ParaSize = "size";
	public static final String ParaEncrypt = "encrypt";// encrypt
	public static final String ParaTs = "ts";
	public static final String ParaSign = "sign";
	public static final String ParaUid = "uid";
	/**
	 * ParmA, ParmB and ParmC are plain key names with no further logic here.
	 */
	public static final String ParmA = "parmA";
	public static final String ParmB = "parmB";
	public static final String ParmC = "parmC";
	public static final String ParaSessionId = "sessionid";
	public static final String ParaTdId = "tdid";
	public static final String ParaAndroidId = "androidid";
	public static final String ParaOsVersion = "osversion";
	public static final String ParaSdkVer = "sdk_ver";
	public static final String ParaProductName = "product_name";
	public static final String ParaPrice = "price";
	public static final String ParaProductDec = "product_dec";
	public static final String ParaPayType = "paytype";
	public static final String ParaPayTypeChannel = "paytype_channel";
	public static final String ParaExtend = "extend";
	public static final String ParaToken = "token";
	public static final String ParaVisitor = "visitor";
	public static final String ParaServerId = "server_id";
	public static final String ParaServerName = "server_name";
	public static final String ParaIdCard = "idcard";// 身份证号码
	public static final String ParaName = "name";// 真实姓名
	public static final String ParaMobileCode = "mobile_code";// 短信验证码
	public static final String ParaAccount = "account";// 账号
	public static final String ParaNewAccount = "new_account";// 更改后的账号
	/**
	 * ParaPassword and PWD hold the same key, as do ConfirPWD and ParaPasswordConfirmation;
	 * changing only one of a pair makes call sites send different keys for the same field.
	 */
	public static final String ParaPassword = "password";
	public static final String PWD = "password";// 密码
	public static final String ConfirPWD = "password_confirmation";// 确认密码
	public static final String OldPWD = "old_password";// 旧密码
	public static final String ParaPasswordConfirmation = "password_confirmation";
	public static final String ParaLastId = "last_id";
	public static final String ParaAmount ="amount";
	public static final String ParaIds = "ids";//领取过的福利礼包

	/************************* 请求参数名 end *********************************/

	/******************************** 一层缓存 start *************************************/
	public static Boolean isTrueMode;
	/**
	 * Not final: starts at 1, and any class may overwrite it for every later reader.
	 */
	public static int ENCRYPT = 1;
	/**
	 * Unlike the other cache strings, which start null, this one is initialized, so readers see a
	 * non-null value unless something assigns null.
	 */
	public static String deviceId = "000000";
	/**
	 * appkey, appId, promoteCode and sessionId start null and stay null until assigned.
	 */
	public static String appkey;
	public static String appId;
	public static String promoteCode;
	public static String sessionId;

	// 返回字段
	public static String model;
	/**
	 * These response-derived fields are plain statics with no synchronization, so a write on one
	 * thread is not guaranteed visible to another.
	 */
	public static String tdId;
	public static String androidId;// android id 64位
	public static String packageName;// 包名
	public static String provider;// 运营商
	public static String mobile;
	public static String uid;
	public static String topNotice;
	public static String qqCustomService;
	public static String currentapiVersion;// 当前接口版本号

	/******************************** 一层缓存 end *************************************/

	public static int screenHeight = 0;
	/**
	 * All four screen metrics start at zero; any size or scale derived from them before assignment
	 * works with 0.
	 */
	public static int screenWidth = 0;
	public static float screenDensity = 0.0f;
	public static int statusBarHeight = 0;
}
