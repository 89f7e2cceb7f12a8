/*
 * Lets the user add a trumpet account by nickname and then returns to the trumpet list. onCreate
 * sets up a full-screen window, a loading overlay over the layout and the shared executor, and
 * initView wires the back, switch-account and add buttons. The add button checks the trimmed name,
 * disables itself and calls addTrumpet, which runs initNetData on a worker thread. initNetData
 * stores the parsed reply in mAddTrumpetData and the outcome in loadStatus. The worker then reads
 * both and posts the success or failure UI to the main thread through mHandler.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroAddTrumpetData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 添加小号窗口
 */
@SuppressLint("NewApi")
public class JaldaroAddTRumpetActivity extends Activity {
	
	private Context context;
	private TextView txtBack;
	private TextView txtSwitchAccount;
	private EditText editTrumpetName;
	private Button btnAdd;
	/**
	 * Last parsed server reply. It is cleared before each request so an earlier reply's message
	 * cannot be shown for a new failure.
	 */
	private JaldaroAddTrumpetData mAddTrumpetData;
	
	private Handler mHandler;
	private ExecutorService executorService;
	//网络数据监测标识
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	/**
	 * Set to LOADING before each request, then to LOADSUCCESS or LOADERROR by initNetData, and
	 * read on the same worker thread right after.
	 */
	private int loadStatus;
	private JaldaroRefreshLoading refreshLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_add_trumpet"));
		// Created on the main thread in onCreate, so runnables the worker posts to it run on the
		// UI thread and may touch views.
		mHandler = new Handler();
		RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "login_container"));
		// The overlay's loading() is called before each request, and complete() is called in both
		// the success and failure branches.
		refreshLoading = new JaldaroRefreshLoading(this, layoutMain);
		//线程池
		executorService = JaldaroMyExecutorService.getExecutorService();
		context = this;
		hideBottomUIMenu();
		initView();

	}
	
	/**
	 * 隐藏下面的虚拟返回键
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
	
	private void initView() {
		txtBack = (TextView) findViewById(JaldaroUtil.getId(this, "back"));
		txtSwitchAccount = (TextView) findViewById(JaldaroUtil.getId(this, "switch_account"));
		editTrumpetName = (EditText) findViewById(JaldaroUtil.getId(this, "edit_trumpet_name"));
		btnAdd = (Button) findViewById(JaldaroUtil.getId(this, "btn_add"));
		
		txtBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back starts a new JaldaroTrumpetActivity rather than relying on the back
				// stack, then closes this screen.
				Intent intent = new Intent(context, JaldaroTrumpetActivity.class);
				startActivity(intent);
				finish();
			}
		});
		txtSwitchAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JaldaroLoginActivity.class);
				startActivity(intent);
				finish();
				// Also closes the JaldaroTrumpetActivity held in instance, so that leaving the
				// login screen does not land on the old list.
				JaldaroTrumpetActivity.instance.finish();
			}
		});
		btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so whitespace-only input counts as empty; "  ab " is
				// checked and sent as "ab".
				if (editTrumpetName.getText().toString().trim().equals("")) {
					Toast.makeText(JaldaroAddTRumpetActivity.this, "请输入小号名称", Toast.LENGTH_LONG).show();
				} else {
					// Length is measured on the trimmed text, so 16 characters pass and 17 are
					// rejected. The early return leaves the button enabled.
					if (editTrumpetName.getText().toString().trim().length() > 16) { //读取昵称长度
						Toast.makeText(context, "小号昵称长度不能超过16位", Toast.LENGTH_LONG).show();
						return;
					}
					// Disabled until the posted result runnable re-enables it, which blocks repeat
					// submissions while a request is running.
					btnAdd.setEnabled(false);
					addTrumpet(editTrumpetName.getText().toString().trim());
				}
			}
		});
	}
	
	private void addTrumpet(final String nickname) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					loadStatus = LOADING;
					mAddTrumpetData = null;
					// Any exception, including IOException from the post, becomes LOADERROR.
					// mAddTrumpetData may then still be null, so the generic failure toast is
					// used.
					try { initNetData(nickname); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								refreshLoading.complete();
								Toast.makeText(JaldaroAddTRumpetActivity.this, "添加成功", Toast.LENGTH_LONG).show();
								btnAdd.setEnabled(true);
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
								// Non-null only when the server reply parsed, so a reply with a
								// non-"0" err shows the server's own message.
								if (mAddTrumpetData != null) {
									Toast.makeText(JaldaroAddTRumpetActivity.this, mAddTrumpetData.getMsg(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(JaldaroAddTRumpetActivity.this, "添加失败", Toast.LENGTH_LONG).show();
								}
								btnAdd.setEnabled(true);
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
	 * @throws IOException
	 */
	private void initNetData(String nickname) throws IOException {
		String url = JaldaroURLMarker.makeAddTrumpetUrl();
		Map<String, String> para = JaldaroURLMarker.makeAddTrumpetMap(nickname);
		String result = JaldaroHttpManager.post(url, para);
		// A null or empty response body counts as a failure.
		if (result != null && !result.equals("")) {
			JaldaroAddTrumpetData data = JaldaroAddTrumpetData.getData(result);
			// If parsing returns null, loadStatus stays LOADING. addTrumpet only checks for
			// LOADSUCCESS, so this still takes the failure branch.
			if (data != null) {
				this.mAddTrumpetData = data;
				// Only an err value of exactly "0" counts as success; any other code is a failure
				// whose message is shown.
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

}
