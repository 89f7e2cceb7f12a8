/*
 * Binds a mobile number to the account in two steps: it requests a verification code, then submits
 * the number with that code. Both buttons check network availability and the trimmed number length
 * (6 to 16) first. getMobileCode and MobileBinding each run their request on a shared executor,
 * store the parsed reply and a status in fields, and post the outcome to the main thread through
 * mHandler. A successful code request starts a 60-second MyCountDownTimer that keeps the code
 * button disabled and shows the remaining seconds. A successful binding sends a "com.gasFragment"
 * broadcast with tag "binding" and pops the fragment. onDestroyView cancels the timer.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroMobileAuthenticationFragment extends JaldaroBaseFragment {

	/**
	 * The binding request uses the 201-203 values in loadStatus and the code request uses 101-103
	 * in loadStatusCode; only each SUCCESS value is tested.
	 */
	private static final int LOADING = 201;
	private static final int LOADERROR = 202;
	private static final int LOADSUCCESS = 203;
	private static final int LOADINGCode = 101;
	private static final int LOADERRORCode = 102;
	private static final int LOADSUCCESSCode = 103;

	private RelativeLayout layoutMain;
	private ImageView ivBack;
	private EditText editMobile,editCode;
	private TextView tvCode,tvMobileBinding;

	private ExecutorService executorService;
	private int loadStatus,loadStatusCode;
	private JaldaroBaseData mBaseData,mBaseDataCode;
	private Handler mHandler;
	private JaldaroRefreshLoading refreshLoading;
	/**
	 * Created once in initView and restarted on each successful code request; it owns the code
	 * button's text and enabled state while it runs.
	 */
	private MyCountDownTimer myCountDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(JaldaroUtil.getLayoutId(
				getActivity(), "jaldaro_fragment_mobile"), container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		layoutMain = (RelativeLayout)view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		editMobile = (EditText) view.findViewById(JaldaroUtil.getId(getActivity(), "edit_mobile"));
		tvCode = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_code"));
		editCode = (EditText) view.findViewById(JaldaroUtil.getId(getActivity(), "edit_code"));
		tvMobileBinding = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_mobile_binding"));

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		tvCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before any input check, so with no connection only the
				// network toast appears, whatever the field contents.
				if(JaldaroUtil.isNetworkAvailable(getActivity())){
					if("".equals(editMobile.getText().toString().trim())){
						Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
					}else if(editMobile.getText().toString().trim().length()>16||editMobile.getText().toString().trim().length()<6){
						Toast.makeText(getActivity(), "手机号长度为6-16个字符", Toast.LENGTH_LONG).show();
					}else{
						tvCode.setEnabled(false);
						getMobileCode();
					}
				}else{
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});

		tvMobileBinding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(JaldaroUtil.isNetworkAvailable(getActivity())){
					if("".equals(editMobile.getText().toString().trim())){
						Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
					}else if(editMobile.getText().toString().trim().length()>16||editMobile.getText().toString().trim().length()<6){
						Toast.makeText(getActivity(), "手机号长度为6-16个字符", Toast.LENGTH_LONG).show();
					}else{
						if("".equals(editCode.getText().toString().trim())){
							Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
						}else if(editCode.getText().toString().trim().length()>6){
							Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_LONG).show();
						}else{
							tvMobileBinding.setEnabled(false);
							MobileBinding(editMobile.getText().toString().trim(), editCode.getText().toString().trim());
						}
					}
				}else{
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});

		// Runs for 60000 ms with a tick every 1000 ms, so onTick fires about once per second.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	private void initData() {
		// Created on the thread that runs onCreateView, so the Runnables posted from the executor
		// run there and can update views.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
	}
	
	private void getMobileCode() {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					loadStatusCode = LOADINGCode;
					// The number is read again from the field here, on the executor thread, rather
					// than being passed in from the click.
					try { initNetDataCode(editMobile.getText().toString().trim()); } catch (Exception e) { loadStatusCode = LOADERRORCode; }
					if (loadStatusCode == LOADSUCCESSCode) {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_LONG).show();
								// On success tvCode is not re-enabled here; the timer keeps it
								// disabled until onFinish.
								myCountDownTimer.start();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								if(mBaseDataCode!=null){
									Toast.makeText(getActivity(), mBaseDataCode.getMsg(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_LONG).show();
								}
								// After a failure the button comes back at once so the user can
								// retry without waiting for the countdown.
								tvCode.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initNetDataCode(String phone) throws IOException {
		String url = JaldaroURLMarker.makeVerificationCodeUrl();
		// The reply goes into mBaseDataCode, kept apart from mBaseData so the messages from code
		// and binding failures do not overwrite each other.
		Map<String, String> para = JaldaroURLMarker.makeReplaceVerificationCodeMap(phone);
		String result = JaldaroHttpManager.post(url, para);
		if (result != null && !"".equals(result)) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseDataCode=data;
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

	private void MobileBinding(final String mobile, final String mobile_code) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			public void run() {
				try {
					loadStatus = LOADING;
					// A thrown exception sets LOADERROR; an unparseable reply leaves LOADING; both
					// take the failure branch below.
					try { initNetData(mobile,mobile_code); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_LONG).show();
								Intent mIntent = new Intent();  
								mIntent.setAction("com.gasFragment");
								mIntent.putExtra("tag", "binding");
								getActivity().sendBroadcast(mIntent);  
								// The broadcast goes out before the back-stack pop, while
								// getActivity is still known to be non-null.
								onBackPressed();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								if(mBaseData!=null){
									Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_LONG).show();
								}
								tvMobileBinding.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initNetData(String mobile,String mobile_code) throws IOException {
		String url = JaldaroURLMarker.makeChangeMobileUrl();
		Map<String, String> para = JaldaroURLMarker.makeChangeMobileMap(mobile,mobile_code);
		String result = JaldaroHttpManager.post(url, para);
		if (result != null && !result.equals("")) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
				// If getErr returned null, this call would throw, and the catch in MobileBinding
				// would set LOADERROR.
				if (data.getErr().equals("0")) { // 成功
					loadStatus = LOADSUCCESS;
				} else {
					loadStatus = LOADERROR;
				}
			}
		} else {
			loadStatus = LOADERROR;
		}
	}

	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setEnabled(false);
			// Integer division drops the fraction: 59400 ms left gives "59", and 999 ms gives "0".
			SpannableString spStr = new SpannableString("重新发送 "+ millisUntilFinished/1000 + "秒");
			// The label is four characters followed by a space, so index 4 starts the span at the
			// space and colours the space, the number and the unit white.
			spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, spStr.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvCode.setText(spStr);

		}

		@Override
		public void onFinish() {
			// Resets the label without a count and lets the user request a new code.
			tvCode.setText("重新发送");
			tvCode.setEnabled(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops any running countdown so no tick or finish callback updates tvCode after the view
		// is destroyed.
		myCountDownTimer.cancel();
	}

	@Override
	public boolean onBackPressed() {
		// Pops this fragment off the back stack, both for the back button and after a successful
		// binding; returning true marks the press as handled.
		getFragmentManager().popBackStack();
		return true;
	}

}
