/*
 * Shows the cash coupons available for a pending payment and returns the chosen coupon to the
 * launching activity via setResult. onCreate reads the order fields from the Intent and passes
 * them to initData. If no session is present, initData opens the login screen. Otherwise it runs
 * initNetDataOrder on the shared executor, which posts the order and stores the parsed
 * JaldaroGamePayData and loadStatus. The worker then posts either the coupon list or an error
 * toast to the main thread through mHandler. Results carry coupon_id, coupon_name and send_type
 * extras; "no use" returns them empty.
 */
package com.jaldaro.sdk;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.adapter.JaldaroCashCouponAdapter;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroGamePayData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class JaldaroCashCouponActivity extends Activity {
	
	private Context context;
	/**
	 * Parsed payment reply, written on the worker thread. Its coupon list feeds the adapter and
	 * its message is shown on failure.
	 */
	private JaldaroGamePayData mGamePayData;

	private Handler mHandler;
	private ExecutorService executorService;
	//网络数据监测标识
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	/**
	 * A static field, so one value is shared by every instance of this class. Each request sets
	 * and reads it within the same worker run.
	 */
	private static int loadStatus;
	private JaldaroRefreshLoading  refreshLoading;
	
	private TextView tvBack;
	private TextView tvNoUse;
	private LinearLayout layoutNoCoupon;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_coupon"));
		// Created on the main thread, so UI updates posted from the executor run there.
		mHandler = new Handler();
		RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "coupon_container"));
		refreshLoading = new JaldaroRefreshLoading(this, layoutMain);
		//线程池
		executorService = JaldaroMyExecutorService.getExecutorService();
		context = this;
		hideBottomUIMenu();
		init();
		// Extras are read after init(), so the views exist before initData can show the overlay. A
		// missing extra arrives as null and is passed on unchanged.
		Intent intent = getIntent();
		String price = intent.getStringExtra("price"); //充值金额
		String serverId = intent.getStringExtra("serverId");
		String serverName = intent.getStringExtra("serverName");
		String roleId = intent.getStringExtra("roleId");
		String roleName = intent.getStringExtra("roleName");
		String productName = intent.getStringExtra("productName");
		String productDec = intent.getStringExtra("productDec");
		String extend = intent.getStringExtra("extend");
		initData(price, serverId, serverName, roleId, roleName, productName, productDec, extend);
	}
	
	/**
	 * 隐藏下面的虚拟返回键
	 */
	protected void hideBottomUIMenu() {
		   //隐藏虚拟按键，并且全屏
		   if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
		       View v = this.getWindow().getDecorView();
		       v.setSystemUiVisibility(View.GONE);
		   } else if (Build.VERSION.SDK_INT >= 19) {
		       View decorView = getWindow().getDecorView();
		       // From API 19 the navigation and status bars are hidden with sticky immersive mode,
		       // so they re-hide after a swipe.
		       int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		               | View.SYSTEM_UI_FLAG_FULLSCREEN
		               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		       decorView.setSystemUiVisibility(uiOptions);
		   }
	}
	
	private void init() {
		tvBack = (TextView) findViewById(JaldaroUtil.getId(context, "tv_back"));
		tvNoUse = (TextView) findViewById(JaldaroUtil.getId(context, "tv_no_use"));
		listview = (ListView) findViewById(JaldaroUtil.getId(context, "list_view"));
		layoutNoCoupon = (LinearLayout) findViewById(JaldaroUtil.getId(context, "layout_no_coupon"));
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller receives the default cancelled result
				// instead of RESULT_OK.
				finish();
			}
		});
		tvNoUse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK with all three fields as empty strings tells the caller that no coupon
				// is to be applied.
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("coupon_id", "");
				bundle.putString("coupon_name", "");
				bundle.putString("send_type", "");
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	/**
	 * 获取网络数据
	 */
	private void initData(final String price, final String serverId, 
			final String serverName, final String roleId, final String roleName, 
			final String productName, final String productDec, final String extend) {
		// Both sessionId and uid must be non-null and non-empty. Otherwise the login screen is
		// started, no request is sent, and this activity is not finished.
		if (JaldaroConstant.sessionId == null || JaldaroConstant.sessionId.equals("") 
				|| JaldaroConstant.uid == null || JaldaroConstant.uid.equals("")) {
			Intent intent = new Intent(context, JaldaroLoginActivity.class);
			startActivity(intent);
			
		} else {
			refreshLoading.loading();
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					try {
						loadStatus = LOADING;
						try {
							initNetDataOrder(price, serverId, serverName, roleId, roleName, productName, productDec, extend);
						} catch (Exception e) {
							// Any exception from the request becomes LOADERROR, so the UI still
							// leaves the loading state.
							loadStatus = LOADERROR;
						}
						if (loadStatus == LOADSUCCESS) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									refreshLoading.complete();
									// An empty coupon list shows the no-coupon layout in place of
									// the list.
									if (mGamePayData.getCouponsData().size() == 0) {
										layoutNoCoupon.setVisibility(View.VISIBLE);
										listview.setVisibility(View.GONE);
									} else {
										// A new adapter is built on each success. Its use callback
										// returns the tapped coupon's id, name and send type with
										// RESULT_OK and closes the screen.
										JaldaroCashCouponAdapter cashCouponAdapter = new JaldaroCashCouponAdapter(JaldaroCashCouponActivity.this, mGamePayData.getCouponsData());
										listview.setAdapter(cashCouponAdapter);
										cashCouponAdapter.setOnUseClick(new JaldaroCashCouponAdapter.OnUseListener() {
											
											@Override
											public void onClick(String coupon_id, String coupon_name, String send_type) {
												Intent data = new Intent();
												Bundle bundle = new Bundle();
												bundle.putString("coupon_id", coupon_id);
												bundle.putString("coupon_name", coupon_name);
												bundle.putString("send_type", send_type);
												data.putExtras(bundle);
												setResult(RESULT_OK, data);
												finish();
											}
										});
									}
								}
							});
						} else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									refreshLoading.complete();
									// The server's message is shown when a reply was parsed; with
									// no parsed reply, the network-error toast is shown.
									if (mGamePayData != null) {
										Toast.makeText(JaldaroCashCouponActivity.this, mGamePayData.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(JaldaroCashCouponActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					} catch (Exception e) {
						
					}
				}
			});
		}
		
	}

	/**
	 * 网络获取充值信息的数据
	 * @throws IOException
	 */
	private void initNetDataOrder(String price, String serverId, String serverName, String roleId, 
			String roleName, String productName, String productDec, String extend) throws IOException {
		String url = JaldaroURLMarker.makeGamePayUrl();
		// The order fields are forwarded exactly as received from the Intent, with the fixed value
		// "1" as the last argument.
		Map<String, String> para = JaldaroURLMarker.makeGamePayMap(price, serverId, serverName, 
				roleId, roleName, productName, productDec, extend, "1");
		String result = JaldaroHttpManager.post(url, para); 
		
		if (result != null && !result.equals("")) {
			JaldaroGamePayData data = JaldaroGamePayData.getData(result);
			// If parsing returns null, loadStatus stays LOADING, which initData treats as failure
			// because it only checks for LOADSUCCESS.
			if (data != null) {
				this.mGamePayData = data;
				// Only an err value of "0" marks success and leads to the coupon list being shown.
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
