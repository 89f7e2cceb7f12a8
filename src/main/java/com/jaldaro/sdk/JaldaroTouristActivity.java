/*
 * Fetches a generated tourist account from the server on the shared executor, shows its name and
 * password, and signs in with whatever is in those fields when the login button is pressed. Each
 * request runs an initNetData overload on a worker thread. That overload sets the shared
 * loadStatus field and the data or mUserLoginData result, then posts to mHandler so the view
 * updates run on the main thread. A successful login stores the session in shared preferences and
 * JaldaroConstant, saves a screenshot when permissions allow, reports success to
 * JaldaroConstant.mCallBack, opens JaldaroTrumpetActivity and finishes. A failure shows a toast
 * and reports an error.
 */
package com.jaldaro.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroTouristData;
import com.jaldaro.sdk.data.JaldaroUserLoginData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroLogUtils;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroPermissionsChecker;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.ss.android.common.lib.EventUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroTouristActivity extends Activity {

    /**
     * Overlay shown while a request is running; every result path posted to the main thread calls
     * complete on it.
     */
    private JaldaroRefreshLoading refreshLoading;

    //异步加载
    private ExecutorService executorService;

    private Handler mHandler;

    /**
     * Values for loadStatus. Only LOADSUCCESS counts as success, so a request that leaves LOADING
     * in place is treated as a failure.
     */
    private static final int LOADING = 101;
    private static final int LOADERROR = 102;
    private static final int LOADSUCCESS = 103;

    /**
     * Written by worker threads and read just after on the same thread, so each request decides
     * its own outcome before posting to the main thread.
     */
    private int loadStatus;

    private TextView txtName;
    private TextView txtPassword;
    private Button btnLogin;

    private JaldaroTouristData data;

    private Context context;

    /**
     * Kept only when the server reply parses, so the failure path can show the server's message
     * instead of the generic one.
     */
    private JaldaroUserLoginData mUserLoginData;

    private JaldaroPermissionsChecker mPermissionsChecker;

    /**
     * Checked before each screenshot is saved; if any one of the three is missing, the save is
     * skipped and a toast asks for storage permission.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_tourist"));

        // Created on the main thread in onCreate, so every runnable posted from the workers runs
        // on the UI thread and may touch views.
        mHandler = new Handler();
        RelativeLayout layoutMain = (RelativeLayout) this.findViewById(JaldaroUtil.getId(this, "login_container"));
        refreshLoading = new JaldaroRefreshLoading(this, layoutMain);
        executorService = JaldaroMyExecutorService.getExecutorService();
        context = this;
        hideBottomUIMenu();
        init();
        // The tourist account request starts as soon as the views exist. mPermissionsChecker is
        // created afterwards, which is fine because the listeners read it only when clicked.
        getData();
        mPermissionsChecker = new JaldaroPermissionsChecker(this);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 初始化界面
     */
    private void init() {
        findViewById(JaldaroUtil.getId(this, "back")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtName = (TextView) this.findViewById(JaldaroUtil.getId(this, "txt_name"));
        txtPassword = (TextView) this.findViewById(JaldaroUtil.getId(this, "txt_password"));
        btnLogin = (Button) this.findViewById(JaldaroUtil.getId(this, "btn_login"));

        findViewById(JaldaroUtil.getId(this, "save_image")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the screen is the user's way to keep the shown tourist name and password.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    Toast.makeText(JaldaroTouristActivity.this, "请手动打开储存权限", Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap bitmap = captureScreenWindow();
                    JaldaroUtil.saveBitmapForSdCard(JaldaroTouristActivity.this, bitmap);
                }
            }
        });
        findViewById(JaldaroUtil.getId(this, "layout_agreement")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JaldaroRegisterRuleActivity.class);
                context.startActivity(intent);

            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are trimmed before checking, so a name of only spaces, such as "  ",
                // becomes "" and is rejected.
                if (txtName.getText().toString().trim().equals("")) {
                    Toast.makeText(JaldaroTouristActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
                } else if (txtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(JaldaroTouristActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // The button stays disabled until the login result is posted back; both result
                    // paths enable it again.
                    btnLogin.setEnabled(false);
                    login(txtName.getText().toString().trim(), txtPassword.getText().toString().trim());
                }
            }
        });

    }

    private void getData() {
        refreshLoading.loading();
        //异步获取
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    loadStatus = LOADING;
                    // An IOException or any other exception from the request becomes LOADERROR.
                    // The outer catch swallows anything thrown after that.
                    try { initNetData(); } catch (Exception e) { loadStatus = LOADERROR; }
                    // The name and password fields are filled from data only on success, because
                    // data may be null or stale on any other outcome.
                    if (loadStatus == LOADSUCCESS) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                txtName.setText(data.getUserName());
                                txtPassword.setText(data.getUserPassword());
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                Toast.makeText(JaldaroTouristActivity.this, "请求数据失败", Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initNetData() throws IOException {
        String url = JaldaroURLMarker.makeTouristLoginUrl();
        String result = JaldaroHttpManager.get(url);
        // A null or empty reply is a failure. A parsed reply succeeds only when its err is "0"; if
        // parsing returns null, loadStatus stays LOADING and getData treats it as a failure.
        if (result != null && !result.equals("")) {
            data = JaldaroTouristData.getData(result);
            if (data != null) {
                if (data.getErr().equals("0")) {
                    loadStatus = LOADSUCCESS;
                } else {
                    loadStatus = LOADERROR;
                }
            }
        } else {
            loadStatus = LOADERROR;
        }
    }

    /**
     * 登陆事件
     */
    private void login(final String username, final String password) {
        // Same worker and handler pattern as getData, but calling the login overload of
        // initNetData.
        refreshLoading.loading();
        //异步获取
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    loadStatus = LOADING;
                    try { initNetData(username, password); } catch (Exception e) { loadStatus = LOADERROR; }
                    if (loadStatus == LOADSUCCESS) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                btnLogin.setEnabled(true);
                               
                                // When JaldaroManager.isTea is set, the registration result is
                                // also reported through EventUtils, as true here and false on
                                // failure.
                                if (JaldaroManager.isTea) {
                                	EventUtils.setRegister("fast", true);
								}
                               		
                                //保存截图
                                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                                    Toast.makeText(JaldaroTouristActivity.this, "请手动打开储存权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Bitmap bitmap = captureScreenWindow();
                                    JaldaroUtil.saveBitmapForSdCard(JaldaroTouristActivity.this, bitmap);
                                }
                                // On success mUserLoginData is never null, because initNetData
                                // sets it before it sets LOADSUCCESS.
                                JaldaroConstant.mCallBack.JaldaroRegisterSuccessCallBack(mUserLoginData.getUserId());
                                Intent intent = new Intent();
                                // RESULT_OK is set before finish so the caller receives it once
                                // this activity closes.
                                JaldaroTouristActivity.this.setResult(Activity.RESULT_OK, intent);
                                Intent intent2 = new Intent(context, JaldaroTrumpetActivity.class);
                                startActivity(intent2);
                                finish();
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                if (JaldaroManager.isTea) {
                                	EventUtils.setRegister("fast", false);
                                }
                                // A parsed reply whose err is not "0" shows the server's message;
                                // a failed request or an unparsable reply falls back to the fixed
                                // texts.
                                if (mUserLoginData != null) {
                                    Toast.makeText(JaldaroTouristActivity.this, mUserLoginData.getMsg(), Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack(mUserLoginData.getMsg());
                                } else {
                                    Toast.makeText(JaldaroTouristActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack("注册失败");
                                }
                                btnLogin.setEnabled(true);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initNetData(String username, String password) throws IOException {
        String url = JaldaroURLMarker.makeLoginUrl();
        String name;
        String passWord;
        // With ENCRYPT equal to 1, both values are Base64 encoded. Under Base64.DEFAULT, "abc"
        // becomes "YWJj" followed by a line break. The same ENCRYPT flag goes into the parameter
        // map.
        if (JaldaroConstant.ENCRYPT == 1) {
            name = Base64.encodeToString(username.getBytes(), Base64.DEFAULT);
            passWord = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        } else {
            name = username;
            passWord = password;
        }
        // The "1" and the ENCRYPT flag are passed through to the login parameters built by
        // JaldaroURLMarker.
        Map<String, String> para = JaldaroURLMarker.makeLoginMap(name, passWord, "1", JaldaroConstant.ENCRYPT);
        String result = JaldaroHttpManager.post(url, para);
        JaldaroLogUtils.d("url:" + url);
        // Only the parameter names are logged, so credential values stay out of the log.
        JaldaroLogUtils.d("para:" + para.keySet().toString());
        JaldaroLogUtils.d("result:" + result);
        if (result != null && !result.equals("")) {
            JaldaroUserLoginData data = JaldaroUserLoginData.getData(result);
            if (data != null) {
                mUserLoginData = data;
                if (data.getErr().equals("0")) {
                    // The session id, uid and the plain entered username are saved under the
                    // syfl_user preferences. The saved password is set to an empty string.
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "session_id", mUserLoginData.getSessionid());
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "uid", mUserLoginData.getUid());
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "username", username);
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "password", "");
                    // The static uid and sessionId are set as well, so other SDK code can use the
                    // session in this process without reading preferences.
                    JaldaroConstant.uid = mUserLoginData.getUid();
                    JaldaroConstant.sessionId = mUserLoginData.getSessionid();
                    loadStatus = LOADSUCCESS;
                } else {
                    loadStatus = LOADERROR;
                }
            }
        } else {
            loadStatus = LOADERROR;
        }
    }

    /**
     * 使用这种方式截图，状态栏不能被截取到
     */
    public Bitmap captureScreenWindow() {
        View view = getWindow().getDecorView();
        // The drawing cache is switched on and left on, and the bitmap returned is the cache of
        // the decor view, so it shows the window as it was last drawn.
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

}
