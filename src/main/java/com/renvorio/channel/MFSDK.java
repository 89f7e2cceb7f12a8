/*
 * Adapts Renvorio SDK calls for init, login, pay, role reporting, account switching and exit onto
 * JaldaroManager, and turns each Jaldaro callback into a RenvorioSDK result code. Config comes
 * from manifest meta-data and channel params, and it must be parsed before initSDK starts the
 * optional tracking SDKs, registers the Jaldaro callback and lifecycle hooks, and marks the state
 * inited. Login, pay and role submissions each post a report to the server on a shared executor,
 * store the outcome in a static status field, and run the follow-up on the handler thread. Pay
 * reaches JaldaroManager.pay only after the server report returns status 200.
 */
package com.renvorio.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.renvorio.channel.been.UserClientUpData;
import com.renvorio.channel.been.UserPayUpData;
import com.renvorio.channel.been.UserRoleUpData;
import com.renvorio.channel.util.RenvorioConstant;
import com.renvorio.channel.util.RenvorioHttpManager;
import com.renvorio.channel.util.RenvorioMyExecutorService;
import com.renvorio.channel.util.RenvorioURLMarker;
import com.jaldaro.sdk.JaldaroCallBack;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.data.JaldaroLoginResult;
import com.elbedex.renvorio.RenvorioActivityCallbackAdapter;
import com.elbedex.renvorio.RenvorioCode;
import com.elbedex.renvorio.RenvorioLoginResult;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.data.RenvorioPayParams;
import com.elbedex.renvorio.data.RenvorioSDKConfigData;
import com.elbedex.renvorio.data.RenvorioUserExtraData;
import com.elbedex.renvorio.utils.RenvorioLogUtils;
import com.elbedex.renvorio.utils.RenvorioSDKTools;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that maps RenvorioSDK calls onto JaldaroManager. It reports login, role and pay
 * data to the server around the matching channel step.
 */
public class MFSDK{
	
	
	/**
	 * getInstance creates this on first call, with no synchronization.
	 */
	private static MFSDK mInstance;
	
	/**
	 * Only initSDK(Activity, params) sets this. Meta-data reads, request maps, dialogs and toasts
	 * all use it, so a call that comes before that init has no context.
	 */
	private Activity mContext;

	private String isTea;//是否调用TGA SDK（1为开启,0为关闭）
	private String isBaidu;//是否调用百度SDK（1为开启,0为关闭）
	private String isUM;//是否调用友盟统计SDK（1为开启,0为关闭）
	private String teaAppName;//TGA产品应用名字
	private String channelId;//渠道号
	private String teaChannel;//TGA平台渠道
	private String teaAid;//TGA产品应用id
	/**
	 * Server-side user id, taken from the login report's response on the handler thread. It stays
	 * null until a login report succeeds, and role reports send it as it stands.
	 */
	private String userId;
	private String appId;
	private String appKey;
	
	/**
	 * Created in initSDK and bound to the Looper of the calling thread. Each report's worker
	 * runnable posts its follow-up through it, so UI work and retries run on that thread.
	 */
	private Handler mHandler;
	/**
	 * Counts failed pay reports. The failure handler retries while the count is at most 3. For
	 * example, failures 1 to 3 each resend, and failure 4 shows a toast instead.
	 */
	private int mFail = 0;
	/**
	 * Last parsed response of each report kind. The failure handlers log its message when it is
	 * set.
	 */
	private UserClientUpData userClientUpData;
	private UserPayUpData userPayUpData;
	private UserRoleUpData userRoleUpData;
	private ExecutorService executorService;
	/**
	 * Status of the latest report of each kind. Each one is set to loading, overwritten by the
	 * matching init*NetData call, and then read in the same executor runnable.
	 */
	private static int loadStatusLogin;
	private static int loadStatusPay;
	private static int loadStatusRoleUp;
	/**
	 * Values are grouped by report kind: 1xx login, 2xx pay, 4xx role. LOADLIMITPAY marks server
	 * status 3001, which blocks the payment.
	 */
	private static final int LOADINGLOGIN = 101;
	private static final int LOADERRORLOGIN = 102;
	private static final int LOADSUCCESSLOGIN = 103;
	private static final int LOADINGPAY = 201;
	private static final int LOADERRORPAY = 202;
	private static final int LOADSUCCESSPAY = 203;
	private static final int LOADLIMITPAY = 204;
	private static final int LOADINGROLEUP = 401;
	private static final int LOADERRORROLEUP = 402;
	private static final int LOADSUCCESSROLEUP = 403;
	
	/**
	 * Incremented on each failed login report, with a retry only while it stays below 3. Failure 1
	 * gives count 1 and a retry, failure 2 gives 2 and a retry, and failure 3 gives 3 and stops,
	 * so there are at most three attempts.
	 */
	private int loginRetryCount=0;

	/**
	 * isInited compares ordinals, so the declaration order is part of the logic. StateInited and
	 * every later state count as inited.
	 */
	enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}
	private SDKState state = SDKState.StateDefault;
	
	
	private MFSDK(){
		
	}
	public static MFSDK getInstance(){
		if(mInstance == null){
			mInstance = new MFSDK();
		}
		return mInstance;
	}
	/**
	 * 从meta-data和渠道参数加载基本配置信息
	 * @param params
	 */
	private void parseSDKParams(RenvorioSDKConfigData params){
		
		// appId and appKey are read from manifest meta-data through mContext, so mContext must be
		// set before this runs. Both are also copied into RenvorioConstant.
		appId = RenvorioSDKTools.getMetaData(mContext, "renvorio_appid");
		RenvorioConstant.appId = appId;
		appKey = RenvorioSDKTools.getMetaData(mContext, "renvorio_appkey");
		RenvorioConstant.appkey = appKey;
		
		// initSDK calls equals on isTea, isBaidu and isUM, so these three params must be present.
		channelId = params.getString("renvorio_channelid");
		isTea = params.getString("renvorio_is_tea");
		teaAid = params.getString("renvorio_tea_id");
		teaAppName = params.getString("renvorio_tea_appname");
		teaChannel = params.getString("renvorio_tea_channel");
		isBaidu = params.getString("renvorio_is_baidu");
		isUM = params.getString("renvorio_is_um");
	}
    
	public void initSDK(Activity context,RenvorioSDKConfigData params){
		// mContext must be assigned before parseSDKParams, which reads meta-data through it.
		mContext = context;
		parseSDKParams(params);
        initSDK(context);
    }
	
	/**
	 * Requires parseSDKParams to have run first. The Handler created here binds to the calling
	 * thread's Looper, and every network result is posted back to that thread.
	 */
	public void initSDK(Activity context){
		// StateIniting keeps isInited false until the end of this method.
		state = SDKState.StateIniting;
		// initTea parses teaAid with Integer.parseInt, so when isTea is "1", teaAid must be
		// numeric.
		if(isTea.equals("1")){
			initTea(context, teaAid, teaAppName, teaChannel);
			
		}
		if(isBaidu.equals("1")){
			initBaidu(context);
		}
		if(isUM.equals("1")){
			// 友盟统计
			JaldaroManager.initUMData(context, "YOUR_UMENG_APPKEY", "channel", false);
		}
		// The executor and handler are created here, so upLogin, upPay and upRoleData depend on
		// init having run.
		executorService = RenvorioMyExecutorService.getExecutorService();
		mHandler = new Handler();
		JaldaroManager.getInstance().init(context,true,"YOUR_GAME_ID",new JaldaroCallBack() {

			@Override
			public void JaldaroRegisterSuccessCallBack(String uid) {

			}

			@Override
			public void JaldaroRegisterErrorCallBack(String msg) {

			}

			@Override
			public void JaldaroLoginSuccessCallBack(JaldaroLoginResult jaldaroLoginResult) {
				// uid is stored in RenvorioConstant.uid, where pay and submitExtra read it later.
				state = SDKState.StateLogined;
				RenvorioLogUtils.d("MFSDK游戏收到回调 登录成功："+jaldaroLoginResult.getUid());
				RenvorioConstant.uid = jaldaroLoginResult.getUid();
				// Age gate. At 18 or older, the game gets the login result and the server report
				// is sent. Below 18, for example age 17, no login result is sent and
				// showAntiDialog ends the process on tap.
				if(jaldaroLoginResult.getAge()>=18){
					RenvorioLoginResult result = encodeLoginResult(jaldaroLoginResult.getUid(),jaldaroLoginResult.getUserName(),
							jaldaroLoginResult.getSessionId(),jaldaroLoginResult.getAge(),jaldaroLoginResult.isRealAuth());
					RenvorioSDK.getInstance().onLoginResult(result);
					JSONObject jsonObject = new JSONObject();
					// If a put throws, info stays null and the report is still sent with null
					// info.
					String info = null;
					try {
						jsonObject.put("uid",jaldaroLoginResult.getUid());
						jsonObject.put("token",jaldaroLoginResult.getSessionId());
						jsonObject.put("age",jaldaroLoginResult.getAge());
						jsonObject.put("real_auth",jaldaroLoginResult.isRealAuth());
						info = jsonObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//游戏上报数据--无角色
					upLogin(jaldaroLoginResult.getUid(),channelId,"",info);

				}else{
					//小于18岁
					showAntiDialog();
				}

			}

			@Override
			public void JaldaroLoginErrorCallBack(String msg) {
				RenvorioLogUtils.d("MFSDK游戏收到回调 登录失败："+msg);
				// Relays the Jaldaro message unchanged as the failure text.
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_LOGIN_FAIL, msg);
			}

			@Override
			public void JaldaroLoginPageClose() {

			}

			@Override
			public void JaldaroLogoutSuccessCallBack() {
				RenvorioLogUtils.d("MFSDK游戏收到回调 注销成功~");
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_LOGOUT_SUCCESS, "登出成功");
			}

			@Override
			public void JaldaroLogoutErrorCallBack(String msg) {
				RenvorioLogUtils.d("MFSDK游戏收到回调 注销失败~");
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_LOGOUT_FAIL, "注销失败");
			}

			@Override
			public void JaldaroNotLoginCallBack() {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_UNLOGIN, "还没有登录");
			}

			@Override
			public void JaldaroPaySuccessCallBack() {
				RenvorioLogUtils.d("MFSDK游戏收到回调 支付成功 ordeId = ");
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_PAY_SUCCESS, "支付成功");
			}

			@Override
			public void JaldaroPayErrorCallBack(String msg) {
				RenvorioLogUtils.d("MFSDK游戏收到回调 失败支付 : "+msg);
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_PAY_FAIL, msg);
			}

			@Override
			public void JaldaroSwitchAccountErrorCallBack(String msg) {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_SWITCHLOGIN_FAIL, "切换账号失败");
			}

			@Override
			public void JaldaroSwitchAccountSuccessCallBack() {
				RenvorioLogUtils.d("MFSDK游戏切换账号成功~");
				// Goes back to StateLogin, where it stays until the next login-success callback.
				state = SDKState.StateLogin;
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_SWITCHLOGIN_SUCCESS, "切换账号成功");
			}

			@Override
			public void JaldaroClose() {

			}

			@Override
			public void JaldaroExitSuccessCallBack() {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_EXIT_SUCCESS, "退出成功");
			}

			@Override
			public void JaldaroExitErrorCallBack(String msg) {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_EXIT_FAIL, "退出失败");
			}

			@Override
			public void JaldaroPayClose() {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_PAY_CANCEL, "支付取消");
			}

			@Override
			public void JaldaroSubmitGameroleSuccessCallBack() {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_SUBMITEXTRA_SUCCESS, "上报成功");
			}

			@Override
			public void JaldaroSubmitGameroleErrorCallBack(String msg) {
				RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_SUBMITEXTRA_FAIL, "上报失败");
			}
		});

		
		// Sent as soon as the channel init call returns, once the state says inited.
		state = SDKState.StateInited;
		RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_INIT_SUCCESS, "初始化成功");
		// Resume and pause reach the tracking SDK only while JaldaroManager.isTea is set. Destroy
		// closes the float ball, and permission results are forwarded to JaldaroManager.
		RenvorioSDK.getInstance().setActivityCallback(new RenvorioActivityCallbackAdapter(){

			@Override
			public void onResume() {
				super.onResume();
				RenvorioLogUtils.d("MFSDK--onResume------------- "); 
				if(JaldaroManager.isTea){
					JaldaroManager.TeaResume(context);
				}	
			}
			
			@Override
			public void onPause() {
				super.onPause();
				if(JaldaroManager.isTea){
					JaldaroManager.TeaPause(context);
				}
			}
			
			@Override
			public void onDestroy() {
				super.onDestroy();
				JaldaroManager.setCloseFloatball();
			}
			
			@Override
			public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				super.OnRequestPermissionsResult(requestCode, permissions, grantResults);
				JaldaroManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
			}

		});
		
	}
	
	private void initTea(Activity context,String aId,String appName,String teaChannel){
		// A non-numeric aId throws NumberFormatException out of initSDK.
		int id = Integer.parseInt(aId);
		JaldaroManager.initTea(context, id, appName, teaChannel);
		
	}
	
	private void initBaidu(Activity context){
		JaldaroManager.initBaiduOperationSDK(context, true);
	}
	
	/**
	 * Channel and appid come from the most recently parsed params.
	 */
	private RenvorioLoginResult encodeLoginResult(String uid,String nickname,String token,int age,boolean isRealAuth){
	        // channelId and appId come from the last parseSDKParams call.
	        RenvorioLoginResult result = new RenvorioLoginResult();
	        result.setUid(uid);
	        result.setNickname(nickname);
	        result.setToken(token);
	        result.setChannel(channelId);
	        result.setAppid(appId);
	    	result.setAge(age);
	    	result.setRealName(isRealAuth);
	    	RenvorioLogUtils.d(result.toString());
	        return result;
	}
	
	public void login(Activity context, RenvorioSDKConfigData params){
		// Re-parses params with the mContext set by the earlier initSDK.
		parseSDKParams(params);
		login(context);
    }
	
	public void login(Activity context){
		// Only launches JaldaroLoginActivity. The outcome arrives through the login success or
		// error callback registered in initSDK.
		state = SDKState.StateLogin;
		RenvorioLogUtils.d("MFSDK登录开始--------------------");
		Intent renvorioIntent=new Intent(context, JaldaroLoginActivity.class);
		context.startActivity(renvorioIntent);
	}
	
	/**注销账号
	 * 
	 */
    public void logout(Activity context){
    	JaldaroManager.LoginOut();
    }
    
    public boolean isInited(){
		// Example: StateLogin has ordinal 3, which is at least StateInited's 2, so the result is
		// true. StateIniting has ordinal 1, so the result is false.
		return (state.ordinal() >= SDKState.StateInited.ordinal());
	}
    
    public void pay(Activity activity, RenvorioPayParams params){
    	// Both guards report a result code and return before any request is made.
    	if (!isInited()) {
            RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_UNINIT, "The sdk is not inited.");
            return;
        }

        if (!RenvorioSDKTools.isNetworkAvailable(activity)) {
            RenvorioSDK.getInstance().onResult(RenvorioCode.CODE_NO_NETWORK, "The network now is unavailable");
            return;
        }
        // The raw price is passed here, and upPay scales it by 100 for the report. The uid is the
        // one stored by the last successful login.
        upPay( params,  RenvorioConstant.uid,  channelId,  params.getOrderOn(),  params.getPrice(), params.getServerId(), params.getServerName(),
        		params.getProductName(), params.getRoleId(), params.getRoleName());
        
    }
    
    
    public void submitExtra(final Activity activity, final RenvorioUserExtraData extra){
    	// userId is whatever the login report stored, or null if that report has not succeeded.
    	// Server id and role level are turned into strings with +"".
    	upRoleData(channelId, RenvorioConstant.uid, userId, extra.getServerID()+"", extra.getServerName(), extra.getRoleID(), extra.getRoleName(), extra.getRoleLevel()+"", extra.getVip());
    }
    
    public void switchLogin(final Activity activity){
    	JaldaroManager.SwitchAccount();
    }
    
    public void exit(final Activity activity){
    	JaldaroManager.exit();
    }
    
    
    private void upLogin(final String uid,final String channelid,final String username,final String cpInfo) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// initLoginNetData overwrites this status, and any exception maps to
					// LOADERRORLOGIN. A response that fails to parse leaves the status at
					// LOADINGLOGIN, which also falls into the failure branch.
					loadStatusLogin = LOADINGLOGIN;
					try { initLoginNetData(uid,channelid,username,cpInfo); } catch (Exception e) { loadStatusLogin = LOADERRORLOGIN; }
					if(loadStatusLogin == LOADSUCCESSLOGIN){
						mHandler.post(new Runnable() {//mHandler.post代表回主线程更改UI
							@Override
							public void run() {
								RenvorioLogUtils.d("UserClientUp上报成功");
								
								// Reads the response stored by initLoginNetData on the worker
								// thread.
								userId = userClientUpData.getId();
							}
						});
					}else{
						mHandler.post(new Runnable() {//mHandler.post代表回主线程更改UI
							@Override
							public void run() {
								if(userClientUpData!=null){
									RenvorioLogUtils.d("UserClientUp"+userClientUpData.getMessage());
								}else{
									RenvorioLogUtils.d("UserClientUp上报失败");
								}
								
								// The count is shared across attempts. See loginRetryCount for the
								// limit.
								loginRetryCount ++;
								if (loginRetryCount<3){
									upLogin(uid,channelId,"",cpInfo);
								}

							}
						});
					}
				} catch (Exception e) {}
			}
		});
	}
    
	private void initLoginNetData(String uid,String channelId, String nickname,String info) throws IOException {
		
		// The login map is built twice: once for the log line and once for the post.
		String urlPath = RenvorioURLMarker.makeLoginUrl();
		RenvorioLogUtils.d("UserClientUp_para:"+RenvorioURLMarker.makeLoginMap(mContext,uid,channelId,nickname,info).toString());

		String result = RenvorioHttpManager.post(urlPath, RenvorioURLMarker.makeLoginMap(mContext,uid,channelId,nickname,info));
		RenvorioLogUtils.d("UserClientUp_result:"+result);
		// A null or empty response is an error. If getData returns null, the status is left
		// unchanged.
		if(result==null || "".equals(result)){
			loadStatusLogin = LOADERRORLOGIN;
		}else{
			UserClientUpData res = UserClientUpData.getData(result);
			if (res != null) {
				userClientUpData = res;
				// Only status_code 200 counts as success.
				if(userClientUpData.getStatus_code()==200){
					loadStatusLogin = LOADSUCCESSLOGIN;
				}else{
					loadStatusLogin = LOADERRORLOGIN;
				}
			}
		}
	}
	
	private void upRoleData(final String channelid,final String uid,final String user_id,final String server_id,final String server_name,
			final String role_id ,final String role_name,final String role_level,final String vip) {
		
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatusRoleUp = LOADINGROLEUP;
					try { initRoleNetData(channelid,uid,user_id,server_id,server_name,role_id,role_name,role_level,vip); } catch (Exception e) { loadStatusRoleUp = LOADERRORROLEUP; }
					// On success, the role data is also passed to JaldaroManager.uploadPart. A
					// failure is only logged and is not retried.
					if(loadStatusRoleUp == LOADSUCCESSROLEUP){
						mHandler.post(new Runnable() {//mHandler.post代表回主线程更改UI
							@Override
							public void run() {
								RenvorioLogUtils.d("UserRoleUp上报成功");
								JaldaroManager.uploadPart(server_id+"",server_name,role_id,role_name,role_level);
							}
						});
					}else{
						mHandler.post(new Runnable() {//mHandler.post代表回主线程更改UI
							@Override
							public void run() {
								if(userRoleUpData!=null){
									RenvorioLogUtils.d("UserRoleUp"+userRoleUpData.getMessage());
								}else{
									RenvorioLogUtils.d("UserRoleUp上报失败");
								}

							}
						});
					}
				} catch (Exception e) {}
			}
		});
	}
	
	private void initRoleNetData(String channelid,String uid,String user_id,String server_id,String server_name,
			String role_id,String role_name,String role_level,String vip) throws IOException {
		
		String urlPath = RenvorioURLMarker.makeRoleUpUrl();
		RenvorioLogUtils.d("UserRoleUp_para:"+RenvorioURLMarker.makeRoleUpMap(mContext,channelid,uid,user_id,server_id,server_name,role_id,role_name,role_level,vip).toString());
		String result = RenvorioHttpManager.post(urlPath, RenvorioURLMarker.makeRoleUpMap(mContext,channelid,uid,user_id,server_id,server_name,role_id,role_name,role_level,vip));
		RenvorioLogUtils.d("UserRoleUp_result:"+result);
		if(result==null || "".equals(result)){
			loadStatusRoleUp = LOADERRORROLEUP;
		}else{
			UserRoleUpData res = UserRoleUpData.getData(result);
			if (res != null) {
				userRoleUpData = res;
				// Only status_code 200 counts as success.
				if(userRoleUpData.getStatus_code()==200){
					loadStatusRoleUp = LOADSUCCESSROLEUP;
				}else{
					loadStatusRoleUp = LOADERRORROLEUP;
				}
			}
		}
	}
	
	private void upPay(final RenvorioPayParams params,final String uid,final String channelId,final String game_no,
			final double amount,final String server_id,final String server_name,final String product_name, 
			final String role_id,final String role_name) {
		
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatusPay = LOADINGPAY;
					// The price is scaled by 100 for the report, so 6.0 is sent as 600.0. A retry
					// receives the unscaled amount again, so the scaling happens once per attempt
					// and does not compound.
					try { initPayNetData(uid,channelId, game_no, amount * 100, server_id, server_name, product_name, role_id, role_name); } catch (Exception e) { loadStatusPay = LOADERRORPAY; }
					if(loadStatusPay == LOADSUCCESSPAY){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								RenvorioLogUtils.d("UserPayUp上报成功");
								
								// Recomputed from params on the handler thread and passed as the
								// double's string, for example "600.0".
								double price = params.getPrice() * 100;
								//调用支付sdk
		    					JaldaroManager.pay(price+"", params.getServerId(), params.getServerName(), params.getRoleId(), 
		    							params.getRoleName(), params.getProductName(), params.getExtension(), params.getOrderOn());
							}
						});
					}else if(loadStatusPay == LOADLIMITPAY){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showMessage(false,"该渠道充值入口关闭，请联系渠道客服。");
							}
						});
						}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								
								// Each retry resends with the same arguments through a fresh upPay
								// submission.
								mFail ++;
								if (mFail <= 3){
									upPay(params,uid,channelId,  game_no,  amount,   server_id,   server_name, product_name, 
								 role_id,  role_name);
								} else {
									// Once retries are used up, the toast shows the server's
									// message if a response was parsed, and otherwise a generic
									// server-error text.
									if (userPayUpData != null) {
										RenvorioLogUtils.d("UserPayUp" + userPayUpData.getMessage());
										Toast.makeText(mContext, userPayUpData.getMessage(), Toast.LENGTH_SHORT).show();
								    } else {
								    	RenvorioLogUtils.d("UserPayUp上报失败");
								    	Toast.makeText(mContext, "服务器故障,请联系客服", Toast.LENGTH_SHORT).show();
								    }
								}
								
							}
						});
					}
				} catch (Exception e) {}
			}
		});
	}
	private void initPayNetData(String uid,String channelId, String game_no,Double amount, String server_id
			,String server_name,String product_name, String role_id,String role_name) throws IOException {
		String urlPath = RenvorioURLMarker.makePayUrl();
		RenvorioLogUtils.d("PayUp_para:"+RenvorioURLMarker.makePayMap(mContext,uid,channelId, game_no, amount, server_id, server_name,product_name,role_id,role_name).toString());
		String result = RenvorioHttpManager.post(urlPath, RenvorioURLMarker.makePayMap(mContext,uid,channelId, game_no, amount, server_id, server_name,product_name,role_id,role_name));
		RenvorioLogUtils.d("PayUp_result:"+result);
		if(result==null || "".equals(result)){
			loadStatusPay = LOADERRORPAY;
		}else{
			UserPayUpData res = UserPayUpData.getData(result);
			if (res != null) {
				userPayUpData = res;
				// Status 200 lets the payment go ahead, 3001 is the limit case, and anything else
				// is treated as failure.
				if(userPayUpData.getStatus_code()==200){
					loadStatusPay = LOADSUCCESSPAY;
				}else if(userPayUpData.getStatus_code()==3001){
					loadStatusPay = LOADLIMITPAY;
				}else{
					loadStatusPay = LOADERRORPAY;
				}
			}
		}
	}
	
	/**
	 * With isClose true, the button ends the whole process.
	 */
	private void showMessage(final boolean isClose,String message){
    	 // Built on mContext and shown from the handler thread. Because it is not cancelable, only
    	 // the button closes it.
    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);  
         alertDialog.setTitle("提 示"); 
         alertDialog.setMessage(message); 
         alertDialog.setCancelable(false);
         alertDialog.setPositiveButton("取消",  
                 new DialogInterface.OnClickListener() {  
              
                     @Override  
                     public void onClick(DialogInterface dialog, int which) {  
                    	 if(isClose){
                    		 dialog.dismiss();  
                    		 // Ends the whole process, not just the activity.
                    		 System.exit(0);
                    	 }else{
                    		 dialog.dismiss(); 
                    	 }
                         
                     }  
                 });  
         alertDialog.show();
         
    }
	
	/**
	 * Not cancelable, and its only button ends the process, so an under-18 account cannot continue
	 * playing.
	 */
	private void showAntiDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("健康公告");
		alertDialog.setMessage("根据游戏《健康系统》规则，您未满18周岁，当前是不能再继续游戏");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		alertDialog.show();
	}
	
	

}
