/*
 * Confirms the user's bound phone number with an SMS code, then offers two follow-up screens:
 * changing the number or unbinding the account. The stored number is shown masked, and the two
 * network requests run on a shared executor. Each request writes its status and parsed response
 * into fields on the worker thread, then posts the UI outcome through a Handler. A successful code
 * request starts a 60-second countdown that keeps the resend button disabled. Successful
 * verification hides scrollview1 and shows scrollview2, whose buttons pop this fragment and push
 * the chosen fragment into the parent's child container.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 更换绑定手机号
 *
 */
@SuppressLint("NewApi")
public class JaldaroMobileReplanceFragment extends JaldaroBaseFragment{
	//初始化
	private ScrollView scrollview1;
	private ImageView ivBack;
	private TextView tvMobile;				//手机号
	private EditText editCode;				//验证码
	private RelativeLayout layoutMain;
	private TextView tvCode;                //发送验证码
	private TextView tvNextStep;			//下一步
	private ScrollView scrollview2;
	private TextView tvChangeMobile;		//更换手机
	private TextView tvUntyingMobile;		//账号解绑
	private Handler mHandler;
	private ExecutorService executorService;  //线程池
	/**
	 * Set by the unbind worker. If the response is non-empty but parses to null, it stays LOADING,
	 * which the caller treats as failure.
	 */
	private int loadStatus;//加载解绑手机状态
	/**
	 * Same rule as loadStatus, but for the code request, so the two requests never overwrite each
	 * other's status.
	 */
	private int loadStatusCode;//获取验证码状态
	private JaldaroRefreshLoading refreshLoading;
	/**
	 * Last parsed unbind response, kept so the failure toast can show the server's message; null
	 * until a response parses.
	 */
	private JaldaroBaseData mBaseData;
	private JaldaroBaseData mBaseDataCode;

	//加载状态
	private static final int LOADING = 201;
	private static final int LOADERROR = 202;
	private static final int LOADSUCCESS = 203;
	private static final int LOADINGCode = 101;
	private static final int LOADERRORCode = 102;
	private static final int LOADSUCCESSCode = 103;
	//生命周期
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and the view ids below are looked up by resource name at runtime, not through
		// generated R constants.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_confirm_mobile"), container, false);
		// Listeners built here only use the handler and executor when clicked, after initData has
		// run, so this order is workable.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		layoutMain=(RelativeLayout)view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		ivBack=(ImageView)view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
        tvMobile=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(), "tv_mobile"));
		editCode=(EditText)view.findViewById(JaldaroUtil.getId(getActivity(), "edit_code"));
		tvCode=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(), "tv_code"));
		tvNextStep=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(), "tv_next_step"));
		scrollview1=(ScrollView)view.findViewById(JaldaroUtil.getId(getActivity(), "scrollview1"));
		scrollview2 = (ScrollView)view.findViewById(JaldaroUtil.getId(getActivity(), "scrollview2"));
		tvChangeMobile = (TextView)view.findViewById(JaldaroUtil.getId(getActivity(), "tv_change_mobile"));
		tvUntyingMobile = (TextView)view.findViewById(JaldaroUtil.getId(getActivity(), "tv_untying_mobile"));

		//获取解绑用户手机号
		if (!TextUtils.isEmpty(JaldaroConstant.mobile)&&(JaldaroConstant.mobile.length()>6)){
			// Masks indexes 3 to 6, e.g. "13812345678" becomes "138****5678"; the length check
			// above guarantees index 6 exists.
			StringBuilder sb = new StringBuilder();
			for (int i = 0 ; i < JaldaroConstant.mobile.length() ; i++){
				char c = JaldaroConstant.mobile.charAt(i);

				if (i >= 3 && i <= 6) {
					sb.append('*');
				} else {
					sb.append(c);
				}
			}
			tvMobile.setText(sb.toString());
		} else {
			// Blank when the number is empty or has six or fewer characters.
			tvMobile.setText("");
		}

		//返回
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//获取验证码
		tvCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// Disabled to block duplicate sends; re-enabled by the failure path or by the
					// countdown's onFinish.
					tvCode.setEnabled(false);
					getMobileCode();
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		//下一步
		tvNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// An empty code is rejected, and so is one longer than six characters;
					// anything shorter is sent to the server as is.
					if ("".equals(editCode.getText().toString().trim())) {
						Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
					} else if(editCode.getText().toString().trim().length() > 6) {
						Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_LONG).show();
					} else {
						// Stays disabled until the failure path re-enables it; on success the
						// panel holding it is hidden.
						tvNextStep.setEnabled(false);
						MobileUnbind(JaldaroConstant.mobile, editCode.getText().toString().trim());
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		//跳转更换绑定手机号
		tvChangeMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this fragment first, then adds the target into the parent's
				// "personal_content" container on the back stack, so back returns to the parent's
				// screen.
				onBackPressed();
				FragmentTransaction ft = getParentFragment()
						.getChildFragmentManager().beginTransaction();
				JaldaroMobileAuthenticationFragment topUpFragment = new JaldaroMobileAuthenticationFragment();
				ft.add(JaldaroUtil.getId(getActivity(), "personal_content"),topUpFragment);
				ft.addToBackStack(null);
				// Commits even after state was saved; the transaction may then be lost if the
				// activity is restored.
				ft.commitAllowingStateLoss();
			}
		});

		//跳转账号解绑
		tvUntyingMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				FragmentTransaction ft = getParentFragment()
						.getChildFragmentManager().beginTransaction();
				JaldaroJudgeUntyingFragment topUpFragment = new JaldaroJudgeUntyingFragment();
				ft.add(JaldaroUtil.getId(getActivity(), "personal_content"),topUpFragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		});

		// Total 60 seconds with one tick per second; started only after a code is sent
		// successfully.
		myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

	}

	private void initData() {
		// Created on the thread running onCreateView (the main thread), so posted runnables touch
		// views safely.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(),layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
	}

	//获取手机验证码
	private void getMobileCode() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Reset before each request so a previous success cannot carry over into this
					// result.
					loadStatusCode = LOADINGCode;
					// Any exception from the request or parsing is counted as an error.
					try { initNetDataCode(JaldaroConstant.mobile); } catch (Exception e) { loadStatusCode = LOADERRORCode; }
					if (loadStatusCode == LOADSUCCESSCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Skips UI work if the fragment was detached while the request
								// ran.
								if (getActivity() == null) return;
								Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_LONG).show();
								myCountDownTimer.start();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								// Shows the server's message when a response has been parsed,
								// otherwise a generic failure text.
								if (mBaseDataCode !=null) {
									Toast.makeText(getActivity(), mBaseDataCode.getMsg(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_LONG).show();
								}
								tvCode.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {

				}
			}
		});
	}

	//提交获取验证码
	private void initNetDataCode(String phone) throws IOException {
		String url = JaldaroURLMarker.makeVerificationCodeUrl();
		Map<String, String> para = JaldaroURLMarker.makeUntieVerificationCodeMap(phone);
		String result = JaldaroHttpManager.post(url, para);
		// A null or empty reply is an error; a non-empty reply that parses to null leaves the
		// status at LOADINGCode.
		if (result == null || "".equals(result)) {
			loadStatusCode = LOADERRORCode;
		} else {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseDataCode = data;
				// Err "0" is the success code; the parsed data is stored either way for its
				// message.
				if("0".equals(data.getErr())){
					loadStatusCode = LOADSUCCESSCode;
				}else{
					loadStatusCode = LOADERRORCode;
				}
			}
		}
		return;
	}

	//点击下一步，解绑手机号
	private void MobileUnbind(final String mobile, final String mobile_code){
		// Shows the loading overlay before the background submit; both outcome paths call
		// complete() to remove it.
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatus = LOADING;
					try { initNetData(mobile,mobile_code); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshLoading.complete();
								// Swaps panels so the change-number and unbind options become
								// visible.
								scrollview2.setVisibility(View.VISIBLE);
								scrollview1.setVisibility(View.GONE);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								if (mBaseData !=null) {
									Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "验证失败", Toast.LENGTH_LONG).show();
								}
								tvNextStep.setEnabled(true);
							}
						});
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void initNetData(String mobile, String mobile_code) throws IOException {
		String url = JaldaroURLMarker.makeUnbindMobileUrl();
		Map<String, String> para = JaldaroURLMarker.makeUntieMobileMap(mobile,mobile_code);
		String result = JaldaroHttpManager.post(url, para);
		if (result==null || result.equals("")) {
			loadStatus = LOADERROR;
		} else {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
				if(data.getErr().equals("0")){
					loadStatus = LOADSUCCESS;
				}else{
					loadStatus = LOADERROR;
				}
			}
		}
		return;
	}

	//响应返回键
	@Override
	public boolean onBackPressed() {
		// Pops the top entry of the hosting fragment manager's back stack; returning true reports
		// the back press as handled.
		getFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops ticks so the timer no longer updates tvCode after the view is torn down.
		myCountDownTimer.cancel();
	}

	private MyCountDownTimer myCountDownTimer;

	/**
	 * Drives the resend button: each tick keeps it disabled and shows the remaining seconds, and
	 * finishing restores it.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setEnabled(false);
			// Integer division floors, e.g. 59400 ms left gives "重新发送 59秒".
			SpannableString spStr = new SpannableString("重新发送 " + millisUntilFinished/1000 + "秒");
			// The span starts at index 4, the space after the four-character prefix, and colours
			// the countdown part white.
			spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, spStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvCode.setText(spStr);
		}
		@Override
		public void onFinish() {
			// Restores the plain resend label and lets the user request a new code.
			tvCode.setText("重新发送");
			tvCode.setEnabled(true);
		}
	}
}
