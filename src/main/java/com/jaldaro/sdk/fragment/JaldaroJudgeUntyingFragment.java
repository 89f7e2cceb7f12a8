/*
 * Shows one of two panels after asking the server about the current account, and lets the user
 * submit a new username. On creation, initView finds the views and wires the buttons; initData
 * then runs initNetData on a shared executor and posts the outcome back through mHandler. If the
 * response reports isMobile 0, the second panel shows the account and a "com.gasFragment"
 * broadcast with tag "binding" is sent; otherwise the first panel asks for a username. The
 * next-step button feeds putReplaceAccount, whose success path switches to the same second panel
 * and sends the same broadcast. The worker thread and the main thread share loadStatus,
 * loadStatusReplace, judgeData and mBaseData.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.jaldaro.sdk.data.JaldaroJudgeUntyingData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroJudgeUntyingFragment extends JaldaroBaseFragment{ 

	/**
	 * Values for loadStatus (101-103) and loadStatusReplace (201-203); callers only compare
	 * against the SUCCESS value, so LOADING or ERROR left in a field are both handled as failure.
	 */
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	private static final int LOADINGREPLACE = 201;
	private static final int LOADERRORREPLACE = 202;
	private static final int LOADSUCCESSREPLACE = 203;

	private RelativeLayout layoutMain;
	private ImageView ivBack;
	private ScrollView scrollview1,scrollview2;
	private EditText editUsername;
	private TextView tvNextStep,tvUsername,tvOk;

	private Handler mHandler;
	private JaldaroRefreshLoading refreshLoading;
	private ExecutorService executorService;
	/**
	 * Written on the executor thread before the result is posted, then read only in that same
	 * background run to choose which Runnable to post.
	 */
	private int loadStatus,loadStatusReplace;
	private JaldaroJudgeUntyingData judgeData;
	private JaldaroBaseData mBaseData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and view ids are looked up by resource name through JaldaroUtil, so they must
		// match the names in the layout resources.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(
				getActivity(), "jaldaro_fragment_judge_untying"), container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		layoutMain = (RelativeLayout)view.findViewById(JaldaroUtil.getId(getActivity(),"container"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(),"back"));
		scrollview1=(ScrollView)view.findViewById(JaldaroUtil.getId(getActivity(),"scrollview1"));
		scrollview2=(ScrollView)view.findViewById(JaldaroUtil.getId(getActivity(),"scrollview2"));
		editUsername=(EditText)view.findViewById(JaldaroUtil.getId(getActivity(),"edit_username"));
		tvNextStep=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(),"tv_next_step"));
		tvUsername=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(),"tv_username"));
		tvOk=(TextView)view.findViewById(JaldaroUtil.getId(getActivity(),"tv_ok"));

		ivBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		tvNextStep.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The trimmed text is checked for emptiness and then for length 6 to 16; for
				// example "  abcde  " trims to 5 characters and is rejected, while "abcdef" is
				// accepted.
				if("".equals(editUsername.getText().toString().trim())){
					Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_LONG).show();
				}else if(editUsername.getText().toString().trim().length()>16||editUsername.getText().toString().trim().length()<6){
					Toast.makeText(getActivity(), "用户名长度为6-16位", Toast.LENGTH_LONG).show();
				}else{
					// The button stays disabled until one of the two posted outcomes of
					// putReplaceAccount turns it back on, which prevents a second concurrent
					// submission.
					tvNextStep.setEnabled(false);
					putReplaceAccount(editUsername.getText().toString().trim());
				}
			}
			
		});
		tvOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
	}
	
	private void initData(){
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();

		// The Handler was created with no arguments on the thread running onCreateView, so every
		// mHandler.post below runs on that thread and may touch views.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					loadStatus = LOADING;
					// An exception sets LOADERROR; a non-empty reply that
					// JaldaroJudgeUntyingData.getData cannot parse leaves LOADING, and both end up
					// in the failure branch.
					try { initNetData(); } catch (Exception e) { loadStatus = LOADERROR; }

					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							public void run() {
								// Once the fragment has been detached, getActivity returns null,
								// so the posted work stops before it touches views or sends a
								// broadcast.
								if (getActivity() == null) return;
								// Only isMobile equal to 0 selects the second panel; any other
								// value shows the username entry panel.
								if(judgeData.getIsMobile()==0){
									scrollview1.setVisibility(View.GONE);
									scrollview2.setVisibility(View.VISIBLE);
									tvUsername.setText("您的用户名为："+judgeData.getAccount());
									Intent mIntent = new Intent();  
									mIntent.setAction("com.gasFragment");
									mIntent.putExtra("tag", "binding");
									getActivity().sendBroadcast(mIntent);  
								}else{
									scrollview1.setVisibility(View.VISIBLE);
									scrollview2.setVisibility(View.GONE);
								}
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								// judgeData is null when the request threw before parsing or the
								// reply was empty or unparseable; in those cases the fixed
								// fallback text is shown instead of a server message.
								if(judgeData!=null){
									Toast.makeText(getActivity(), judgeData.getMsg(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getActivity(), "检查手机号失败", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void initNetData() throws IOException {
		String url = JaldaroURLMarker.makeJudgeUntyingUrl();
		Map<String, String> para = JaldaroURLMarker.makeJudgeUntyingMap();
		String result = JaldaroHttpManager.post(url, para);
		// A null or empty reply counts as failure without parsing; judgeData is assigned only when
		// parsing succeeds, and err "0" alone counts as success.
		if (result != null && !"".equals(result)) {
			JaldaroJudgeUntyingData data = JaldaroJudgeUntyingData.getData(result);
			if (data != null) {
				judgeData = data;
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
	 * Shows the loading overlay on the calling thread, posts the account on the executor, and on
	 * the main thread hides the overlay and re-enables the button in both branches.
	 */
	private void putReplaceAccount(final String account) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			public void run() {
				try {
					loadStatusReplace = LOADINGREPLACE;
					try { initReplaceNetData(account); } catch (Exception e) { loadStatusReplace = LOADERRORREPLACE; }
					if (loadStatusReplace == LOADSUCCESSREPLACE) {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								tvNextStep.setEnabled(true);
								scrollview1.setVisibility(View.GONE);
								scrollview2.setVisibility(View.VISIBLE);
								tvUsername.setText("您的用户名为："+account);
								Intent mIntent = new Intent();  
								mIntent.setAction("com.gasFragment");
								mIntent.putExtra("tag", "binding");
								getActivity().sendBroadcast(mIntent);  
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								tvNextStep.setEnabled(true);
								// mBaseData is not cleared between attempts, so if a later attempt
								// yields no parsed reply, the message stored from an earlier reply
								// is shown.
								if(mBaseData!=null){
									Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getActivity(), "更换用户名失败", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initReplaceNetData(String account) throws IOException {
		String url = JaldaroURLMarker.makeReplaceAccountUrl();
		Map<String, String> para = JaldaroURLMarker.makeReplaceAccountMap(account);
		String result = JaldaroHttpManager.post(url, para);
		// These logs are written only after post returns; if post throws, nothing is logged.
		Log.i("url", ""+url);
		Log.i("para", ""+para.toString());
		Log.i("result", ""+result);
		if (result != null && !"".equals(result)) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData=data;
				if ("0".equals(data.getErr())) {
					loadStatusReplace = LOADSUCCESSREPLACE;
				} else {
					loadStatusReplace = LOADERRORREPLACE;
				}
			}
		} else {
			loadStatusReplace = LOADERRORREPLACE;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Going back pops this fragment's transaction; returning true reports the press as
		// handled.
		getFragmentManager().popBackStack();
		return true;
	}
	
}
