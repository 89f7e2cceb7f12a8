/*
 * Presents a username and password login screen, checks the input, and sends the credentials to a
 * login URL on a shared executor thread. init wires the views and listeners and prefills the
 * fields from the "syfl_user" preferences. A valid tap on the login button calls login, which runs
 * initNetData in the background and then posts the outcome back through mHandler to the UI thread.
 * initNetData and the posted code communicate through the loadStatus and mUserLoginData fields. On
 * success the session id and uid go into preferences and into static fields of JaldaroConstant,
 * and the screen moves to JaldaroTrumpetActivity and finishes.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroUserLoginData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroLogUtils;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Runs full screen with no title bar; all view ids and drawables are looked up by resource name
 * through JaldaroUtil.
 */
@SuppressLint("NewApi") public class JaldaroLoginActivity extends Activity 
{
    private ImageButton btnDelName;
    private Button btnLogin;
    private ToggleButton togglePwd;
    private EditText edTxtName;
    private EditText edTxtPassword;
    private Context context;
    private ImageView imgName;
    private ImageView imgPassword;
    private JaldaroRefreshLoading refreshLoading;
    private LinearLayout layoutLogin;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the executor run on
     * the UI thread, where the views may be touched.
     */
    private Handler mHandler;
    private ExecutorService executorService;
    /**
     * Holds the last parsed login response; the failure path reads it to pick the toast text.
     */
    private JaldaroUserLoginData mUserLoginData;
    /**
     * Written on the executor thread: login sets it to LOADING before the request, and initNetData
     * sets it to LOADSUCCESS or LOADERROR; any value other than LOADSUCCESS after the call counts
     * as failure.
     */
    private int loadStatus;
    private static final int LOADING = 101;
    private static final int LOADERROR = 102;
    private static final int LOADSUCCESS = 103;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_newlogin"));
        mHandler = new Handler();
        // The loading overlay is attached to this container, so the loading and complete calls in
        // login show and hide it over the whole screen.
        RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "login_container"));
        refreshLoading = new JaldaroRefreshLoading(this, layoutMain);
        executorService = JaldaroMyExecutorService.getExecutorService();
        context = this;
        // init looks views up by id, so it must run after setContentView.
        init();
        hideBottomUIMenu();
    }

    /**
     * Hides the system bars according to API level. Levels 12 to 18 get only the hide-navigation
     * flag. Level 19 and above also get fullscreen and sticky immersive mode, so the bars reappear
     * only briefly after a swipe. Level 11 and below is left unchanged. For example, on API 16
     * only the first branch runs.
     */
    protected void hideBottomUIMenu() 
    {
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if(Build.VERSION.SDK_INT >= 19)
        {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Shows the login form again whenever the activity returns to the foreground, undoing the
     * INVISIBLE set in onPause.
     */
    protected void onResume() 
    {
        super.onResume();
        layoutLogin.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) 
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onPause() 
    {
        super.onPause();
        layoutLogin.setVisibility(View.INVISIBLE);
    }
    
    private void init()
    {
        layoutLogin = (LinearLayout)findViewById(JaldaroUtil.getId(this, "layout_login"));
        btnLogin = (Button)findViewById(JaldaroUtil.getId(this, "btn_login"));
        imgName = (ImageView)findViewById(JaldaroUtil.getId(this, "img_name"));
        imgPassword = (ImageView)findViewById(JaldaroUtil.getId(this, "img_password"));
        
        btnDelName = (ImageButton)findViewById(JaldaroUtil.getId(this, "btn_del_name"));
        togglePwd = (ToggleButton)findViewById(JaldaroUtil.getId(this, "togglePwd"));      
        edTxtName = (EditText)findViewById(JaldaroUtil.getId(this, "edtxt_name"));
        edTxtPassword = (EditText)findViewById(JaldaroUtil.getId(this, "edtxt_password"));
        // Switches the name icon between coloured and gray with the field's content, and shows the
        // clear button only while there is text.
        edTxtName.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                // Runs on every edit, even one that empties the field; afterTextChanged then
                // resets the icon, so deleting the last character ends with the gray icon.
                imgName.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_name_colour"));
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {
            }
            public void afterTextChanged(Editable s) 
            {
                if (edTxtName.getText().length() > 0)
                {
                    imgName.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_name_colour"));
                    btnDelName.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgName.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_name_gray"));
                    btnDelName.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Uses the same icon scheme for the password field, without a clear button.
        edTxtPassword.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {                
                imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_pwd_colour"));
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {
            }
            public void afterTextChanged(Editable s) 
            {
                if (edTxtPassword.getText().length() > 0) 
                {
                    imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_pwd_colour"));
                }
                else
                {
                    imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroLoginActivity.this, "jaldaro_pwd_gray"));
                }
            }
        });
        btnDelName.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Only acts when the trimmed name is non-empty, so a field holding just spaces is
                // left as it is.
                if (!edTxtName.getText().toString().trim().equals("")) 
                {
                    // Clearing the text fires the watchers above, which gray both icons and hide
                    // this button.
                    edTxtName.setText("");
                    edTxtPassword.setText("");
                    // Also wipes the saved username and password, so neither is prefilled the next
                    // time init runs.
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "username", "");
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "password", "");
                }
            }
        });
        
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                // Checked shows the password as plain text, unchecked masks it again, and the
                // toggle's background swaps to match.
                if (isChecked) 
                {
                    edTxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    togglePwd.setBackgroundResource(JaldaroUtil.getDrawableId(context, "jaldaro_pwd_open"));
                } 
                else 
                {
                    edTxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    togglePwd.setBackgroundResource(JaldaroUtil.getDrawableId(context, "jaldaro_pwd_clo"));
                }
            }
        });
        
        btnLogin.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // The checks run in order and stop at the first failure: network, empty name, name
                // length, empty password. Each failing check shows a toast and leaves the button
                // enabled.
                if (JaldaroUtil.isNetworkAvailable(JaldaroLoginActivity.this)) 
                {
                    // 输入框的信息不能为空
                    if (edTxtName.getText().toString().trim().equals("")) 
                    {
                        Toast.makeText(JaldaroLoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
                    } 
                    else if(!(edTxtName.getText().toString().trim().length() <= 16 && edTxtName.getText().toString().trim().length() >= 6)) 
                    {
                        Toast.makeText(context, "用户名长度为6-16位", Toast.LENGTH_LONG).show();
                    } 
                    else 
                    {
                        if (edTxtPassword.getText().toString().trim().equals("")) 
                        {
                            Toast.makeText(JaldaroLoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                        }
                        else 
                        {
                            // Disabled here to block repeat taps while a request is in flight;
                            // both outcome runnables in login enable it again.
                            btnLogin.setEnabled(false);
                            login(edTxtName.getText().toString().trim(), edTxtPassword.getText().toString().trim());
                        }
                    }
                } 
                else 
                {
                    Toast.makeText(JaldaroLoginActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });
        
        findViewById(JaldaroUtil.getId(this, "tourist_login")).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
                if (JaldaroUtil.isNetworkAvailable(JaldaroLoginActivity.this)) 
                {
                    Intent intent = new Intent(JaldaroLoginActivity.this, JaldaroTouristActivity.class);
                    // Request code 110 is shared with the forgot-password screen; onActivityResult
                    // ignores the code and only looks at the result.
                    startActivityForResult(intent, 110);
                }
                else 
                {
                    Toast.makeText(JaldaroLoginActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });
        
        findViewById(JaldaroUtil.getId(this, "btn_register")).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) { 
                Intent intent = new Intent(JaldaroLoginActivity.this, JaldaroNewRegisterActivity.class);
                // Started without a result, so returning from registration never closes this
                // screen.
                startActivity(intent);
            }
        });
        
        findViewById(JaldaroUtil.getId(this, "btn_forgot_password")).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) { 
                Intent intent = new Intent(JaldaroLoginActivity.this, JaldaroNewForgetPasswordActivity.class);
                startActivityForResult(intent, 110);
            }
        });
       
        // The prefill runs after the watchers are attached, so a stored name at once shows the
        // coloured icon and the clear button.
        String username = JaldaroSharedPreferencesControl.getData(context, "syfl_user", "username");
        String password = JaldaroSharedPreferencesControl.getData(context, "syfl_user", "password");
        if (username != null && !username.equals(""))
        {
            edTxtName.setText(username);
        }
        if (password != null && !password.equals(""))
        {
            edTxtPassword.setText(password);
        }
    }
    
    /**
     * Shows the loading overlay, then runs the request on the shared executor. The UI updates are
     * posted to mHandler because this runnable runs off the main thread.
     */
    private void login(final String username,final String password) 
    {
        refreshLoading.loading();
        executorService.submit(new Runnable()
        {
            public void run() 
            {
                try 
                {
                    loadStatus = LOADING;
                    try
                    {
                        // Any exception from the request or the parsing, including IOException,
                        // becomes LOADERROR.
                        initNetData(username, password);
                    }
                    catch (Exception e)
                    {
                        loadStatus = LOADERROR;
                    }
                    // Only LOADSUCCESS counts as success. A non-empty response that
                    // JaldaroUserLoginData.getData returns null for leaves loadStatus at LOADING,
                    // so it takes the failure branch.
                    if (loadStatus == LOADSUCCESS) 
                    {
                        mHandler.post(new Runnable()
                        {
                            public void run() 
                            {
                                refreshLoading.complete();
                                btnLogin.setEnabled(true);
                                Intent intent = new Intent(context, JaldaroTrumpetActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so
                                // pressing back on the next screen does not return here.
                                finish();
                            }
                        });
                    } 
                    else 
                    {
                        mHandler.post(new Runnable()
                        {
                            public void run() 
                            {
                                refreshLoading.complete();
                                // Uses the server's message when a response was parsed, for
                                // example one whose err is not "0"; otherwise it shows a generic
                                // failure toast.
                                if (mUserLoginData != null) 
                                {
                                    Toast.makeText(JaldaroLoginActivity.this, mUserLoginData.getMsg(), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(JaldaroLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                }
                                btnLogin.setEnabled(true);
                            }
                        });
                    }
                } 
                catch (Exception e)
                {}
            }
        });
    }
    
    /**
     * Builds the request parameters, posts them, and sets loadStatus and mUserLoginData from the
     * reply. The call does blocking network I/O, and login only calls it from the executor thread.
     */
    private void initNetData(String username,String password) throws IOException 
    {
        String url = JaldaroURLMarker.makeLoginUrl();
        String name;
        String passWord;
        // When JaldaroConstant.ENCRYPT is 1, both values are sent Base64-encoded from their bytes
        // in the platform default charset; otherwise they are sent as typed. The same flag is also
        // passed to makeLoginMap.
        if (JaldaroConstant.ENCRYPT == 1) 
        {
            name = Base64.encodeToString(username.getBytes(), Base64.DEFAULT);
            passWord = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        }
        else
        {
            name = username;
            passWord = password;
        }
        Map<String, String> para = JaldaroURLMarker.makeLoginMap(name, passWord, "0",JaldaroConstant.ENCRYPT);
        String result = JaldaroHttpManager.post(url, para);
        JaldaroLogUtils.d("url:" + url);
        // Only the parameter names are logged, not their values.
        JaldaroLogUtils.d("para:" + para.keySet().toString());
        JaldaroLogUtils.d("result:" + result);
        if (result != null && !result.equals("")) 
        {
            JaldaroUserLoginData data = JaldaroUserLoginData.getData(result);
            if (data != null) 
            {
                mUserLoginData = data;
                // An err of "0" means success; any other value is a failure, and login then shows
                // the response's message.
                if (data.getErr().equals("0")) 
                {
                    // The stored password is cleared while the username is kept, so the next time
                    // init runs only the name is prefilled.
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "session_id", mUserLoginData.getSessionid());
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "uid", mUserLoginData.getUid());
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "username", username);
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "password", "");
                    // Also copies the uid and session id into static fields, where they stay set
                    // after this activity finishes.
                    JaldaroConstant.uid = mUserLoginData.getUid();
                    JaldaroConstant.sessionId = mUserLoginData.getSessionid();
                    loadStatus = LOADSUCCESS;
                } 
                else
                {
                    loadStatus = LOADERROR;
                }
            }
        }
        else 
        {
            loadStatus = LOADERROR;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK, whether the tourist or the forgot-password screen,
        // closes this screen too; other results leave it open.
        if (resultCode == RESULT_OK)
        {
            finish();
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // Notifies the host through the static callback after finishing, so
        // JaldaroConstant.mCallBack must be set before the user can press back here.
        JaldaroConstant.mCallBack.JaldaroLoginPageClose();
    }
}
