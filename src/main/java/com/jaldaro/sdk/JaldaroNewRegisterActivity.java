/*
 * Runs a phone-number registration screen. It first fetches a registration token, then lets the
 * user request a verification code for a phone number and submit the phone, code and password.
 * onCreate builds the UI and immediately calls getToken. getCode and initNetData both read the
 * token stored by that first request, so they depend on it having succeeded. Each network call
 * runs on a shared executor, records its outcome in its own status field and in a parsed-response
 * field, then posts a result handler to the main thread through mHandler. A successful
 * registration passes the user id to JaldaroConstant.mCallBack and closes the screen.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroRegisterData;
import com.jaldaro.sdk.data.JaldaroRegisterTokenData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.ss.android.common.lib.EventUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Lint's API-level warnings are silenced for the whole class; the version-dependent window calls
 * are guarded by explicit SDK checks in hideBottomUIMenu.
 */
@SuppressLint("NewApi")
public class JaldaroNewRegisterActivity extends Activity {

    /**
     * Status codes for the registration request. LOADING is only the starting marker, and confirm
     * treats any value other than LOADSUCCESS as a failure.
     */
    private static final int LOADERROR = 102;
    private static final int LOADSUCCESS = 103;
    private static final int LOADING = 101;

    /**
     * The token and code requests use their own families of codes, 2xx and 3xx, so each request's
     * field is compared only against its own success value.
     */
    private static final int LOADINGToken = 201;
    private static final int LOADERRORToken = 202;
    private static final int LOADSUCCESSToken = 203;
    private static final int LOADINGCode = 301;
    private static final int LOADERRORCode = 302;
    private static final int LOADSUCCESSCode = 303;
    /**
     * Each status field is written and then read on the executor thread inside the same submitted
     * task; the handlers posted to the main thread never read them.
     */
    private int loadStatusToken,loadStatus,loadStatusCode;
    /**
     * Loader overlay attached to login_container. Every request calls loading() before submitting
     * and complete() in both of its posted result branches.
     */
    private JaldaroRefreshLoading refreshLoading;

    private ImageView imgPhone,imgCode,imgPassword;
    private ImageButton btnDelPhone,btnDelPassword;
    private EditText edPhone,edCode,edPassword;
    private Button btnConfirm,btnCode;
    private TextView btnBack;
    private Context context;

    /**
     * Last parsed response of each request. mRegisterTokenData supplies the token for getCode and
     * initNetData; the other two supply the message shown on failure. Each stays null until its
     * request returns a non-empty body that parses.
     */
    private JaldaroRegisterTokenData mRegisterTokenData;
    private JaldaroRegisterData mJaldaroRegisterData;
    private JaldaroBaseData mBaseDataCode;
    /**
     * Created on the main thread in onCreate, so Runnables posted from executor tasks run on the
     * UI thread, where views and toasts may be touched.
     */
    private Handler mHandler;
    private MyCountDownTimer myCountDownTimer;

    /**
     * Obtained from JaldaroMyExecutorService; all three requests are submitted to it.
     */
    private ExecutorService executorService;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are resolved by name through JaldaroUtil rather than through
        // generated resource constants.
        setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_new_register"));
        mHandler = new Handler();
        RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "login_container"));
        refreshLoading=new JaldaroRefreshLoading(JaldaroNewRegisterActivity.this,layoutMain);

        executorService = JaldaroMyExecutorService.getExecutorService();

        context = this;
        hideBottomUIMenu();

        init();
        // Runs only after init, because its failure path shows a toast and the loader must already
        // exist; if no token is obtained, the screen closes itself.
        getToken();
    }

    /**
     * Hides the navigation bar. On SDK 12 to 18 only the hide-navigation flag is set. On 19 and
     * above the fullscreen and sticky immersive flags are added, so the bars reappear only briefly
     * after a swipe. On SDK 11 and below nothing changes.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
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
     * Binds the views, attaches field watchers and click handlers, and creates the countdown
     * timer. It must run after setContentView, because every lookup uses the inflated layout.
     */
    private void init(){
        imgPhone = (ImageView) findViewById(JaldaroUtil.getId(this, "img_phone"));
        imgCode = (ImageView) findViewById(JaldaroUtil.getId(this, "img_code"));
        imgPassword = (ImageView) findViewById(JaldaroUtil.getId(this, "img_password"));
        btnDelPhone = (ImageButton) findViewById(JaldaroUtil.getId(this, "btn_del_phone"));
        btnDelPassword = (ImageButton) findViewById(JaldaroUtil.getId(this, "btn_del_password"));
        edPhone = (EditText) findViewById(JaldaroUtil.getId(this, "edit_phone"));
        edCode = (EditText) findViewById(JaldaroUtil.getId(this, "edit_code"));
        edPassword = (EditText) findViewById(JaldaroUtil.getId(this, "edtxt_password"));


        // onTextChanged shows the coloured icon on every edit, then afterTextChanged settles it.
        // The icon stays coloured and the delete button appears while the field has text; the icon
        // turns gray and the button hides when the field is empty.
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgPhone.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_phone_colour"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edPhone.getText().length() > 0) {
                    imgPhone.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_phone_colour"));
                    btnDelPhone.setVisibility(View.VISIBLE);
                } else {
                    imgPhone.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_phone_gray"));
                    // INVISIBLE rather than GONE keeps the button's space, so the row does not
                    // shift as text comes and goes.
                    btnDelPhone.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same icon logic as the phone field, but the code field has no delete button to toggle.
        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgCode.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_code_colour"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edCode.getText().length() > 0) {
                    imgCode.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_code_colour"));
                } else {
                    imgCode.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_code_gray"));
                }
            }
        });
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_pwd_colour"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edPassword.getText().length() > 0) {
                    imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_pwd_colour"));
                    btnDelPassword.setVisibility(View.VISIBLE);
                } else {
                    imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroNewRegisterActivity.this, "jaldaro_pwd_gray"));
                    btnDelPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Clears only when the trimmed text is non-empty, so a field holding only spaces is left
        // as is. Clearing fires the phone watcher, which then hides this button and grays the
        // icon.
        btnDelPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edPhone.getText().toString().trim().equals("")){
                    edPhone.setText("");
                }
            }
        });
        // Same clearing rule for the password field, whose watcher likewise hides btnDelPassword
        // once it is empty.
        btnDelPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edPassword.getText().toString().trim().equals("")){
                    edPassword.setText("");
                }
            }
        });
        btnConfirm = (Button) findViewById(JaldaroUtil.getId(this, "btn_register"));
        // Checks the fields in order and stops at the first failing rule with a toast. The phone
        // must be non-empty and 6 to 16 characters after trimming, the code non-empty and at most
        // 6, and the password 6 to 18. For example, a trimmed phone of 5 digits is rejected before
        // the code is examined.
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no field is validated while offline.
                if(JaldaroUtil.isNetworkAvailable(JaldaroNewRegisterActivity.this)){
                    if("".equals(edPhone.getText().toString().trim())){
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }else if(edPhone.getText().toString().trim().length()>16 || edPhone.getText().toString().trim().length()<6){
                        Toast.makeText(context, "用户名长度为6-16个字符", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if("".equals(edCode.getText().toString().trim())){
                        Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
                        return;
                    }else if(edCode.getText().toString().trim().length()>6){
                        Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if("".equals(edPassword.getText().toString().trim())){
                        Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
                        return;
                    }else if(edPassword.getText().toString().trim().length()<6 || edPassword.getText().toString().trim().length()>18){
                        Toast.makeText(context, "密码长度为6-18位", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Disabled before the request to block duplicate submissions. Only the failure
                    // handler in confirm re-enables it, since success finishes the activity.
                    btnConfirm.setEnabled(false);
                    // The phone and password are passed trimmed; the code is passed as typed.
                    confirm(edPhone.getText().toString().trim(), edCode.getText().toString(),edPassword.getText().toString().trim());
                }else{
                    Toast.makeText(JaldaroNewRegisterActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCode = (Button) findViewById(JaldaroUtil.getId(this, "btn_getcode"));
        // Applies the same phone rules as the register button before asking for a code. The button
        // is not disabled here; the countdown disables it once a send succeeds.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(JaldaroUtil.isNetworkAvailable(JaldaroNewRegisterActivity.this)){
                    if("".equals(edPhone.getText().toString().trim())){
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }else if(edPhone.getText().toString().trim().length()>16 || edPhone.getText().toString().trim().length()<6){
                        Toast.makeText(context, "用户名长度为6-16个字符", Toast.LENGTH_LONG).show();
                        return;
                    }
                    getCode(edPhone.getText().toString().trim());
                }else{
                    Toast.makeText(JaldaroNewRegisterActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack = (TextView) findViewById(JaldaroUtil.getId(this, "back"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without any callback to JaldaroConstant.mCallBack.
                finish();
            }
        });

        // Opens the agreement screen on top of this one, which stays in the back stack.
        findViewById(JaldaroUtil.getId(this, "layout_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JaldaroRegisterRuleActivity.class);
                context.startActivity(intent);
            }
        });

        // Switches to username registration and finishes this screen, so Back does not return to
        // it.
        findViewById(JaldaroUtil.getId(this, "username_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JaldaroUserNameRegisterActivity.class);
                context.startActivity(intent);
                finish();
            }
        });
        // 60000 ms total with 1000 ms ticks, so the label counts down about once per second. The
        // timer is created here but started only after a successful code request.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    /**
     * Shows the loader and fetches the token off the main thread. On success the loader simply
     * closes. Otherwise the posted handler shows the server message if a response was parsed, or a
     * generic error, and then finishes the activity.
     */
    private void getToken(){
        refreshLoading.loading();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    loadStatusToken=LOADINGToken;
                    // Any exception from the request, such as an IOException, becomes the error
                    // status, so the failure branch still runs and the loader is released.
                    try{ initNetDataToken(); }catch(Exception e){ loadStatusToken=LOADERRORToken; }
                    if(loadStatusToken==LOADSUCCESSToken){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                            }
                        });
                    }
                    else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                if(mRegisterTokenData!=null){
                                    Toast.makeText(context, mRegisterTokenData.getMsg(), Toast.LENGTH_LONG)
                                            .show();
                                }else{
                                    Toast.makeText(context, "出错", Toast.LENGTH_LONG)
                                            .show();
                                }
                                finish();
                            }
                        });
                    }
                }catch(Exception e){
                }
            }

        });
    }

    /**
     * Sets success only when the body is non-empty, parses, and has an err field equal to "0". If
     * the body is non-empty but getData returns null, the status stays LOADINGToken, which
     * getToken also handles as failure, and mRegisterTokenData stays null.
     */
    private void initNetDataToken() throws IOException{
        String url = JaldaroURLMarker.makeRegisterTokenUrl();
        String result = JaldaroHttpManager.get(url);
        if(result!=null && !"".equals(result)){
            JaldaroRegisterTokenData data = JaldaroRegisterTokenData.getData(result);
            if(data!=null){
                mRegisterTokenData=data;
                if("0".equals(data.getErr())){
                    loadStatusToken=LOADSUCCESSToken;
                }else{
                    loadStatusToken=LOADERRORToken;
                }
            }
        }else{
            loadStatusToken=LOADERRORToken;
        }
    }

    /**
     * Runs the code request on the executor, using the token saved by getToken. On success it
     * toasts and starts the countdown, whose ticks disable btnCode. On failure it shows the parsed
     * message or a generic one and makes sure btnCode is enabled.
     */
    private void getCode(final String phone){
        refreshLoading.loading();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    loadStatusCode=LOADINGCode;
                    try{ initNetDataCode(phone,mRegisterTokenData.getToken()); }catch(Exception e){ loadStatusCode=LOADERRORCode; }
                    if(loadStatusCode==LOADSUCCESSCode){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                Toast.makeText(context, "发送成功", Toast.LENGTH_LONG)
                                        .show();
                                myCountDownTimer.start();
                            }
                        });
                    }
                    else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                if(mBaseDataCode!=null){
                                    Toast.makeText(context, mBaseDataCode.getMsg(), Toast.LENGTH_LONG)
                                            .show();
                                }else{
                                    Toast.makeText(context, "发送失败", Toast.LENGTH_LONG)
                                            .show();
                                }
                                btnCode.setEnabled(true);
                            }
                        });
                    }
                }catch(Exception e){
                }
            }
        });
    }

    /**
     * Sends the token and phone through a GET URL. The outcome rules match initNetDataToken, and
     * the parsed body is kept in mBaseDataCode.
     */
    private void initNetDataCode(String phone,String token) throws IOException{
        String url = JaldaroURLMarker.makeRegisterMobileCodeUrl(token,phone);
        String result = JaldaroHttpManager.get(url);
        if(result!=null && !"".equals(result)){
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if(data!=null){
                mBaseDataCode=data;
                if("0".equals(data.getErr())){
                    loadStatusCode=LOADSUCCESSCode;
                }else{
                    loadStatusCode=LOADERRORCode;
                }
            }
        }else{
            loadStatusCode=LOADERRORCode;
        }
    }

    /**
     * Submits the registration on the executor. Success toasts, optionally reports the event,
     * passes the new user id to the callback and finishes. Failure reports the event, shows the
     * server message or a generic one, sends that same text to the error callback, and re-enables
     * btnConfirm.
     */
    private void confirm(final String phone,final String code,final  String password){
        refreshLoading.loading();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    loadStatus=LOADING;
                    // As with the other requests, exceptions become LOADERROR, so the failure
                    // branch runs and the loader and button are released.
                    try{ initNetData(phone,code,password); }catch(Exception e){ loadStatus=LOADERROR; }
                    if(loadStatus==LOADSUCCESS){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                Toast.makeText(context, "注册成功", Toast.LENGTH_LONG)
                                        .show();

                                // The register event is reported only when JaldaroManager.isTea
                                // is set, with true for success and false for failure.
                                if (JaldaroManager.isTea) {
                                    EventUtils.setRegister("mobile", true);
                                }

                                // This dereferences JaldaroConstant.mCallBack, so the callback
                                // must be set before this screen is shown.
                                JaldaroConstant.mCallBack.JaldaroRegisterSuccessCallBack(mJaldaroRegisterData.getUserId());

                                finish();
                            }
                        });
                    }
                    else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                if (JaldaroManager.isTea) {
                                    EventUtils.setRegister("mobile", false);
                                }
                                // When a registration response was parsed, its message is both
                                // toasted and given to the error callback; otherwise the same
                                // generic text is used for both.
                                if(mJaldaroRegisterData!=null){
                                    Toast.makeText(context, mJaldaroRegisterData.getMsg(), Toast.LENGTH_LONG)
                                            .show();

                                    JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack(mJaldaroRegisterData.getMsg());
                                }else{
                                    Toast.makeText(context, "注册失败", Toast.LENGTH_LONG)
                                            .show();

                                    JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack("注册失败");
                                }
                                btnConfirm.setEnabled(true);
                            }
                        });
                    }
                }catch(Exception e){
                }
            }
        });
    }
    /**
     * POSTs the token, phone, code and password as parameters built by makeRegisterMap. A null or
     * empty body sets LOADERROR. A body that fails to parse leaves loadStatus at LOADING, which
     * confirm also handles as failure.
     */
    private void initNetData(String phone,String code,String password) throws IOException{
        String url = JaldaroURLMarker.makeRegisterUrl();
        Map<String, String> para = JaldaroURLMarker.makeRegisterMap(mRegisterTokenData.getToken(),phone,code,password);

        String result = JaldaroHttpManager.post(url,para);
        if(result!=null && !"".equals(result)){
            JaldaroRegisterData data = JaldaroRegisterData.getData(result);
            if(data!=null){
                mJaldaroRegisterData=data;
                // LOADSUCCESS is set only after mJaldaroRegisterData is assigned, so the success
                // branch can read it without a null check.
                if("0".equals(data.getErr())){
                    loadStatus=LOADSUCCESS;
                }else{
                    loadStatus=LOADERROR;
                }
            }
        }else{
            loadStatus=LOADERROR;
        }
    }

    /**
     * Drives the resend label and keeps btnCode locked while the countdown runs.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick, not only at start, keeps the button locked for the whole
            // countdown.
            btnCode.setEnabled(false);

            // Integer division truncates; for example, 42700 ms remaining gives "42". The prefix
            // before the space is four characters, so the span from index 4 colours the space, the
            // seconds and the unit. With 42 the string has 8 characters, and indices 4 to 8 are
            // coloured.
            String str = "重新发送 " + millisUntilFinished / 1000 + "秒";
            SpannableString spStr = new SpannableString(str);
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB942")), 4, spStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            btnCode.setText(spStr);
        }

        @Override
        public void onFinish() {
            // Replaces the spanned label with plain text and re-enables the button so another code
            // can be requested.
            btnCode.setText("重新发送");
            btnCode.setEnabled(true);
        }
    }

}
