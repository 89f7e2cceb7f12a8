/*
 * Shows a server-supplied list of entries and logs in with the one the user taps, then checks
 * real-name status and fetches an announcement. Each resume loads the list on a shared executor. A
 * tap posts the row's user_play_id, stores the returned uid and session id, and then starts the
 * real-name check and the announcement request. Every request follows one pattern: a worker sets a
 * LOADING status, a helper makes the HTTP call, parses the reply into a field and sets SUCCESS
 * only when err is "0", and the worker posts the UI update through mHandler. The outcome reaches
 * the host through JaldaroConstant.mCallBack, after which the activity finishes.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.adapter.JaldaroTrumpetAdapter;
import com.jaldaro.sdk.custom.JaldaroNoticeDialog;
import com.jaldaro.sdk.custom.JaldaroRealNameDialog;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.custom.JaldaroTrumpetExplainDialog;
import com.jaldaro.sdk.data.JaldaroAnnounceData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroLoginResult;
import com.jaldaro.sdk.data.JaldaroRealAuthData;
import com.jaldaro.sdk.data.JaldaroRealNameData;
import com.jaldaro.sdk.data.JaldaroTrumpetListData;
import com.jaldaro.sdk.data.JaldaroUserLoginData;
import com.jaldaro.sdk.permission.FloatPermissionManager;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroLogUtils;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.ss.android.common.applog.TeaAgent;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 登录前
 */
@SuppressLint("NewApi")
public class JaldaroTrumpetActivity extends Activity {
    /**
     * Set to this activity in onCreate and used by the listeners, the dialogs and the
     * SharedPreferences writes; it is null until onCreate runs.
     */
    private Context context = null;

    /**
     * Shared executor from JaldaroMyExecutorService; every network call in this class is submitted
     * to it, so none runs on the main thread.
     */
    private ExecutorService executorService;

    private TextView txtSwitchAccount;
    private TextView txtUsernameWelcome;
    private ImageView imgExplainTrumpet;
    private TextView txtAddTrumpet;
    private ListView listview;

    private JaldaroManager manager;
    /**
     * Loading overlay attached to login_container; the list and login requests call loading()
     * before submitting and complete() in both result branches, so the overlay closes on success
     * and on failure alike.
     */
    private JaldaroRefreshLoading refreshLoading;
    private LinearLayout lyLogin;

    /**
     * Built on the main thread with no Looper argument, so it binds to that thread's looper and
     * each Runnable posted from a worker runs on the UI thread, where views, toasts and dialogs
     * may be touched.
     */
    private Handler mHandler;
    /**
     * Status codes come in triples per request: 1xx login, 2xx list, 3xx announcement, 4xx
     * real-name status, 5xx real-name submission. A worker sets the LOADING value, the helper may
     * set SUCCESS or ERROR, and any value other than SUCCESS afterwards, including an untouched
     * LOADING, takes the error branch.
     */
    private final static int LOADING = 101;
    private final static int LOADERROR = 102;
    private final static int LOADSUCCESS = 103;
    private int loadStatus;

    /**
     * Last parsed login reply, replaced only when parsing gives a non-null object; the UI thread
     * reads its uid, session id, is_notice and message from it.
     */
    private JaldaroUserLoginData mUserLoginData;

    private final static int LOADINGList = 201;
    private final static int LOADERRORList = 202;
    private final static int LOADSUCCESSList = 203;
    private int loadStatusList;

    /**
     * Rows from the last successful list reply; the adapter is built from this list and the item
     * click handler indexes it, so a ListView position maps straight to a row.
     */
    private List<JaldaroTrumpetListData.TrumpetData> mList;

    /**
     * Last parsed list reply, assigned even when parsing returns null; on failure its message, if
     * present, becomes the toast.
     */
    private JaldaroTrumpetListData data;

    private final static int LOADINGAnnounce = 301;
    private final static int LOADERRORAnnounce = 302;
    private final static int LOADSUCCESSAnnounce = 303;
    private int loadStatusAnnounce;

    /**
     * Last parsed announcement reply; its title and content fill the notice dialog and its message
     * is shown on failure.
     */
    private JaldaroAnnounceData mAnnounceData;

    /**
     * Real-name status reply; its is_realauth, is_force and age fields decide which login result
     * getRealAuth reports.
     */
    private JaldaroRealAuthData realAuthData;

    private final static int LOADINGRealAuth = 401;
    private final static int LOADERRORRealAuth = 402;
    private final static int LOADSUCCESSRealAuth = 403;
    private int loadStatusRealAuth;

    private FloatPermissionManager mFloatPermissionManager;

    private final static int LOADINGRealName = 501;
    private final static int LOADERRORRealName = 502;
    private final static int LOADSUCCESSRealName = 503;
    private int loadStatusRealName;
    /**
     * Reply to the real-name submission; its age goes into the success result and its message into
     * the failure toast and callback.
     */
    private JaldaroRealNameData realNameData;
    /**
     * Kept in a field because the confirm result handlers, which run later on the UI thread, must
     * dismiss it.
     */
    private JaldaroRealNameDialog realNameDialog;


    /**
     * Points at the most recently created instance, set in onCreate; nothing in this class resets
     * it.
     */
    public static JaldaroTrumpetActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView or the platform throws; the
        // flags give a full-screen window with no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and every view id are resolved by resource name at run time through
        // JaldaroUtil.
        setContentView(JaldaroUtil.getLayoutId(JaldaroTrumpetActivity.this, "jaldaro_activity_trumpet"));

        mHandler = new Handler();
        RelativeLayout layoutMain = (RelativeLayout)findViewById(JaldaroUtil.getId(this, "login_container"));
        // The overlay is attached to layoutMain, so the content view has to be set before this
        // lookup.
        refreshLoading = new JaldaroRefreshLoading(JaldaroTrumpetActivity.this, layoutMain);

        executorService = JaldaroMyExecutorService.getExecutorService();
        mFloatPermissionManager = new FloatPermissionManager();

        context = JaldaroTrumpetActivity.this;
        // context and instance are assigned before initView, whose listeners read context.
        instance = this;
        initView();
        hideBottomUIMenu();

    }

    /**
     * On API 12 to 18 this hides the navigation bar until a touch. On API 19 and later it hides
     * the status and navigation bars in sticky immersive mode, so a swipe shows them briefly and
     * they hide again. It is applied once, from onCreate.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on each return to the foreground, so the list is
        // fetched anew and a fresh adapter is set every time.
        initData();
    }

    private void initView(){
        // All views are looked up by resource name through JaldaroUtil. The layout must define
        // these ids, or findViewById returns null and the listener calls below throw.
        lyLogin =  (LinearLayout)findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this, "layout_login"));
        txtSwitchAccount = (TextView)findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this, "switch_account"));
        txtUsernameWelcome = (TextView)findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this, "username_welcome"));
        imgExplainTrumpet = (ImageView)findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this, "explain_trumpet"));
        txtAddTrumpet =  (TextView)findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this, "add_trumpet"));
        listview =  (ListView) findViewById(JaldaroUtil.getId(JaldaroTrumpetActivity.this,"trumpet_listview"));

        txtSwitchAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the login activity and finishes this one, so Back does not return to this
                // list.
                Intent intent = new Intent(JaldaroTrumpetActivity.this.context, JaldaroLoginActivity.class);
                JaldaroTrumpetActivity.this.startActivity(intent);
                JaldaroTrumpetActivity.this.finish();
            }
        });

        imgExplainTrumpet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                // The explanation dialog only informs; its confirm action just dismisses it.
                final JaldaroTrumpetExplainDialog confirmDialog = new JaldaroTrumpetExplainDialog(JaldaroTrumpetActivity.this.context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.show();
                confirmDialog.setClicklistener(new JaldaroTrumpetExplainDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                    }
                });
            }}
        });

        txtAddTrumpet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the add screen and finishes this activity, the same way as switching
                // account.
                Intent intent = new Intent(JaldaroTrumpetActivity.this.context, JaldaroAddTRumpetActivity.class);
                JaldaroTrumpetActivity.this.startActivity(intent);
                JaldaroTrumpetActivity.this.finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes mList because the adapter is built from the same list.
                login(mList.get(position).getUser_play_id());

            }
        });
    }

    private void initData(){
        // The overlay is shown before the task is submitted, so it covers the screen while the
        // request runs.
        refreshLoading.loading();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadStatusList = LOADINGList;
                    // An exception from the request, such as an IOException from post or a null
                    // err, becomes the error status instead of ending the task early.
                    try { initNetData(); } catch (Exception e) { loadStatusList = LOADERRORList; }
                    if(loadStatusList == LOADSUCCESSList){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();

                                JaldaroTrumpetAdapter adapter = new JaldaroTrumpetAdapter(JaldaroTrumpetActivity.this, mList);
                                listview.setAdapter(adapter);
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLoading.complete();
                                // data is null when the reply was empty or did not parse; then the
                                // overlay closes with no message.
                                if(data != null){
                                    Toast.makeText(JaldaroTrumpetActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void initNetData() throws IOException{
        String url = JaldaroURLMarker.makeTrumpetListUrl();
        Map<String,String> para = JaldaroURLMarker.makeTrumpetListMap();
        String result = JaldaroHttpManager.post(url, para);
        // A null or empty body is an error. A reply that does not parse, or has err "0" but a null
        // row list, sets nothing, so LOADINGList stays and initData takes the failure branch.
        if(result != null && !result.equals("")){
            data = JaldaroTrumpetListData.getData(result);
            if(data != null){
                if(data.getErr().equals("0")){
                    if(data.getData() != null){
                        mList = data.getData();
                        loadStatusList = LOADSUCCESSList;
                    }
                }else{
                    loadStatusList = LOADERRORList;
                }
            }
        }else{
            loadStatusList = LOADERRORList;
        }
    }

    /**
     * Logs in with one row's user_play_id; on success it hides the login layout, sets up the float
     * ball and starts the real-name check and the announcement request.
     */
    private void login(final String user_play_id){
        refreshLoading.loading();
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    loadStatus = LOADING;
                    // Same pattern as the list load: any exception from the request leaves
                    // LOADERROR.
                    try { initNetData(user_play_id); } catch (Exception e) { loadStatus = LOADERROR; }
                    if(loadStatus == LOADSUCCESS){
                        // Runs on the UI thread only after initNetData has stored the uid and
                        // session id, so the requests started below follow those writes.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                if (JaldaroManager.isTea) {
                                    // The user id goes to TeaAgent only when
                                    // JaldaroManager.isTea is set.
                                    TeaAgent.setUserUniqueID(mUserLoginData.getUid());
                                }
                                lyLogin.setVisibility(View.GONE);
                                // is_notice must be a numeric string, and the parse happens here
                                // on the UI thread, outside the worker's try. "0" calls
                                // initFloatball(false); any other number, for example "1", calls
                                // initFloatball(true).
                                if(Integer.parseInt(mUserLoginData.getIs_notice())!=0){
                                    JaldaroManager.initFloatball(true);
                                }else{
                                    JaldaroManager.initFloatball(false);
                                }
                                //判断是否实名认证
                                getRealAuth();
                                //获取公告信息
                                getAnnounce();
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshLoading.complete();
                                // mUserLoginData is replaced only by a reply that parses, so when
                                // this reply did not parse the message shown can come from an
                                // earlier reply; with no reply at all a fixed text is used.
                                if(mUserLoginData != null){
                                    Toast.makeText(JaldaroTrumpetActivity.this, mUserLoginData.getMsg(), Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack(mUserLoginData.getMsg());
                                }else{
                                    Toast.makeText(JaldaroTrumpetActivity.this, "进入失败", Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack("没有数据");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void initNetData(String user_play_id) throws IOException{
        String url = JaldaroURLMarker.makeTrumpetUrl();
        Map<String,String> para = JaldaroURLMarker.makeTrumpetMap(user_play_id);
        String result = JaldaroHttpManager.post(url, para);
        // The log line joins the URL with the map's toString, so the parameter values appear in
        // the log.
        Log.i("url", url+para);
        if(result != null && !result.equals("")){
            JaldaroUserLoginData data = JaldaroUserLoginData.getData(result);
            if(data != null){
                // Stored before err is checked, so a rejected login still supplies its message to
                // the error toast and callback.
                mUserLoginData = data;
                if(data.getErr().equals("0")){
                    // On success the session id and uid go both to the "syfl_user" preferences and
                    // to static JaldaroConstant fields before the success status is set.
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "session_id",mUserLoginData.getSessionid());
                    JaldaroSharedPreferencesControl.setData(context, "syfl_user", "uid",mUserLoginData.getUid());
                    JaldaroConstant.uid = mUserLoginData.getUid();
                    JaldaroConstant.sessionId = mUserLoginData.getSessionid();
                    loadStatus = LOADSUCCESS;
                }else{
                    loadStatus = LOADERROR;
                }
            }
        }else{
            loadStatus = LOADERROR;
        }
    }

    private void getAnnounce(){
        // Submitted right after getRealAuth with no loading overlay; neither task waits for the
        // other, so the notice and the real-name result can appear in either order.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadStatusAnnounce = LOADINGAnnounce;
                    try { initAnnounceData(); } catch (Exception e) { loadStatusAnnounce = LOADERRORAnnounce; }
                    // Success means err "0"; a null data payload then just shows nothing.
                    if(loadStatusAnnounce == LOADSUCCESSAnnounce){
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                //显示公告信息
                                if(mAnnounceData.getData() != null){
                                    final JaldaroNoticeDialog confirmDialog = new JaldaroNoticeDialog(JaldaroTrumpetActivity.this.context,false);
                                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // The dialog cannot be dismissed by touching outside it, so
                                    // the user must press confirm; the real-name check finishes
                                    // this activity.
                                    confirmDialog.setCanceledOnTouchOutside(false);
                                    confirmDialog.show();
                                    // Title and content are set after show().
                                    confirmDialog.setData(mAnnounceData.getTitle(),mAnnounceData.getContent());
                                    confirmDialog.setClicklistener(new JaldaroNoticeDialog.ClickListenerInterface() {

                                        @Override
                                        public void doConfirm() {
                                            confirmDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A reply that parsed but had a nonzero err supplies its own
                                // message; otherwise a fixed text is shown.
                                if(mAnnounceData!=null){
                                    Toast.makeText(JaldaroTrumpetActivity.this, mAnnounceData.getMsg(), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(JaldaroTrumpetActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Uses a GET, unlike the other requests, which POST.
     */
    private void initAnnounceData() throws IOException{
        String url = JaldaroURLMarker.makeAnnounceUrl();
        String result = JaldaroHttpManager.get(url);
        if(result != null && !result.equals("")){
            JaldaroAnnounceData data = JaldaroAnnounceData.getData(result);
            if(data != null){
                mAnnounceData = data;
                // Stored before err is checked, so the failure toast can show the server's
                // message.
                if(data.getErr().equals("0")){
                    loadStatusAnnounce = LOADSUCCESSAnnounce;
                }else{
                    loadStatusAnnounce = LOADERRORAnnounce;
                }
            }
        }else{
            loadStatusAnnounce = LOADERRORAnnounce;
        }
    }

    private void getRealAuth(){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadStatusRealAuth = LOADINGRealAuth;
                    try { initRealAuthData(); } catch (Exception e) { loadStatusRealAuth = LOADERRORRealAuth; }
                    if(loadStatusRealAuth == LOADSUCCESSRealAuth){
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // is_realauth equal to 1 reports success with the server's age and
                                // realAuth true, whatever is_force is.
                                if(realAuthData.getIs_realauth()==1){
                                    JaldaroLoginResult loginResult = new JaldaroLoginResult();
                                    loginResult.setUid(mUserLoginData.getUid());
                                    loginResult.setSessionId(mUserLoginData.getSessionid());
                                    loginResult.setAge(realAuthData.getAge());
                                    loginResult.setRealAuth(true);
                                    JaldaroConstant.mCallBack.JaldaroLoginSuccessCallBack(loginResult);
                                    JaldaroTrumpetActivity.this.finish();
                                }else{
                                    // With is_force 1, is_realauth 0 opens the entry dialog; any
                                    // other is_realauth, for example 2, reports success with the
                                    // server's age. With is_force not 1 the result is success with
                                    // age 0 and realAuth false.
                                    if(realAuthData.getIs_force() == 1){
                                        //需要进行强制认证
                                        if(realAuthData.getIs_realauth()==0){
                                            realNameDialog = new JaldaroRealNameDialog(context);
                                            realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            // Touches outside are ignored, so only the dialog's
                                            // own close and submit actions end it.
                                            realNameDialog.setCanceledOnTouchOutside(false);
                                            realNameDialog.show();
                                            realNameDialog.setClicklistener(new JaldaroRealNameDialog.ClickListenerInterface() {

                                                // Closing without submitting dismisses the dialog,
                                                // reports a result chosen by is_force and finishes
                                                // the activity.
                                                @Override
                                                public void onClose() {
                                                    //判断是否需要强制实名
                                                    if(realAuthData.getIs_force() == 0){
                                                        realNameDialog.dismiss();
                                                        //不需要强制实名
                                                        JaldaroLoginResult loginResult = new JaldaroLoginResult();
                                                        loginResult.setUid(mUserLoginData.getUid());
                                                        loginResult.setSessionId(mUserLoginData.getSessionid());
                                                        loginResult.setAge(0);
                                                        loginResult.setRealAuth(false);
                                                        JaldaroConstant.mCallBack.JaldaroLoginSuccessCallBack(loginResult);
                                                        JaldaroTrumpetActivity.this.finish();
                                                    }else{
                                                        // The error callback tells the host the login did
                                                        // not complete before the activity finishes.
                                                        realNameDialog.dismiss();
                                                        JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack("实名后才能正常玩游戏");
                                                        JaldaroTrumpetActivity.this.finish();
                                                    }
                                                }

                                                // The dialog stays open while the submission runs;
                                                // both result handlers in confirm dismiss it.
                                                @Override
                                                public void onComplete(String name, String num) {
                                                    confirm(name,num);
                                                }


                                            });

                                        }else{
                                            //已实名
                                            JaldaroLoginResult loginResult = new JaldaroLoginResult();
                                            // Reached when is_force is 1 and is_realauth is
                                            // neither 0 nor 1; reported the same way as
                                            // is_realauth 1.
                                            loginResult.setUid(mUserLoginData.getUid());
                                            loginResult.setSessionId(mUserLoginData.getSessionid());
                                            loginResult.setAge(realAuthData.getAge());
                                            loginResult.setRealAuth(true);
                                            JaldaroConstant.mCallBack.JaldaroLoginSuccessCallBack(loginResult);
                                            JaldaroTrumpetActivity.this.finish();

                                        }
                                    }else{
                                        //不需要认证
                                        JaldaroLoginResult loginResult = new JaldaroLoginResult();
                                        // No forced check: success with age 0 and realAuth false,
                                        // so the host can tell this from a verified login.
                                        loginResult.setUid(mUserLoginData.getUid());
                                        loginResult.setSessionId(mUserLoginData.getSessionid());
                                        loginResult.setAge(0);
                                        loginResult.setRealAuth(false);
                                        JaldaroConstant.mCallBack.JaldaroLoginSuccessCallBack(loginResult);
                                        JaldaroTrumpetActivity.this.finish();
                                    }
                                }
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Every failure of this request reports an error and finishes,
                                // unlike a failed list load, which leaves the screen open.
                                if(realAuthData!=null){
                                    Toast.makeText(JaldaroTrumpetActivity.this, realAuthData.getMsg(), Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack(realAuthData.getMsg());
                                }else{
                                    Toast.makeText(JaldaroTrumpetActivity.this, "判断实名认证失败", Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack("判断实名认证失败");
                                }
                                JaldaroTrumpetActivity.this.finish();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Declared without throws, so only unchecked exceptions can reach the catch in getRealAuth.
     */
    private void initRealAuthData(){
        String url = JaldaroURLMarker.makeRealAuthUrl();
        Map<String,String> para = JaldaroURLMarker.makeRealAuthMap();
        String result = JaldaroHttpManager.post(url, para);
        // The URL, the full parameter map and the raw reply are all logged through
        // JaldaroLogUtils.
        JaldaroLogUtils.d("url:"+url);
        JaldaroLogUtils.d("para:"+para.toString());
        JaldaroLogUtils.d("result:"+result);
        if(result != null && !result.equals("")){
            JaldaroRealAuthData data = JaldaroRealAuthData.getData(result);
            if(data != null){
                realAuthData = data;
                if(data.getErr().equals("0")){
                    loadStatusRealAuth = LOADSUCCESSRealAuth;
                }else{
                    loadStatusRealAuth = LOADERRORRealAuth;
                }
            }
        }else{
            loadStatusRealAuth = LOADERRORRealAuth;
        }
    }

    /**
     * Submits the entered name and id number; success reports a verified login with the returned
     * age, and failure reports an error. Either way the dialog closes and the activity finishes.
     */
    private void confirm(final String username,final String code){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadStatusRealName = LOADINGRealName;
                    try { confirmData(username,code); } catch (Exception e) { loadStatusRealName = LOADERRORRealName; }
                    if(loadStatusRealName == LOADSUCCESSRealName){
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The success callback is sent before the dialog is dismissed and
                                // the activity finishes.
                                Toast.makeText(context, "认证成功", Toast.LENGTH_LONG).show();
                                JaldaroLoginResult loginResult = new JaldaroLoginResult();
                                loginResult.setUid(mUserLoginData.getUid());
                                loginResult.setSessionId(mUserLoginData.getSessionid());
                                loginResult.setAge(realNameData.getAge());
                                loginResult.setRealAuth(true);
                                JaldaroConstant.mCallBack.JaldaroLoginSuccessCallBack(loginResult);
                                realNameDialog.dismiss();
                                JaldaroTrumpetActivity.this.finish();
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A reply that parsed supplies its own message for the toast and
                                // callback; otherwise a fixed text is used for both.
                                if(realNameData!=null){
                                    Toast.makeText(context, realNameData.getMsg(), Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack(realNameData.getMsg());
                                }else{
                                    Toast.makeText(context, "认证失败", Toast.LENGTH_LONG).show();
                                    JaldaroConstant.mCallBack.JaldaroLoginErrorCallBack("认证失败");
                                }
                                // A rejected submission closes the dialog and finishes the
                                // activity; the dialog is not shown again.
                                realNameDialog.dismiss();
                                JaldaroTrumpetActivity.this.finish();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void confirmData(String name,String code) throws IOException{
        // Both defaults are overwritten in each branch below.
        String mName = "";
        String mIdCard = "";
        // With ENCRYPT 1 each value is Base64 encoded from getBytes() in the platform default
        // charset; Base64.DEFAULT appends line terminators, so "abc" becomes "YWJj" followed by a
        // newline. The flag is also passed to the map builder.
        if(JaldaroConstant.ENCRYPT == 1){
            mName = Base64.encodeToString(name.getBytes(), Base64.DEFAULT);
            mIdCard = Base64.encodeToString(code.getBytes(), Base64.DEFAULT);
        }else{
            mName = name;
            mIdCard = code;
        }
        String url = JaldaroURLMarker.makeRegisterRealauthUrl();
        Map<String,String> para = JaldaroURLMarker.makeRegisterRealauthMap(mName,mIdCard,JaldaroConstant.ENCRYPT);
        String result = JaldaroHttpManager.post(url, para);
        JaldaroLogUtils.d("url:"+url);
        // Only the key set is logged here, so the name and id values do not reach the log.
        JaldaroLogUtils.d("para:"+para.keySet().toString());
        JaldaroLogUtils.d("result:"+result);
        if(result != null && !result.equals("")){
            JaldaroRealNameData data = JaldaroRealNameData.getData(result);
            if(data != null){
                // Stored before err is checked, so a rejected submission can show the server's
                // message.
                realNameData = data;
                if(data.getErr().equals("0")){
                    loadStatusRealName = LOADSUCCESSRealName;
                }else{
                    loadStatusRealName = LOADERRORRealName;
                }
            }
        }else{
            loadStatusRealName = LOADERRORRealName;
        }
    }

}
