/*
 * Connects the game's user-platform layer to the Renvorio SDK. initSDK registers one listener and
 * then calls init, and that listener turns SDK result codes into calls on MCGClientUserCallback or
 * MCGClientIAPCallback, so init, logout, account-switch and payment outcomes all return through
 * it. Login success stores the uid and a token|channel string in SDKDataManager, which getUserId
 * and getSessionId read back. Activity lifecycle, intent, permission and key events are passed on
 * to RenvorioSDK. Role data from SubmitData is turned into RenvorioUserExtraData and submitted
 * only for four event types.
 */
package com.gallano.comsdk.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.elbedex.renvorio.RenvorioCode;
import com.elbedex.renvorio.RenvorioLoginResult;
import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.IRenvorioSDKListener;
import com.elbedex.renvorio.component.RenvorioExit;
import com.elbedex.renvorio.component.RenvorioLogout;
import com.elbedex.renvorio.component.RenvorioSubmitExtra;
import com.elbedex.renvorio.component.RenvorioUser;
import com.elbedex.renvorio.data.RenvorioUserExtraData;
import com.elbedex.renvorio.utils.RenvorioLogUtils;
import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.JoinPlatform.MCGClientIAPCallback;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Bridges the Renvorio SDK to AbUserPlatform: forwards activity lifecycle calls and maps SDK result
 * codes onto the MCGClient user and IAP callbacks.
 */
public class SDKImplementUser extends AbUserPlatform {

    @Override
    public void onCreateWithBundle(Bundle savedInstanceState) {
        super.onCreateWithBundle(savedInstanceState);
    }

    /**
     * Init success or failure is not returned here; it reaches the game later through
     * CODE_INIT_SUCCESS or CODE_INIT_FAIL in the listener.
     */
    @Override
    public void initSDK() {
        initListener();
    }

    /**
     * The listener is set before init is called, so it is already in place when init can first
     * report a result.
     */
    private void initListener() {
        RenvorioSDK.getInstance().setSDKListener(new IRenvorioSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // Each code maps to at most one MCGClient callback. Exit failure and submit-extra
                // results are only logged, and unknown codes are ignored.
                switch (code) {
                    case RenvorioCode.CODE_INIT_SUCCESS:
                        RenvorioLogUtils.d("初始化成功");
                        MCGClientUserCallback.initSuccessCallback("SDK初始化成功");
                        break;
                    case RenvorioCode.CODE_INIT_FAIL:
                        RenvorioLogUtils.d("初始化失败");
                        MCGClientUserCallback.initFailCallback("SDK初始化失败");
                        break;
                    // A confirmed exit ends the game: the Unity activity is finished and the
                    // process is then terminated with System.exit.
                    case RenvorioCode.CODE_EXIT_SUCCESS:
                        RenvorioLogUtils.d("退出成功");
                        UnityPlayer.currentActivity.finish();
                        System.exit(0);
                        break;
                    case RenvorioCode.CODE_EXIT_FAIL:
                        RenvorioLogUtils.d("退出失败");
                        break;
                    case RenvorioCode.CODE_LOGIN_FAIL:
                        RenvorioLogUtils.d("登录失败");
                        MCGClientUserCallback.logoutFailCallback("登录失败");
                        break;
                    // Account switches, whether started in game or by the SDK, reach the game as
                    // logout success or failure, with the same messages as a plain logout.
                    case RenvorioCode.CODE_GAME_SWITCHLOGIN_SUCCESS:
                        RenvorioLogUtils.d("游戏内部切换账号成功");
                        MCGClientUserCallback.logoutSuccessCallback("注销账号成功");
                        break;
                    case RenvorioCode.CODE_GAME_SWITCHLOGIN_FAIL:
                        RenvorioLogUtils.d("游戏内部切换账号失败");
                        MCGClientUserCallback.logoutFailCallback("注销账号失败");
                        break;
                    case RenvorioCode.CODE_LOGOUT_SUCCESS:
                        RenvorioLogUtils.d("登出成功");
                        MCGClientUserCallback.logoutSuccessCallback("注销账号成功");
                        break;
                    case RenvorioCode.CODE_LOGOUT_FAIL:
                        RenvorioLogUtils.d("登出失败");
                        MCGClientUserCallback.logoutFailCallback("注销账号失败");
                        break;
                    case RenvorioCode.CODE_SWITCHLOGIN_SUCCESS:
                        RenvorioLogUtils.d("SDK 切换账号成功");
                        MCGClientUserCallback.logoutSuccessCallback("注销账号成功");
                        break;
                    case RenvorioCode.CODE_SWITCHLOGIN_FAIL:
                        RenvorioLogUtils.d("SDK 切换账号失败");
                        MCGClientUserCallback.logoutFailCallback("注销账号失败");
                        break;
                    // Results of payForProduct in SDKImplementIAP come back here and are passed to
                    // the IAP callbacks, one per outcome: success, failure or cancel.
                    case RenvorioCode.CODE_PAY_SUCCESS:
                        RenvorioLogUtils.d("支付成功");
                        MCGClientIAPCallback.paySuccessCallback("购买成功");
                        break;
                    case RenvorioCode.CODE_PAY_FAIL:
                        RenvorioLogUtils.d("支付失败");
                        MCGClientIAPCallback.payFailCallback("支付失败");
                        break;
                    case RenvorioCode.CODE_PAY_CANCEL:
                        RenvorioLogUtils.d("支付取消");
                        MCGClientIAPCallback.payCancelCallback("取消购买");
                        break;
                    case RenvorioCode.CODE_SUBMITEXTRA_SUCCESS:
                        RenvorioLogUtils.d("上报角色成功");
                        break;
                    case RenvorioCode.CODE_SUBMITEXTRA_FAIL:
                        RenvorioLogUtils.d("上报角色失败");
                        break;
                    default:
                        break;
                }
            }

            // Login success arrives here rather than through onResult. The uid and token are
            // stored before loginSuccessCallback, so the game can read them through getUserId and
            // getSessionId as soon as it is notified.
            @Override
            public void onLoginResult(final RenvorioLoginResult renvorioLoginResult) {
                RenvorioLogUtils.d("登录成功");
                SDKDataManager.SdkPlayerId = renvorioLoginResult.getUid();
                // The session string joins token and channel with a pipe, for example token "abc"
                // and channel "google" give "abc|google".
                SDKDataManager.SdkToken = renvorioLoginResult.getToken()+ "|" + renvorioLoginResult.getChannel();
                MCGClientUserCallback.loginSuccessCallback("登录成功");
            }
        });
        RenvorioSDK.getInstance().init(UnityPlayer.currentActivity);
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setMessage("确定要退出游戏吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit is requested from the SDK and the process is then ended directly,
                        // without waiting for CODE_EXIT_SUCCESS in the listener.
                        try {
                            RenvorioExit.getInstance().exit();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Exception e) {
                            Log.i("error", e.getMessage());
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    @Override
    public void login() {
        RenvorioUser.getInstance().login();
    }

    /**
     * The parameters are ignored; both login overloads start the same SDK login, whose result
     * comes back through the listener.
     */
    @Override
    public void login(JSONObject mParams) {
        RenvorioUser.getInstance().login();
    }

    @Override
    public String getGameChannelId() {
        return "";
    }

    @Override
    public String getGameId() {
        return "";
    }

    /**
     * Returns the token|channel string stored by onLoginResult.
     */
    @Override
    public String getSessionId() {
        return SDKDataManager.SdkToken;
    }

    @Override
    public String getUserId() {
        return SDKDataManager.SdkPlayerId;
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void logout() {
        RenvorioLogout.getInstance().logout();
    }

    /**
     * Unlike the dialog, this only asks the SDK to exit. The game is closed only by the listener
     * on CODE_EXIT_SUCCESS, and on CODE_EXIT_FAIL it keeps running.
     */
    @Override
    public void exit() {
        Log.d("MCSDK:", "退出调用exit");
        RenvorioExit.getInstance().exit();
    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void hideToolbar() {

    }

    /**
     * Switching is done as a plain logout, so the game sees the logout callbacks; no login is
     * started here.
     */
    @Override
    public void accountSwitch() {
        logout();
    }

    @Override
    public void SubmitData(JSONObject mParams) {
        upLoadUserData(mParams);
    }

    @Override
    public void pause() {

    }

    /**
     * Answers named extension queries. getIsVoiceLock is delegated to PermissionUtil,
     * shieldUserPrivateProtocolAutoPopup always answers "0", and any other name returns an empty
     * string. A null funcName throws, as a switch on a String does.
     */
    @Override
    public String extFunc(String funcName, JSONObject mParams) {
        switch (funcName) {
            case "getIsVoiceLock":
                return PermissionUtil.getIsVoiceLock();
            case "shieldUserPrivateProtocolAutoPopup":
                return "0";
            default:
                break;
        }
        return "";
    }

    /**
     * All fields are filled before the type is checked. So Data_Type, Role_Id, Role_Name,
     * Role_Level, Server_Id and Server_Name must be present, and Role_Level and Server_Id must be
     * numeric, even for Choose_Server or unknown types, which submit nothing. Creation and
     * level-up times are both set to the current time. Gender, power, VIP, balance and diamond are
     * sent as fixed values, not taken from mParams.
     */
    private void upLoadUserData(JSONObject mParams) {
        String dataType = mParams.get("Data_Type").toString();
        RenvorioUserExtraData data = new RenvorioUserExtraData();
        data.setRoleCreateTime(System.currentTimeMillis());
        data.setRoleID(mParams.get("Role_Id").toString());
        data.setRoleName(mParams.get("Role_Name").toString());
        data.setRoleGender(1);
        data.setRoleLevel(Integer.parseInt(mParams.get("Role_Level").toString()));
        data.setRolePower("1");
        data.setRoleLevelUpTime(System.currentTimeMillis());
        // Server_Id must be an integer string here, for example "1001" gives 1001, whereas
        // payForProduct passes it on as text.
        data.setServerID(Integer.parseInt(mParams.get("Server_Id").toString()));
        data.setServerName(mParams.get("Server_Name").toString());
        data.setVip("0");
        data.setBalance("0");
        data.setDiamond("0");

        // Each reported case sets its SDK type and submits the same data object. Any submit result
        // the SDK reports as a CODE_SUBMITEXTRA code is only logged by the listener.
        switch (dataType) {
            case "Create_Role":
                data.setType(RenvorioSDK.TYPE_CREATE_ROLE);
                RenvorioSubmitExtra.getInstance().submitExtra(data);
                break;
            case "Enter_Server":
                data.setType(RenvorioSDK.TYPE_ENTER_GAME);
                RenvorioSubmitExtra.getInstance().submitExtra(data);
                break;
            case "Role_Level_Up":
                data.setType(RenvorioSDK.TYPE_LEVEL_UP);
                RenvorioSubmitExtra.getInstance().submitExtra(data);
                break;
            case "Choose_Server":
                // choosing a server is not reported
                break;
            case "Exit_Game":
                data.setType(RenvorioSDK.TYPE_EXIT_GAME);
                RenvorioSubmitExtra.getInstance().submitExtra(data);
                break;
            default:
                break;

        }
    }

    /**
     * This and the lifecycle and system callbacks below forward their arguments to RenvorioSDK
     * unchanged. onCreate, onWindowFocusChanged and the two instance-state hooks do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RenvorioSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        RenvorioSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        Log.d("MCSDK:", "onDestroy");
        RenvorioSDK.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("MCSDK:", "onPause");
        RenvorioSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        Log.d("MCSDK:", "onResume");
        RenvorioSDK.getInstance().onResume();
    }

    @Override
    public void onStop() {
        Log.d("MCSDK:", "onStop");
        RenvorioSDK.getInstance().onStop();
    }

    @Override
    public void onStart() {
        Log.d("MCSDK:", "onStart");
        RenvorioSDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        RenvorioSDK.getInstance().onRestart();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * PermissionUtil, which extFunc asks for getIsVoiceLock, receives the result first, then the
     * SDK gets the same arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RenvorioSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The SDK sees the back press first; its handling does not stop the base-class call that
     * follows.
     */
    @Override
    public void onBackPressed() {
        Log.d("MCSDK:", "onBackPressed");
        RenvorioSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        RenvorioSDK.getInstance().onConfigurationChanged(config);
    }

    /**
     * The return value always comes from the base class, whatever the SDK does with the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RenvorioSDK.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
