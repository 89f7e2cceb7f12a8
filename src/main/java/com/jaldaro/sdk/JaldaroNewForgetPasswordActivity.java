/*
 * Runs a forgot-password screen. The user enters a phone number and requests a verification code,
 * then submits that code with a new password; after the change succeeds the activity logs in with
 * the new credentials and opens JaldaroTrumpetActivity. Each network step runs on the shared
 * executor, writes its parsed response and a status code into fields, and then posts its UI
 * outcome through mHandler. A successful code request starts a 60-second countdown on the code
 * button. A successful login saves the session id, uid and username to the "syfl_user" preferences
 * and to static fields of JaldaroConstant.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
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
import com.jaldaro.sdk.data.JaldaroBaseData;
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
 * 
 * @Description 忘记密码
 */
@SuppressLint("NewApi")
public class JaldaroNewForgetPasswordActivity extends Activity {

	/**
	 * Holds this activity, set in onCreate, so listeners and posted runnables can build toasts and
	 * look up drawables.
	 */
	private Context context;
	private TextView btnBack;
	private JaldaroRefreshLoading refreshLoading;

	/**
	 * Background pool for the network calls only; every view change is posted back through
	 * mHandler.
	 */
	private ExecutorService executorService;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler;

	/**
	 * Status values for the password-change and login requests, held in loadStatus.
	 */
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;

	/**
	 * Status values for the code request, held in loadStatusCode so it never shares a status with
	 * the password flow.
	 */
	private static final int LOADINGCode = 301;
	private static final int LOADERRORCode = 302;
	private static final int LOADSUCCESSCode = 303;
	/**
	 * Written by the worker thread in the two- and three-argument initNetData overloads and read
	 * in the same runnable; confirm and login both use it, but login starts only after confirm's
	 * success is posted, so they never overlap.
	 */
	private int loadStatus;
	private int loadStatusCode;

	private Button btnCode;
	private Button btnConfirm;
	private EditText edPhone;
	private EditText edCode;
	private EditText edPassword;
	private ImageButton btnDelPhone, btnDelPassword;

	private ImageView imgPhone;
	private ImageView imgCode;
	private ImageView imgPassword;

	/**
	 * Last parsed response of a code or password-change request; it is not cleared when a later
	 * body fails to parse, so a failure toast can show an earlier response's message.
	 */
	private JaldaroBaseData mBaseData;
	/**
	 * Last parsed login response, used for the failure message and for the session id and uid
	 * saved on success.
	 */
	private JaldaroUserLoginData mUserLoginData;
	/**
	 * Built once in init with 60000 ms total and 1000 ms ticks, so the resend label counts down
	 * about one step per second.
	 */
	private MyCountDownTimer myCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(JaldaroUtil.getLayoutId(this,
				"jaldaro_activity_new_forget_password"));
		mHandler = new Handler();
		RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil
				.getId(this, "login_container"));
		// The loading overlay is attached to login_container, so the layout must have that id.
		refreshLoading = new JaldaroRefreshLoading(this, layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();

		this.context = this;
		hideBottomUIMenu();
		init();
	}

	/**
	 * On API 12 to 18 only the navigation bar is hidden; from API 19 the status bar is hidden too
	 * and sticky immersive mode lets the bars return only briefly after a swipe; below API 12
	 * nothing changes.
	 */
	protected void hideBottomUIMenu() {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Views are found by string name through JaldaroUtil, so renaming an id in the layout breaks
	 * the matching lookup here.
	 */
	private void init() {
		imgPhone = (ImageView) findViewById(JaldaroUtil.getId(this,
				"img_phone"));
		imgCode = (ImageView) findViewById(JaldaroUtil.getId(this, "img_code"));
		imgPassword = (ImageView) findViewById(JaldaroUtil.getId(this,
				"img_password"));
		btnDelPhone = (ImageButton) findViewById(JaldaroUtil.getId(this,
				"btn_del_phone"));
		btnDelPassword = (ImageButton) findViewById(JaldaroUtil.getId(this,
				"btn_del_password"));

		edPhone = (EditText) findViewById(JaldaroUtil.getId(this,
				"edit_phone"));
		edCode = (EditText) findViewById(JaldaroUtil.getId(this, "edit_code"));
		edPassword = (EditText) findViewById(JaldaroUtil.getId(this,
				"edtxt_password"));
		// Each watcher swaps its field's icon between a colour and a gray drawable; the phone and
		// password fields also show their clear button only while they hold text.
		edPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Sets the colour icon on every change; afterTextChanged then sets the final
				// state, so a field that becomes empty ends up gray.
				imgPhone.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_phone_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edPhone.getText().length() > 0) {
					imgPhone.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_phone_colour"));
					btnDelPhone.setVisibility(View.VISIBLE);
				} else {
					imgPhone.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_phone_gray"));
					btnDelPhone.setVisibility(View.INVISIBLE);
				}

			}
		});
		edCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgCode.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_code_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edCode.getText().length() > 0) {
					imgCode.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_code_colour"));
				} else {
					imgCode.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_code_gray"));
				}

			}
		});
		edPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgPassword.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_pwd_colour"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edPassword.getText().length() > 0) {
					imgPassword.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_pwd_colour"));
					btnDelPassword.setVisibility(View.VISIBLE);
				} else {
					imgPassword.setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_pwd_gray"));
					btnDelPassword.setVisibility(View.INVISIBLE);
				}

			}
		});
		btnDelPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only when the trimmed text is non-empty, so a field holding only spaces
				// is left as it is.
				if (!edPhone.getText().toString().trim().equals("")) {
					edPhone.setText("");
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
		btnConfirm = (Button) findViewById(JaldaroUtil.getId(this,
				"btn_login"));
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order network, phone, code, password; the first failure shows
				// a toast and stops, and every value is compared after trim.
				if (JaldaroUtil.isNetworkAvailable(JaldaroNewForgetPasswordActivity.this)) {
					// The phone must be 6 to 16 characters, so a 5-character entry shows the
					// length toast and sends nothing.
					if ("".equals(edPhone.getText().toString().trim())) {
						Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
					} else if (edPhone.getText().toString().trim().length() > 16
							|| edPhone.getText().toString().trim().length() < 6) {
						Toast.makeText(context, "用户名长度为6-16个字符", Toast.LENGTH_LONG).show();
					} else {
						// The code only has to be non-empty and at most 6 characters; a
						// 7-character code is rejected without a request.
						if ("".equals(edCode.getText().toString().trim())) {
							Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
						} else if (edCode.getText().toString().trim().length() > 6) {
							Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
						} else {
							// The new password must be 6 to 18 characters after trim.
							if ("".equals(edPassword.getText().toString()
									.trim())) {
								Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
							} else if (edPassword.getText().toString().trim()
									.length() < 6
									|| edPassword.getText().toString().trim()
											.length() > 18) {
								Toast.makeText(context, "密码长度为6-18位", Toast.LENGTH_LONG).show();
							} else {
								// Disabled to block repeated submits; the failure paths of confirm
								// and login enable it again, and a full success finishes the
								// activity.
								btnConfirm.setEnabled(false);
								confirm(edPassword.getText().toString().trim(), edPhone.getText().toString().trim(), edCode.getText().toString().trim());
							}
						}
					}
				} else {
					Toast.makeText(JaldaroNewForgetPasswordActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG)
					.show();
				}
			}
		});
		btnCode = (Button) findViewById(JaldaroUtil.getId(this, "btn_getcode"));
		btnCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(JaldaroNewForgetPasswordActivity.this)) {
					if ("".equals(edPhone.getText().toString().trim())) {
						Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
					} else if (edPhone.getText().toString().trim().length() > 16
							|| edPhone.getText().toString().trim().length() < 6) {
						Toast.makeText(context, "用户名长度为6-16个字符", Toast.LENGTH_LONG).show();
					} else {
						// The button is not disabled before the request; the countdown's first
						// tick disables it after a success.
						getCode(edPhone.getText().toString().trim());
					}
				} else {
					Toast.makeText(JaldaroNewForgetPasswordActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG)
					.show();
				}
			}
		});
		btnBack = (TextView) this.findViewById(JaldaroUtil.getId(this, "back"));
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JaldaroNewForgetPasswordActivity.this.finish();
			}
		});
		// Created here but not started; getCode starts it only after the server accepts the code
		// request.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getCode(final String phone) {
		// Shows the overlay before the request; both result runnables call complete to hide it
		// again.
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Reset first so that a status left by an earlier request cannot count as
					// success; any exception from the request becomes LOADERRORCode.
					loadStatusCode = LOADINGCode;
					try { initNetData(phone); } catch (Exception e) { loadStatusCode = LOADERRORCode; }
					// Every status other than LOADSUCCESSCode counts as failure, including
					// LOADINGCode, which stays set when a body cannot be parsed.
					if (loadStatusCode == LOADSUCCESSCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
								// A second successful request restarts the countdown from 60
								// seconds.
								myCountDownTimer.start();
							}
						});

					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								if (mBaseData != null) {
									Toast.makeText(context,
											mBaseData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "发送失败",
											Toast.LENGTH_LONG).show();
								}
								btnCode.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 获取网络数据
	 * 
	 * @throws IOException
	 */
	private void initNetData(String phone) throws IOException {
		// Sends the phone number in a GET URL built by JaldaroURLMarker; an err field of "0" in
		// the response means success.
		String url = JaldaroURLMarker.makeChangePasswordGetCodeUrl(phone);
		String result = JaldaroHttpManager.get(url);
		// A null or empty body counts as an error; a non-empty body that getData cannot parse
		// leaves the status unchanged.
		if (result != null && !"".equals(result)) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
				if ("0".equals(data.getErr())) {
					loadStatusCode = LOADSUCCESSCode;
				} else {
					loadStatusCode = LOADERRORCode;
				}
			}
		} else {
			loadStatusCode = LOADERRORCode;
		}
	}

	/**
	 * 修改密码
	 * 
	 */
	private void confirm(final String password, final String phone,
			final String code) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatus = LOADING;
					// Same pattern as getCode: the status is reset first, and any exception maps
					// to LOADERROR.
					try { initNetData(phone, code, password); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								Toast.makeText(context, "修改成功",
										Toast.LENGTH_LONG).show();
								// Logs in with the current text of the phone and password fields,
								// not the values passed to confirm, so any edit made during the
								// request is what gets sent.
								login(edPhone.getText().toString().trim(), edPassword.getText().toString().trim());
							}
						});

					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								if (mBaseData != null) {
									Toast.makeText(context,
											mBaseData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "修改失败",
											Toast.LENGTH_LONG).show();
								}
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
	 * 获取网络数据
	 * 
	 * @throws IOException
	 */
	private void initNetData(String phone, String code, String password)
			throws IOException {
		// Posts phone, code and new password in a map built by JaldaroURLMarker; an err of "0"
		// means the password was changed.
		String url = JaldaroURLMarker.makeChangePasswordUrl();
		Map<String, String> para = JaldaroURLMarker.makeChangePasswordMap(phone,
				code, password);
		String result = JaldaroHttpManager.post(url, para);
		if (result != null && !"".equals(result)) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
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

	/**
	 * 登录
	 * 
	 */
	private void login(final String username, final String password) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Reset before the request, which also clears the LOADSUCCESS left by confirm.
					loadStatus = LOADING;
					try { initNetData(username, password); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								Intent data = new Intent();
								// Returns RESULT_OK to the activity that started this one, then
								// opens JaldaroTrumpetActivity and finishes.
								setResult(RESULT_OK, data);
								Intent intent = new Intent(context, JaldaroTrumpetActivity.class);
								startActivity(intent);
								finish();
							}
						});

					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								if (mUserLoginData != null) {
									Toast.makeText(
											JaldaroNewForgetPasswordActivity.this,
											mUserLoginData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											JaldaroNewForgetPasswordActivity.this,
											"登录失败", Toast.LENGTH_LONG).show();
								}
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
	 * 获取网络数据
	 * 
	 * @throws IOException
	 */
	private void initNetData(String username, String password)
			throws IOException {
		String url = JaldaroURLMarker.makeLoginUrl();
		String name;
		String passWord;
		// When ENCRYPT is 1, both values are Base64-encoded from the default-charset bytes;
		// Base64.DEFAULT ends the output with a newline, so "abc" becomes "YWJj" plus a newline.
		if (JaldaroConstant.ENCRYPT == 1) {
			name = Base64.encodeToString(username.getBytes(), Base64.DEFAULT);
			passWord = Base64
					.encodeToString(password.getBytes(), Base64.DEFAULT);
		} else {
			name = username;
			passWord = password;
		}
		// The same ENCRYPT value goes into the map with "0", so the request states whether the
		// fields are encoded.
		Map<String, String> para = JaldaroURLMarker.makeLoginMap(name,
				passWord, "0", JaldaroConstant.ENCRYPT);
		String result = JaldaroHttpManager.post(url, para);
		JaldaroLogUtils.d("url:"+url);
		if (result != null && !result.equals("")) {
			JaldaroUserLoginData data = JaldaroUserLoginData.getData(result);
			if (data != null) {
				mUserLoginData = data;
				// Here getErr is called directly, so a parsed response with a null err throws, and
				// login's catch turns that into LOADERROR.
				if (data.getErr().equals("0")) {
					JaldaroSharedPreferencesControl.setData(context, "syfl_user", "session_id",
							mUserLoginData.getSessionid());
					JaldaroSharedPreferencesControl.setData(context, "syfl_user", "uid",
							mUserLoginData.getUid());
					JaldaroSharedPreferencesControl.setData(context, "syfl_user", "username",
							username);
					// Saves the username as typed, not encoded, and an empty string for the
					// password.
					JaldaroSharedPreferencesControl.setData(context, "syfl_user", "password",
							"");
					// Also sets the static uid and session id, so code that reads JaldaroConstant
					// sees the new login without reading preferences.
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
	 * Drives the resend label on btnCode; it is started from a runnable posted to mHandler, so its
	 * callbacks run on the main thread.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick, so the button stays off for the whole countdown even though
			// getCode never disables it.
			btnCode.setEnabled(false);
			// Whole seconds left, rounded down: 42500 ms gives "重新发送 42秒".
			SpannableString spStr = new SpannableString("重新发送 "
					+ millisUntilFinished / 1000 + "秒");
			// Index 4 falls just after the four leading characters, so the colour covers the
			// space, the number and the unit, e.g. indexes 4 to 8 for "重新发送 42秒".
			spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB942")),
					4, spStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			btnCode.setText(spStr);
		}

		@Override
		public void onFinish() {
			// Replaces the countdown with a plain resend label and enables the button so a new
			// code can be requested.
			btnCode.setText("重新发送");
			btnCode.setEnabled(true);
		}
	}
}
