/*
 * Collects a real name and an ID number, checks that both are filled in, and sends them to a
 * real-name endpoint on a shared background executor. Both values may be Base64 encoded first,
 * depending on JaldaroConstant.ENCRYPT. The outcome is posted through mHandler to the main thread.
 * On success the fragment broadcasts action "com.gasFragment" with tag "binding" and pops itself;
 * on failure it shows the server message or a fixed text and enables the confirm button again.
 * initData has to run before any confirm, because confirm uses refreshLoading, executorService and
 * mHandler.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroLogUtils;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 实名认证页面
 *
 */

@SuppressLint("NewApi")
public class JaldaroRealNameAuthenticationFragment extends JaldaroBaseFragment {

	private ImageView ivBack;
	private TextView tvConfirm;
	private EditText edTxtName;
	private EditText edTxtCode;
	private RelativeLayout layoutMain;

	private JaldaroRefreshLoading refreshLoading;
	private ExecutorService executorService;
	private JaldaroBaseData mBaseData;
	private Handler mHandler;

	/**
	 * Written by initNetData on the worker thread and read right after it in the same task.
	 */
	private int loadStatus;

	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_real_name"),
				container, false);
		initView(view);
		initData();
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		layoutMain = (RelativeLayout) view
				.findViewById(JaldaroUtil.getId(getActivity(), "login_container"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		edTxtName = (EditText) view.findViewById(JaldaroUtil.getId(getActivity(), "edit_name"));
		edTxtCode = (EditText) view.findViewById(JaldaroUtil.getId(getActivity(), "edit_code"));
		tvConfirm = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_confirm"));

		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// Both fields are trimmed and checked in order, so only the first missing one
					// is reported. The request is sent with the trimmed values.
					if (edTxtName.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_LONG).show();
					} else if (edTxtCode.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入身份证号码", Toast.LENGTH_LONG).show();
					} else {
						// Disabled so the same data cannot be sent twice while a request is
						// running. Only the failure path enables it again; success leaves the
						// screen.
						tvConfirm.setEnabled(false);
						confirm(edTxtName.getText().toString().trim(),edTxtCode.getText().toString().trim());
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		// Created on the main thread, because onCreateView runs there, so posted results update
		// the UI safely.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
	}

	/**
	 * 确认
	 * 
	 * @param username
	 * @param code
	 */
	private void confirm(final String username, final String code) {


		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatus = LOADING;
					// Any exception while sending or parsing is turned into a failure, which shows
					// a toast and re-enables confirm.
					try { initNetData(username, code); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_LONG).show();

								Intent mIntent = new Intent();
								mIntent.setAction("com.gasFragment");
								mIntent.putExtra("tag", "binding");
								getActivity().sendBroadcast(mIntent);
								
								// Runs after the broadcast, so receivers are notified before this
								// screen is popped.
								onBackPressed();

							}
						});
					} else {
						mHandler.post(new Runnable() {


							@Override
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								if (mBaseData != null) {
									Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "认证失败", Toast.LENGTH_LONG).show();
								}
								// Lets the user correct the input and try again.
								tvConfirm.setEnabled(true);
							}
						});
					}

				} catch (Exception e) {
				}

			}
		});

	}

	private void initNetData(String name, String code) throws IOException{
		String mName = name , mIdCatd = code;
		// Base64.DEFAULT output wraps lines and ends with a newline, so the sent strings carry
		// that trailing newline.
		if(JaldaroConstant.ENCRYPT == 1){
			mName =  Base64.encodeToString(name.getBytes(), Base64.DEFAULT);
			mIdCatd =  Base64.encodeToString(code.getBytes(), Base64.DEFAULT);
		}
		String url = JaldaroURLMarker.makeRegisterRealauthUrl();
		// The ENCRYPT flag is sent with the values, so the receiving side can tell whether they
		// are encoded.
		Map<String, String> para = JaldaroURLMarker.makeRegisterRealauthMap(mName, mIdCatd, JaldaroConstant.ENCRYPT);
		String result = JaldaroHttpManager.post(url, para);
		JaldaroLogUtils.d("url:" + url);
		// Only the parameter keys are logged, so the name and ID number do not appear in the log.
		JaldaroLogUtils.d("para:" + para.keySet());
		JaldaroLogUtils.d("result:" + result);
		if(result != null && !result.equals("")){
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if(data != null){
				mBaseData = data;
				// An err of "0" means success. A body that parses to null leaves loadStatus at
				// LOADING, and the caller treats that as failure.
				if(data.getErr().equals("0")){
					loadStatus = LOADSUCCESS;
				}else{
					loadStatus = LOADERROR;
				}
			}
		}else{
			loadStatus = LOADERROR;
		}
		
	}

	

	@Override
	public boolean onBackPressed() {
		getFragmentManager().popBackStack();
		return true;
	}
}
