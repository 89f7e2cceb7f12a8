/*
 * Shows a username registration screen that first fetches a registration token and then posts a
 * username and password to register. onCreate builds the full-screen UI, wires the field watchers
 * and buttons in init, and then calls getToken at once; initNetData later sends the token stored
 * in mRegisterTokenData with the registration request. Both network steps run on the shared
 * executor and record their outcome in a status field. They then post back through mHandler to
 * stop the loading overlay and react on the UI thread. A failed token fetch closes the screen, and
 * each registration outcome is passed to JaldaroConstant.mCallBack.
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
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("NewApi")
public class JaldaroUserNameRegisterActivity extends Activity {

	/**
	 * Shared pool from JaldaroMyExecutorService; both network requests run here, off the UI
	 * thread.
	 */
	private ExecutorService executorService;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from executor tasks run on
	 * the UI thread and may touch views.
	 */
	private Handler mHandler;

	/**
	 * Loading overlay over login_container; loading() is called before each request and complete()
	 * in every posted outcome.
	 */
	private JaldaroRefreshLoading refreshLoading;


	private EditText edUserName;
	private EditText edPassword;
	private EditText edConfirmPassword;
	private ImageView imgUserName;
	private ImageView imgPassword;
	private ImageView imgConfirmPassword;
	private Button btnConfirm;
	private TextView btnBack;
	private ImageButton btnDelUserName;
	private ImageButton btnDelPassword;
	private ImageButton btnDelConfirmPassword;
	private Context context;



	/**
	 * Outcome of the registration request, written by initNetData on the worker thread and read
	 * right after it returns. LOADING is set first, so a reply that sets neither success nor error
	 * still counts as failure.
	 */
	private int loadStatus;
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	
	/**
	 * Last parsed registration reply; when non-null its message is shown on failure, otherwise
	 * fixed text is used.
	 */
	private JaldaroRegisterData mJaldaroRegisterData;
	
	/**
	 * Same scheme as loadStatus, applied to the token request.
	 */
	private int loadStatusToken;
	private static final int LOADINGToken = 201;
	private static final int LOADERRORToken = 202;
	private static final int LOADSUCCESSToken = 203;
	
	/**
	 * Token reply; its token goes into the registration request, and its message is shown if the
	 * token fetch fails.
	 */
	private JaldaroRegisterTokenData mRegisterTokenData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layouts, ids and drawables are looked up by name through JaldaroUtil, here and in init,
		// rather than through generated R constants.
		setContentView(JaldaroUtil.getLayoutId(JaldaroUserNameRegisterActivity.this, "jaldaro_activity_usernae_register"));
		mHandler = new Handler();
		RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "login_container"));
		refreshLoading = new JaldaroRefreshLoading(JaldaroUserNameRegisterActivity.this, layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
		
		// Must be set before init, which already uses context to find img_password, and before the
		// posted runnables that show toasts with it.
		context = JaldaroUserNameRegisterActivity.this;
		
		hideBottomUIMenu();
		init();
		// Runs after init so the views and overlay exist; the registration request later reads the
		// token this stores.
		getToken();
	}
	
	/**
	 * Hides the navigation bar on API 12 to 18. From API 19 it also hides the status bar, and
	 * IMMERSIVE_STICKY lets the bars return only briefly on a swipe. On API 11 and below nothing
	 * changes.
	 */
	protected void hideBottomUIMenu() {
	        //隐藏虚拟按键，并且全屏
	        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
	            View v = this.getWindow().getDecorView();
	            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	        } else if (Build.VERSION.SDK_INT >= 19) {
	     
	            View decorView = getWindow().getDecorView();
	            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	            decorView.setSystemUiVisibility(uiOptions);
	     
	        }
	    }

	/**
	 * Binds the three fields with their icons and clear buttons, then the register, back,
	 * agreement and phone-register actions.
	 */
	private void init() {
		imgUserName = (ImageView) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "img_username"));
		imgConfirmPassword = (ImageView) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "img_confirm_password"));
		imgPassword = (ImageView) findViewById(JaldaroUtil
				.getId(context, "img_password"));
		btnDelUserName = (ImageButton) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "btn_del_username"));
		btnDelPassword = (ImageButton) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "btn_del_password"));
		btnDelConfirmPassword = (ImageButton) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "btn_del_confirm_password"));
		edUserName = (EditText) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "edit_username"));
		edConfirmPassword = (EditText) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "edtxt_confirm_password"));
		edPassword = (EditText) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "edtxt_password"));
		// All three fields use the same watcher pattern. The icon turns coloured while typing, and
		// after each change the clear button and icon follow whether the field is empty; deleting
		// the last character hides the clear button and greys the icon.
		edUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgUserName.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
					"jaldaro_name_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edUserName.getText().length() > 0) {
					imgUserName.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_name_colour"));
					btnDelUserName.setVisibility(View.VISIBLE);
				} else {
					imgUserName.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_name_gray"));
					btnDelUserName.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		edConfirmPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgConfirmPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_pwd_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edConfirmPassword.getText().length() > 0) {
					imgConfirmPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_pwd_colour"));
					btnDelConfirmPassword.setVisibility(View.VISIBLE);
				} else {
					imgConfirmPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_pwd_gray"));
					btnDelConfirmPassword.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		edPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
					"jaldaro_pwd_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edPassword.getText().length() > 0) {
					imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_pwd_colour"));
					btnDelPassword.setVisibility(View.VISIBLE);
				} else {
					imgPassword.setImageResource(JaldaroUtil.getDrawableId(JaldaroUserNameRegisterActivity.this,
						"jaldaro_pwd_gray"));
					btnDelPassword.setVisibility(View.INVISIBLE);
				}
			}
		});

		btnDelUserName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only when the trimmed text is non-empty, so a field holding just spaces
				// is left as it is.
				if (!edUserName.getText().toString().trim().equals("")) {
					edUserName.setText("");
				}
			}
		});
		
		btnDelPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!edPassword.getText().toString().trim().equals("")) {
					edPassword.setText("");
				}
			}

		});
		
		btnDelConfirmPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!edConfirmPassword.getText().toString().trim().equals("")) {
					edConfirmPassword.setText("");
				}
			}

		});


		btnConfirm = (Button) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "btn_register"));
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each showing one toast. The
				// order is network, username present and 6 to 16 characters after trimming,
				// password present and 6 to 18, confirmation present and 6 to 18, then
				// confirmation equal to password. For example, "  abcde " trims to 5 characters
				// and is rejected.
				if(JaldaroUtil.isNetworkAvailable(JaldaroUserNameRegisterActivity.this)){
					if ("".equals(edUserName.getText().toString().trim())){
						Toast.makeText(context, "请输入用户名", Toast.LENGTH_LONG).show();
					}else if(edUserName.getText().toString().trim().length() > 16 || edUserName.getText().toString().trim().length() < 6){
						Toast.makeText(context, "用户名长度为6-16位", Toast.LENGTH_LONG).show();
					}else if ("".equals(edPassword.getText().toString().trim())){
						Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
					}else if(edPassword.getText().toString().trim().length() > 18 || edPassword.getText().toString().trim().length() < 6){
						Toast.makeText(context, "密码长度为6-18位", Toast.LENGTH_LONG).show();
					}else if ("".equals(edConfirmPassword.getText().toString().trim())){
						Toast.makeText(context, "请确认密码", Toast.LENGTH_LONG).show();
					}else if(edConfirmPassword.getText().toString().trim().length() > 18 || edConfirmPassword.getText().toString().trim().length() < 6){
						Toast.makeText(context, "密码长度为6-18位", Toast.LENGTH_LONG).show();
					}else if(!edConfirmPassword.getText().toString().trim().equals(edPassword.getText().toString().trim())){
						Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_LONG).show();
					}else{
						// Disabled so another tap cannot submit again while the request is
						// pending; only the failure path re-enables it, because success finishes
						// the activity.
						btnConfirm.setEnabled(false);
						// Trimmed values are sent, so leading or trailing spaces in the password
						// are dropped.
						confirm(edUserName.getText().toString().trim(), edPassword.getText().toString().trim());
					}
				}else{
					Toast.makeText(JaldaroUserNameRegisterActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnBack = (TextView) findViewById(JaldaroUtil
				.getId(JaldaroUserNameRegisterActivity.this, "back"));
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(JaldaroUtil.getId(JaldaroUserNameRegisterActivity.this, "layout_agreement"))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JaldaroRegisterRuleActivity.class);
				context.startActivity(intent);
			}
		});
		
		// Opens the phone registration screen and closes this one, whereas the agreement link
		// above leaves this screen on the back stack.
		findViewById(JaldaroUtil.getId(JaldaroUserNameRegisterActivity.this, "phone_register")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, JaldaroNewRegisterActivity.class);
						context.startActivity(intent);
						finish();
					}
				});

	}
	
	
	/**
	 * Shows the overlay, fetches the token on the executor, then hides the overlay on the UI
	 * thread. On any failure it shows the server message if a token reply was parsed, or fixed
	 * error text otherwise, and finishes the activity.
	 */
	private void getToken(){
		refreshLoading.loading();
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					loadStatusToken = LOADINGToken;
					// Any exception, such as the IOException from the HTTP call, is turned into
					// the error status instead of ending the task.
					try { initNetDataToken(); } catch (Exception e) { loadStatusToken = LOADERRORToken; }
					if (loadStatusToken == LOADSUCCESSToken) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								refreshLoading.complete();
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								refreshLoading.complete();
								if (mRegisterTokenData != null) {
									// 数据上显示错误
									Toast.makeText(context,
											mRegisterTokenData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									// 网络链接错误
									Toast.makeText(context, "出错",
											Toast.LENGTH_LONG).show();
								}
								finish();
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Sends a GET to the token URL and sets loadStatusToken from the reply: err equal to "0" means
	 * success, any other err means error, and a null or empty body means error.
	 */
	private void initNetDataToken() throws IOException {

		String url = JaldaroURLMarker.makeRegisterTokenUrl();
		
		String result = JaldaroHttpManager.get(url);
		if (result != null && !"".equals(result)) {
			JaldaroRegisterTokenData data = JaldaroRegisterTokenData.getData(result);
			// If parsing returns null, the status stays LOADINGToken, which getToken also treats
			// as failure, and mRegisterTokenData keeps its earlier value.
			if (data != null) {
				mRegisterTokenData = data;
				if ("0".equals(data.getErr())) {
					loadStatusToken = LOADSUCCESSToken;
				} else {
					loadStatusToken = LOADERRORToken;
				}
			}
		} else {
			loadStatusToken = LOADERRORToken;
		}

	}

	
	/**
	 * Here phone holds the username. The result is reported through JaldaroConstant.mCallBack on
	 * the UI thread.
	 */
	private void confirm(final String phone, final String password) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Reset before each attempt, because a previous failed attempt left LOADERROR
					// and the field is reused on retry.
					loadStatus = LOADING;
					// The code argument is empty here; the same map builder takes username, code
					// and password.
					try { initNetData(phone, "", password); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								refreshLoading.complete();
								Toast.makeText(context, "注册成功", Toast.LENGTH_LONG)
										.show();

								// Reports the registration event only when JaldaroManager.isTea is
								// set; the boolean argument is the outcome.
								if(JaldaroManager.isTea){
									EventUtils.setRegister("username", true);
								}
								// mJaldaroRegisterData is never null here, because LOADSUCCESS
								// is set only after it is assigned.
								JaldaroConstant.mCallBack.JaldaroRegisterSuccessCallBack(mJaldaroRegisterData.getUserId());
								
								finish();
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								refreshLoading.complete();
								if(JaldaroManager.isTea){
									EventUtils.setRegister("username", false);
								}
								// Non-null once any reply has parsed, which can include one from
								// an earlier attempt. When null, the fixed failure text goes to
								// both the toast and the callback.
								if (mJaldaroRegisterData != null) {
									// 数据上显示错误
									Toast.makeText(context,
											mJaldaroRegisterData.getMsg(),
											Toast.LENGTH_LONG).show();
									JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack(mJaldaroRegisterData.getMsg());
								} else {
									// 网络链接错误
									Toast.makeText(context, "注册失败",
											Toast.LENGTH_LONG).show();
									JaldaroConstant.mCallBack.JaldaroRegisterErrorCallBack("注册失败");
								}
								// Re-enabled so the user can correct the input and retry.
								btnConfirm.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Posts the token, username, code and password built by JaldaroURLMarker.makeRegisterMap, and
	 * maps the reply to loadStatus the same way initNetDataToken does.
	 */
	private void initNetData(String phone, String code, String password) throws IOException {

		String url = JaldaroURLMarker.makeRegisterUrl();
		// Reads the token stored by getToken; if no token reply has been stored, this dereference
		// throws, and confirm records the exception as LOADERROR.
		Map<String, String> para =	JaldaroURLMarker.makeRegisterMap(mRegisterTokenData.getToken(), phone, code, password);
		String result = JaldaroHttpManager.post(url, para);
		if (result != null && !"".equals(result)) {
			JaldaroRegisterData data = JaldaroRegisterData.getData(result);
			// A null parse leaves loadStatus at LOADING, which confirm reports as failure.
			if (data != null) {
				mJaldaroRegisterData = data;
				if ("0".equals(data.getErr())) {
					loadStatus = LOADSUCCESS;
				} else {
					loadStatus = LOADERROR;
				}
			}
		} else {
			loadStatus = LOADERROR;
		}

	}

}
