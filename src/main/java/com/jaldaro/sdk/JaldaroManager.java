/*
 * Central entry point of a game SDK. It keeps all of its state in static fields and shares the
 * login state through JaldaroConstant.sessionId and uid. init must run first, because it sets the
 * executor, the handler and the context that every other method uses; it then reads manifest
 * meta-data and device data, restores the saved session and starts an update check. Each server
 * action (role upload, logout, account switch, exit, cloud order, update) follows the same path:
 * it submits a Runnable to the shared executor, a private initNet method posts the request and
 * records the outcome in a static status field and a static data field, and the result is posted
 * through mHandler to JaldaroConstant.mCallBack. The remaining helpers drive the floating ball,
 * the analytics agents and the permission flow.
 */
package com.jaldaro.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameActionListener;
import com.baidu.operationsdk.BDGameSDK;
import com.baidu.operationsdk.commonlib.OperationAction;
import com.jaldaro.sdk.custom.JaldaroPermissionDialog;
import com.jaldaro.sdk.data.JaldaroBaiduOrderData;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroStrongUpdateData;
import com.jaldaro.sdk.floatball.FloatBallManager;
import com.jaldaro.sdk.floatball.ball.FloatBallCfg;
import com.jaldaro.sdk.floatball.menu.MenuItem;
import com.jaldaro.sdk.floatball.utils.DensityUtil;
import com.jaldaro.sdk.util.JaldaroAppUtils;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroLogUtils;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUpdateManager;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Every field and most methods are static; the object from getInstance only carries init,
 * customDialog and onRequestPermissionsResult, so the host must keep that instance to forward the
 * permission result.
 */
public class JaldaroManager {

    //请求状态：上报角色/登出，下单，更新
    private static final int LOADING = 101, LOADERROR = 102, LOADSUCCESS = 103;
    /**
     * Codes for loadStatusOrder only; they sit in a separate range from the upload and logout
     * codes, so a value from one flow never equals a code from another.
     */
    private static final int LOADINGORDER = 201, LOADERROR_ORDER = 202, LOADSUCCESS_ORDER = 203;
    /**
     * Codes for loadStatusUpdate only, used by getUpdateData and initNetDataUpdate.
     */
    private static final int LOADINGUpdate = 301, LOADERRORUpdate = 302, LOADSUCCESSUpdate = 303;
    /**
     * Each status is set to its loading code, overwritten by the initNet method, then read, all
     * inside one worker Runnable. Logout, account switch and exit all share loadStatusLogout.
     */
    private static int loadStatusUpload, loadStatusLogout, loadStatusOrder, loadStatusUpdate;

    /**
     * Built in init with no Looper argument, so it binds to the Looper of the thread that calls
     * init; callbacks reach the host on that thread, which is the main thread only if init is
     * called there.
     */
    private static Handler mHandler; //主线程更新UI的Handler
    /**
     * Null until init runs, so any action that reaches submit before init throws a
     * NullPointerException on the caller's thread.
     */
    private static ExecutorService executorService;

    /**
     * Last parsed reply of each flow, read by the posted error Runnable to get the server message.
     * mLogoutData is shared by logout, switch and exit, and a field is only replaced when a reply
     * parses to non-null data.
     */
    private static JaldaroBaseData mUploadPartData, mLogoutData;
    /**
     * Cloud order reply; the success Runnable reads its order id and payment URL after the worker
     * has stored it.
     */
    private static JaldaroBaiduOrderData mOrderData;
    /**
     * Update reply that supplies the URL, content, file name and version code shown by the update
     * dialog.
     */
    private static JaldaroStrongUpdateData mUpdateData;
    /**
     * Context passed to init. initFloatball and the permission confirm button cast it to Activity,
     * so those paths need init to have received an Activity.
     */
    private static Context mContext;
    /**
     * Lazily created by getInstance; there is no other constructor call.
     */
    private static JaldaroManager instance;


    /**
     * Public and static; logout, switch and exit success, and setCloseFloatball, set it to null so
     * that the next initFloatball builds a new manager.
     */
    public static FloatBallManager mFloatballManager;

    static long mDownTime = 0;
    static long mUpTime = 0;

    /**
     * Set only by initBaiduOperationSDK; when false, pay always opens JaldaroPayActivity and never
     * asks BDGameSDK about the environment.
     */
    public static boolean is_baiducloud = false;

    /**
     * True only after initTea gets a positive aid; it gates every TeaAgent call so that the agent
     * is never touched uninitialised.
     */
    public static boolean isTea = false;

    private static int resumed = 0;
    private static boolean isRunInBackground = false;


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static JaldaroManager getInstance() {
        if (instance == null) {
            instance = new JaldaroManager();
        }
        return instance;
    }


    /**************权限*************/

    public JaldaroPermissionDialog customDialog;
    //危险权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    //危险权限请求码
    private static int REQUEST_PERMISSION_CODE = 1;

    /**
     * Order matters here. The executor, context, callback and handler are set first because
     * getUpdateData at the end uses them on another thread. On API 23+ without storage permission,
     * the IMEI and Android ID reads are deferred until onRequestPermissionsResult, so init returns
     * before the user answers the dialog. The saved session restore runs regardless of the
     * permission outcome.
     */
    @SuppressLint("NewApi")
    public void init(Context context, Boolean isTrueMode, String gameId, final JaldaroCallBack cb) {
        // These four statics are what every later call depends on; calling any action before init
        // leaves them null.
        executorService = JaldaroMyExecutorService.getExecutorService();
        mContext = context;
        JaldaroConstant.mCallBack = cb;
        mHandler = new Handler();
        JaldaroConstant.isTrueMode = isTrueMode;

        // Debug logging is switched on for every run, whatever isTrueMode says.
        JaldaroLogUtils.isDebug(true);
        //取出AndroidManifest中的appid，appkey
        JaldaroConstant.appId = JaldaroUtil.getMetaData(mContext, "jaldaro_appid");
        // Values come from meta-data entries in the host manifest under the given names, alongside
        // the app id read just above.
        JaldaroConstant.appkey = JaldaroUtil.getMetaData(mContext, "jaldaro_appkey");
        JaldaroConstant.promoteCode = JaldaroUtil.getMetaData(mContext, "jaldaro_promotecode");
        //初始化SIM卡信息
        JaldaroUtil.getModelSystemSpnCarrier(context);

        //取出包名
        JaldaroUtil.getPackageName(context);
        //取出手机分辨率
        JaldaroUtil.getScreenParameter(context);
        //获取版本号
        JaldaroUtil.getVersionName();
        // Below API 23, permissions are granted at install time, so the else branch reads the
        // device data at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，需要在这里写申请权限的代码
                // 使用自定义的CustomDialog

                JaldaroPermissionDialog.Builder builder = new JaldaroPermissionDialog.Builder(mContext);
                // Cancel only dismisses, so the IMEI and Android ID stay unread for this session
                // unless permission is requested again later.
                builder.setButtonCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

                // Confirm dismisses, then requests all three permissions with code 1; the system
                // delivers the answer to the Activity, which must pass it to
                // onRequestPermissionsResult on this instance.
                builder.setButtonConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();

                        //请求权限
                        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    }
                });
                // The listeners read customDialog when clicked, which is after this assignment, so
                // they always find the created dialog.
                customDialog = builder.create();
                customDialog.show();
            } else {
                //取出手机imei
                JaldaroUtil.getDeviceInfo(context);
                //android_id
                JaldaroUtil.getAndroidId(context);
            }
        } else {
            //取出手机imei
            JaldaroUtil.getDeviceInfo(context);
            //android_id
            JaldaroUtil.getAndroidId(context);
        }
        //取出包信息
        JaldaroUtil.getPackageInfo(context, context.getPackageName());

        //读取保存的登录信息
        String sessionId = JaldaroSharedPreferencesControl.getData(context, "syfl_user", "session_id");
        // Both values live under the same preference name; logout, exit and an expired session
        // write empty strings into these keys.
        String uid = JaldaroSharedPreferencesControl.getData(context, "syfl_user", "uid");

        // A null or empty saved value leaves the JaldaroConstant field as it was, so an empty
        // string written at logout never becomes the in-memory session.
        if (null != sessionId && !sessionId.equals("")) {
            JaldaroConstant.sessionId = sessionId;
        }
        // Both ids must be non-empty for every login check in this class, so restoring only one
        // still counts as logged out.
        if (null != uid && !uid.equals("")) {
            JaldaroConstant.uid = uid;
        }

        //获取更新
        getUpdateData();
    }
    /**
     * Builds a 45 dp ball whose icon depends on is_news, anchored left-top, with 100 dp as the
     * fourth config value. An existing manager is kept and the new config is not passed to it, so
     * only the first call's icon applies until the manager is nulled. The click listener is
     * replaced on every call.
     */
    public static void initFloatball(boolean is_news){
        int ball_size = DensityUtil.dip2px(mContext, 45);

        Drawable icon = null;
        if (is_news){
            icon = mContext.getResources().getDrawable(JaldaroUtil.getDrawableId(mContext, "jaldaro_logo_news"));
        }else {
            icon = mContext.getResources().getDrawable(JaldaroUtil.getDrawableId(mContext, "jaldaro_logo_down"));
        }
        FloatBallCfg ballCfg = new FloatBallCfg(ball_size, icon,
                FloatBallCfg.Gravity.LEFT_TOP, DensityUtil.dip2px(mContext, 100));
        // Passing a non-Activity context here throws ClassCastException, because the manager is
        // built on the Activity.
        if (mFloatballManager == null) {
            mFloatballManager = new FloatBallManager((Activity) mContext, ballCfg);
        }
        //设置点击事件
        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                // Same login test used everywhere: both sessionId and uid must be non-null and
                // non-empty. A logged-in user goes to the main screen, anyone else to login.
                if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                        null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
                    Intent intent = new Intent(mContext, JaldaroMainActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, JaldaroLoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // Shows the ball immediately; setFloatballVisible does nothing only when the manager is
        // null, which cannot happen right after the block above.
        setFloatballVisible(true);
    }

    /**
     * Builds one menu entry with the news icon whose action closes the menu, then routes by login
     * state like the ball click. It needs mFloatballManager to exist, because it dereferences it
     * at once.
     */
    private static void addFloatMenuItem() {
        MenuItem newsItem = new MenuItem(mContext.getResources()
                .getDrawable(JaldaroUtil.getDrawableId(mContext, "jaldaro_logo_news"))) {
            @Override
            public void action(){
                mFloatballManager.closeMenu();

                if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                        null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {

                    Intent intent = new Intent(mContext, JaldaroMainActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, JaldaroLoginActivity.class);
                    mContext.startActivity(intent);
                }

            }
        };



        // addMenuItem returns the manager, so buildMenu runs on the same object after the item is
        // added.
        mFloatballManager.addMenuItem(newsItem).buildMenu();
    }

    /**
     * Safe to call before initFloatball or after logout: a null manager makes it a no-op.
     */
    public static void setFloatballVisible(boolean bshow) {
        if (mFloatballManager != null) {
            if (bshow) {
                mFloatballManager.show();
            } else {
                mFloatballManager.hide();
            }
        }
    }



    /**
     * Hides first so the ball leaves the screen, then drops the reference so that initFloatball
     * creates a new manager.
     */
    public static void setCloseFloatball() {
        if (mFloatballManager != null) mFloatballManager.hide();
        mFloatballManager = null;

    }

    /**
     * Registers the analytics SDK as a phone device with no push secret, enables automatic page
     * collection and ties its logging to bDebug.
     */
    public static void initUMData(Context context, String appkey, String channel, boolean bDebug) {
        UMConfigure.init(context, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(bDebug);
    }

    /**
     * Returns two slots: device id at index 0 and MAC at index 1. A null context or any exception
     * leaves the slots null, and StringBuffer appends null as the text "null", so a failed lookup
     * logs "nullnull".
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);

            } catch (Exception e) {

            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : deviceInfo) {
            stringBuffer.append(str);
        }
        JaldaroLogUtils.d(stringBuffer.toString());

        return deviceInfo;
    }

    /**
     * An aid of zero or less skips init and leaves isTea false, so TeaResume, TeaPause and the
     * logout id reset all do nothing.
     */
    public static void initTea(Context context,int teaAid,String teaAppName,String teaChannel){
        if (teaAid > 0){
            isTea = true;

            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(teaAppName)
                    .setChannel(teaChannel)
                    .setAid(teaAid)
                    .createTeaConfig());
        }
    }

    /**
     * Meant for the host's onResume; it forwards only when initTea succeeded.
     */
    public static void TeaResume(Context context){
        if (isTea){
            TeaAgent.onResume(context);
        }
    }

    /**
     * Counterpart for onPause; the same isTea gate applies.
     */
    public static void TeaPause(Context context){
        if (isTea){
            TeaAgent.onPause(context);
        }
    }
    /*****************充值服务*******************/
    //    应用服务器id
    //    应用服务器名称
    //    应用的角色id
    //    应用角色的名称
    //    产品名
    //    产品描述
    public static void pay(String price, String serverId, String serverName,
                           String roleId, String roleName, String productName,
                           String productDec, String extend) {
        // A user without both ids is sent to the login screen instead of paying, and no callback
        // fires.
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
            //判断是否是百度云手机


            if (is_baiducloud){
                // In a cloud phone, the order is created on the server and BDGameSDK shows the
                // payment page; on an ordinary device, even with the flag set, the in-app pay
                // screen is used.
                if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
                    getOrderData(price, serverId, serverName, roleId, roleName, productName, productDec, extend);
                } else {
                    // All eight values travel as strings under their parameter names; the price is
                    // not parsed on this path.
                    Intent pay = new Intent(mContext, JaldaroPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("price", price);
                    bundle.putString("serverId", serverId);
                    bundle.putString("serverName", serverName);
                    bundle.putString("roleId", roleId);
                    bundle.putString("roleName", roleName);
                    bundle.putString("productName", productName);
                    bundle.putString("productDec", productDec);
                    bundle.putString("extend", extend);
                    pay.putExtras(bundle);
                    mContext.startActivity(pay);
                }
            }else {
                // Same bundle as the non-cloud branch above, used when the cloud flag is off.
                Intent pay = new Intent(mContext, JaldaroPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("price", price);
                bundle.putString("serverId", serverId);
                bundle.putString("serverName", serverName);
                bundle.putString("roleId", roleId);
                bundle.putString("roleName", roleName);
                bundle.putString("productName", productName);
                bundle.putString("productDec", productDec);
                bundle.putString("extend", extend);
                pay.putExtras(bundle);
                mContext.startActivity(pay);
            }



        } else {
            // Login comes first; pay must be called again after the user logs in.
            Intent intent = new Intent(mContext, JaldaroLoginActivity.class);
            mContext.startActivity(intent);
        }

    }

    /*****************上报游戏角色*******************/
    public static void uploadPart(final String serverId, final String serverName,
                                  final String roleId, final String roleName, final String roleLevel) {
        // A logged-out caller gets no callback at all; the request is simply not sent.
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {

            // Network work runs on the shared executor; the results go back through mHandler.
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置初始状态值
                        loadStatusUpload = LOADING;
                        // Any exception from the request, such as IOException or a null err field,
                        // is turned into the error status, so the error branch below handles it.
                        try { initNetDataUpload(serverId, serverName, roleId, roleName, roleLevel); } catch (Exception e) { loadStatusUpload = LOADERROR; }
                        // Only an exact LOADSUCCESS counts; a reply that parses to null leaves
                        // LOADING, which also takes the error branch.
                        if (loadStatusUpload == LOADSUCCESS) {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //上报游戏角色数据返回
                                    JaldaroConstant.mCallBack.JaldaroSubmitGameroleSuccessCallBack();
                                }
                            });
                        } else {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Reads the static reply when the Runnable runs. An err of
                                    // "400" means initNetDataUpload already cleared the session,
                                    // so the host gets the not-logged-in callback instead of an
                                    // error.
                                    if (mUploadPartData != null) {
                                        if ("400".equals(mUploadPartData.getErr())) {
                                            //上报游戏角色数据返回
                                            JaldaroConstant.mCallBack.JaldaroNotLoginCallBack();
                                        } else {
                                            JaldaroConstant.mCallBack.JaldaroSubmitGameroleErrorCallBack(mUploadPartData.getMsg());
                                        }
                                    } else {
                                        // Used when no reply has ever parsed, for example when the
                                        // very first upload fails at the network.
                                        JaldaroConstant.mCallBack.JaldaroSubmitGameroleErrorCallBack("没有数据");
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Sets loadStatusUpload from the reply. A null or empty body gives an error, err "0" gives
     * success, and any other err gives an error. A body that parses to null changes neither the
     * status nor mUploadPartData.
     */
    private static void initNetDataUpload(String serverId, String serverName,
                                          String roleId, String roleName, String roleLevel) throws IOException {

        String url = JaldaroURLMarker.makeUploadPartUrl();

        Map<String, String> params = JaldaroURLMarker.makeUploadPartMap(serverId, serverName,
                roleId, roleName, roleLevel);
        // Blocking HTTP call, which is why this method only runs on the executor thread.
        String result = JaldaroHttpManager.post(url, params);
        if (result == null || result.equals("")) {
            loadStatusUpload = LOADERROR;
        } else {
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if (data != null) {
                mUploadPartData = data;
                // getErr() is compared as a string, so a numeric 0 must arrive as "0"; a null err
                // throws, and the caller turns that into LOADERROR.
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusUpload = LOADSUCCESS;
                } else {
                    //加载错误
                    if (data.getErr().equals("400")) {
                        //登录失效，清除保存的登录信息
                        JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "session_id", "");
                        // On err "400", both the saved and the in-memory ids are cleared, so every
                        // later login check fails until the user logs in again.
                        JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "uid", "");
                        JaldaroConstant.uid = null;
                        JaldaroConstant.sessionId = null;
                    }
                    loadStatusUpload = LOADERROR;
                }
            }
        }
    }
    /*****************上报游戏角色*******************/

    /*****************登出服务*******************/
    public static void LoginOut() {
        // Unlike uploadPart, a logged-out caller gets JaldaroLogoutErrorCallBack synchronously on
        // the calling thread.
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置初始状态值
                        loadStatusLogout = LOADING;
                        // Same pattern as the upload: a thrown exception becomes LOADERROR, and
                        // only LOADSUCCESS reaches the success callback.
                        try { initNetDataLogout(); } catch (Exception e) { loadStatusLogout = LOADERROR; }
                        if (loadStatusLogout == LOADSUCCESS) {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //退出登录返回
                                    if (isTea){
                                        // Detaches the analytics user id so events after logout
                                        // are not attributed to the old account.
                                        TeaAgent.setUserUniqueID(null);
                                    }
                                    JaldaroConstant.mCallBack.JaldaroLogoutSuccessCallBack();
                                    // Hides the ball and drops the manager; the host must call
                                    // initFloatball again to show it for the next user.
                                    setFloatballVisible(false);
                                    mFloatballManager = null;

                                }
                            });
                        } else {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // mLogoutData may hold a reply from an earlier logout, switch
                                    // or exit, because all three write this field.
                                    if (mLogoutData != null) {
                                        JaldaroConstant.mCallBack.JaldaroLogoutErrorCallBack(mLogoutData.getMsg());
                                    } else {
                                        JaldaroConstant.mCallBack.JaldaroLogoutErrorCallBack("没有数据");
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            JaldaroConstant.mCallBack.JaldaroLogoutErrorCallBack("未登录");
        }
    }

    /**
     * The session is cleared only when err is "0"; a failed logout keeps the user logged in both
     * on disk and in memory.
     */
    private static void initNetDataLogout() throws IOException {

        String url = JaldaroURLMarker.makeLogoutUrl();

        Map<String, String> params = JaldaroURLMarker.makeLogoutMap();
        String result = JaldaroHttpManager.post(url, params);
        if (result == null || result.equals("")) {
            loadStatusLogout = LOADERROR;
        } else {
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if (data != null) {
                mLogoutData = data;
                // A null err throws here and becomes LOADERROR in the caller; the stored ids are
                // then left untouched.
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusLogout = LOADSUCCESS;
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "session_id", "");
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "uid", "");
                    JaldaroConstant.uid = null;
                    JaldaroConstant.sessionId = null;
                } else {
                    //加载错误

                    loadStatusLogout = LOADERROR;
                }
            }
        }
    }
    /*****************登出服务*******************/

    /*****************切换账户*******************/
    public static void SwitchAccount() {
        // Same request and state changes as LoginOut; only the callbacks differ, so the host can
        // tell a switch from a logout.
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置初始状态值
                        loadStatusLogout = LOADING;
                        // Shares loadStatusLogout with logout and exit; the flows reuse one status
                        // field.
                        try { initSwitchAccount(); } catch (Exception e) { loadStatusLogout = LOADERROR; }
                        if (loadStatusLogout == LOADSUCCESS) {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //切换账户返回


                                    if (isTea){
                                        TeaAgent.setUserUniqueID(null);
                                    }
                                    // The host is told first, then the ball is hidden and
                                    // released, all on the handler thread.
                                    JaldaroConstant.mCallBack.JaldaroSwitchAccountSuccessCallBack();
                                    setFloatballVisible(false);
                                    mFloatballManager = null;
                                }
                            });
                        } else {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLogoutData != null) {
                                        JaldaroConstant.mCallBack.JaldaroSwitchAccountErrorCallBack(mLogoutData.getMsg());
                                    } else {
                                        JaldaroConstant.mCallBack.JaldaroSwitchAccountErrorCallBack("没有数据");
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            JaldaroConstant.mCallBack.JaldaroSwitchAccountErrorCallBack("未登录");
        }
    }

    /**
     * Same endpoint, parameters and parsing as initNetDataLogout, clearing the same preference
     * keys on success.
     */
    private static void initSwitchAccount() throws IOException {

        String url = JaldaroURLMarker.makeLogoutUrl();

        Map<String, String> params = JaldaroURLMarker.makeLogoutMap();
        String result = JaldaroHttpManager.post(url, params);
        if (result == null || result.equals("")) {
            loadStatusLogout = LOADERROR;
        } else {
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if (data != null) {
                mLogoutData = data;
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusLogout = LOADSUCCESS;
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "session_id", "");
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "uid", "");
                    JaldaroConstant.uid = null;
                    JaldaroConstant.sessionId = null;
                } else {
                    //加载错误

                    loadStatusLogout = LOADERROR;
                }
            }
        }
    }
    /****************切换账户********************/


    public static void exit() {
        // Confirmation dialog on mContext; both buttons use the shared listener, and nothing is
        // sent until the user picks the positive button.
        AlertDialog isExit = new AlertDialog.Builder(mContext).create();
        isExit.setTitle("温馨提示");
        isExit.setMessage("确定要退出此游戏吗?");
        isExit.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        isExit.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
        isExit.show();
    }

    /**
     * Positive starts the server-side exit; negative only dismisses. Any other button value is
     * ignored.
     */
    private static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    exitAccount();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * A logged-out user gets JaldaroExitSuccessCallBack straight away, with no request, since
     * there is no session to end.
     */
    private static void exitAccount() {
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置初始状态值
                        loadStatusLogout = LOADING;
                        // Same status field and exception handling as logout and switch.
                        try { initNetDataExit(); } catch (Exception e) { loadStatusLogout = LOADERROR; }
                        if (loadStatusLogout == LOADSUCCESS) {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //退出游戏返回


                                    if (isTea){
                                        TeaAgent.setUserUniqueID(null);
                                    }
                                    // As in logout: the analytics id is reset, the host is
                                    // notified, then the ball is hidden and the manager released.
                                    JaldaroConstant.mCallBack.JaldaroExitSuccessCallBack();
                                    setFloatballVisible(false);
                                    mFloatballManager = null;
                                }
                            });
                        } else {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLogoutData != null) {
                                        JaldaroConstant.mCallBack.JaldaroExitErrorCallBack(mLogoutData.getMsg());
                                    } else {
                                        JaldaroConstant.mCallBack.JaldaroExitErrorCallBack("没有数据");
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            // Runs on the thread that handled the dialog click, not through mHandler.
            JaldaroConstant.mCallBack.JaldaroExitSuccessCallBack();
        }
    }

    /**
     * Posts to the logout endpoint, so on success an exit also clears the stored and in-memory
     * session.
     */
    private static void initNetDataExit() throws IOException {

        String url = JaldaroURLMarker.makeLogoutUrl();

        Map<String, String> params = JaldaroURLMarker.makeLogoutMap();
        String result = JaldaroHttpManager.post(url, params);
        if (result == null || result.equals("")) {
            loadStatusLogout = LOADERROR;
        } else {
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if (data != null) {
                mLogoutData = data;
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusLogout = LOADSUCCESS;
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "session_id", "");
                    JaldaroSharedPreferencesControl.setData(mContext, "syfl_user", "uid", "");
                    JaldaroConstant.uid = null;
                    JaldaroConstant.sessionId = null;
                } else {
                    //加载错误

                    loadStatusLogout = LOADERROR;
                }
            }
        }
    }

    /**
     * The parameter shadows the static mContext, so this method does not change the context used
     * elsewhere. The listener is registered only when the flag is on and BDGameSDK reports a cloud
     * phone; the flag is stored either way, and pay reads it.
     */
    public static void initBaiduOperationSDK(Context mContext,boolean bBaiducloud){

        is_baiducloud = bBaiducloud;

        if (is_baiducloud){
            // 仅在云手机环境中注册监听
            if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
                BDGameSDK.getInstance(mContext).listenerClient(new BDGameActionListener() {
                    @Override
                    public void processAction(OperationAction action, Map<String, String> information) {
                        // 解析云端传入的action和参数
                        switch (action) {
                            // Each handled action stores the "ip" entry into
                            // JaldaroConstant.baiduIp; other actions are ignored.
                            case CLOUD_LOGIN: {
                                // 获取云端同步的clientIp
                                JaldaroConstant.baiduIp = information.get("ip");
                            }
                            break;
                            case CLOUD_LOGOUT: {

                                JaldaroConstant.baiduIp = information.get("ip");

                            }
                            break;
                            case CLOUD_UPDATE_CLIENT_IP: {
                                // 获取clientIp
                                JaldaroConstant.baiduIp = information.get("ip");
                                Log.d("BDGameSDK_IP",information.get("ip"));
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });

            }
        }

    }


    /*云游戏下单*/
    public static void getOrderData(final String price, final String serverId, final String serverName,
                                    final String roleId, final String roleName, final String productName,
                                    final String productDec, final String extend) {
        // Checks the login before creating an order; a logged-out caller gets the logout error
        // callback with the "未登录" message.
        if (null != JaldaroConstant.sessionId && !JaldaroConstant.sessionId.equals("") &&
                null != JaldaroConstant.uid && !JaldaroConstant.uid.equals("")) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置初始状态值
                        loadStatusOrder = LOADINGORDER;
                        // Same status pattern with the order codes; a thrown request becomes
                        // LOADERROR_ORDER.
                        try { initNetDataOrder(price, serverId, serverName, roleId, roleName, productName, productDec, extend); } catch (Exception e) { loadStatusOrder = LOADERROR_ORDER; }
                        if (loadStatusOrder == LOADSUCCESS_ORDER) {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler thread after the worker stored
                                    // mOrderData. Float.valueOf needs price to be a decimal string
                                    // such as "6.00", or it throws NumberFormatException there.
                                    Log.d("BDGameSDK_Orderid",mOrderData.getOrderid());
                                    Log.d("BDGameSDK_Url",mOrderData.getPayment_url());
                                    BDGameSDK.getInstance(mContext).launchPaymentPage(mOrderData.getOrderid(),Float.valueOf(price),mOrderData.getPayment_url());
                                }
                            });
                        } else {
                            //主线程更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the server message when a reply was parsed, otherwise
                                    // a generic "没有数据".
                                    if (mOrderData != null) {
                                        JaldaroConstant.mCallBack.JaldaroPayErrorCallBack(mOrderData.getMsg());
                                    } else {
                                        JaldaroConstant.mCallBack.JaldaroPayErrorCallBack("没有数据");
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

        } else {
            JaldaroConstant.mCallBack.JaldaroLogoutErrorCallBack("未登录");
        }
    }

    /**
     * Takes the same eight values as pay and posts them to the pay URL; err "0" marks success, and
     * a reply that parses to null leaves LOADINGORDER, which the caller treats as an error.
     */
    private static void initNetDataOrder(final String price, final String serverId, final String serverName,
                                         final String roleId, final String roleName, final String productName,
                                         final String productDec, final String extend) throws IOException {

        String url = JaldaroURLMarker.makePayUrl();

        Map<String, String> params = JaldaroURLMarker.makeOrderMap(price, serverId, serverName, roleId, roleName, productName, productDec, extend);
        String result = JaldaroHttpManager.post(url, params);
        if (result == null || result.equals("")) {
            loadStatusOrder = LOADERROR_ORDER;
        } else {
            JaldaroBaiduOrderData data = JaldaroBaiduOrderData.getData(result);
            if (data != null) {
                mOrderData = data;
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusOrder = LOADSUCCESS_ORDER;
                } else {
                    //加载错误
                    loadStatusOrder = LOADERROR_ORDER;
                }
            }
        }
    }
    /****************充值服务********************/


    /****************更新服务********************/
    public static void getUpdateData() {
        // Started by init with no login check; the update dialog needs only device and app data.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置初始状态值
                    loadStatusUpdate = LOADINGUpdate;
                    try { initNetDataUpdate(); } catch (Exception e) { loadStatusUpdate = LOADERRORUpdate; }
                    // On success, the server's version code is parsed as a double, for example
                    // "12" gives 12.0, and passed with the local version code to showNoticeDialog,
                    // which decides whether to prompt.
                    if (loadStatusUpdate == LOADSUCCESSUpdate) {
                        //主线程更新UI
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //更新
                                JaldaroUpdateManager mUpdateManager = new JaldaroUpdateManager(mContext,
                                        mUpdateData.getUrl(), mUpdateData.getContent(), mUpdateData.getFile_name());
                                mUpdateManager.showNoticeDialog(Double.parseDouble(mUpdateData.getVersionCode()),
                                        JaldaroAppUtils.getVersionCode(mContext));

                            }
                        });
                    } else {
                        //主线程更新UI
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure with no parsed reply shows nothing; only a
                                // parsed error reply shows its message as a toast.
                                if (mUpdateData != null) {
                                    Toast.makeText(mContext, mUpdateData.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same status logic as the other flows; a null or empty body sets LOADERRORUpdate.
     */
    private static void initNetDataUpdate() throws IOException {

        String urlUpdate = JaldaroURLMarker.makeStrongUpdateUrl();
        Map<String, String> paramsGetUpdate = JaldaroURLMarker.makeStrongUpdateMap(mContext);
        String resultUpdate = JaldaroHttpManager.post(urlUpdate, paramsGetUpdate);
        // The + "" makes a null result log as "null" instead of failing the log call.
        Log.d("update_result", resultUpdate + "");
        if (resultUpdate == null || resultUpdate.equals("")) {
            loadStatusUpdate = LOADERRORUpdate;
        } else {
            JaldaroStrongUpdateData data = JaldaroStrongUpdateData.getData(resultUpdate);
            if (data != null) {
                mUpdateData = data;
                if (data.getErr().equals("0")) {
                    //成功
                    loadStatusUpdate = LOADSUCCESSUpdate;
                } else {
                    //加载错误
                    loadStatusUpdate = LOADERRORUpdate;
                }
            }
        }
    }
    /****************更新服务********************/


    /**********权限处理*****************/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from init is handled. grantResults follows the order of
        // PERMISSIONS_STORAGE, so index 0 is the read-storage result; if that is granted, the IMEI
        // and Android ID are read even when a later permission is denied.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //取出手机imei
                JaldaroUtil.getDeviceInfo(mContext);
                //android_id
                JaldaroUtil.getAndroidId(mContext);
            }
        }
    }
    /**********权限处理*****************/

}
