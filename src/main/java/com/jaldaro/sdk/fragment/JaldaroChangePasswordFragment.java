/*
 * Shows a change-password form, checks the three password fields on the UI thread, then sends the
 * old, new and confirm values to the server on a shared executor. The click handler validates the
 * fields and calls confirModify. confirModify runs initNetData in the background, and initNetData
 * writes its outcome into the shared fields loadStatus and mBaseData. The result is then posted
 * back to the main thread through mHandler. On success the account is switched through
 * JaldaroManager and the host activity finishes; on failure the button is re-enabled and a message
 * is shown.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 修改密码碎片
 *
 */
@SuppressLint("NewApi")
public class JaldaroChangePasswordFragment extends JaldaroBaseFragment {

	/**
	 * Only LOADSUCCESS leads to the success branch in confirModify, so LOADING and LOADERROR both
	 * end up on the failure path.
	 */
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	private int loadStatus;

	private RelativeLayout layoutMain;
	private ImageView ivBack;
	private TextView tvConfirModify;

	private EditText editOldPassword;
	private EditText editNewPassword;
	private EditText editConfirPassword;

	private Handler mHandler;
	private ExecutorService executorService;
	private JaldaroRefreshLoading refreshLoading;

	/**
	 * Holds the last server response that parsed to a non-null object, and its message is shown
	 * when a change fails.
	 */
	private JaldaroBaseData mBaseData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(
						JaldaroUtil.getLayoutId(getActivity(),
								"jaldaro_fragment_change_password"),
						container, false);
		// initView must run before initData because the loading indicator is built around
		// layoutMain, which initView looks up.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(
				getActivity(), "password_container"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "back"));

		editOldPassword = (EditText) view.findViewById(JaldaroUtil.getId(
				getActivity(), "edit_old_password"));
		editNewPassword = (EditText) view.findViewById(JaldaroUtil.getId(
				getActivity(), "edit_new_password"));
		editConfirPassword = (EditText) view.findViewById(JaldaroUtil.getId(
				getActivity(), "edit_confir_password"));
		tvConfirModify = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_confir_modify"));

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvConfirModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// The checks run in order and only the first failing one shows a toast.
					// Lengths are counted after trimming, so " abc12345 " counts as 8 characters
					// and passes the 6-18 rule.
					if (editOldPassword.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入原密码", Toast.LENGTH_LONG)
								.show();
					} else if (editNewPassword.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_LONG).show();
					} else if (editNewPassword.getText().toString().trim().length() < 6
							|| editNewPassword.getText().toString().trim().length() > 18) {
						Toast.makeText(getActivity(), "密码长度为6-18位", Toast.LENGTH_LONG).show();
					} else if (editConfirPassword.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_LONG).show();
					} else if (editConfirPassword.getText().toString().trim().length() < 6 
							|| editConfirPassword.getText().toString().trim().length() > 18) {
						Toast.makeText(getActivity(), "密码长度为6-18位", Toast.LENGTH_LONG).show();
					} else if (!editConfirPassword.getText().toString().trim().equals(editNewPassword.getText().toString().trim())) {
						Toast.makeText(getActivity(), "输入的确认密码不正确", Toast.LENGTH_LONG).show();
					} else {
						// Disabling the button stops repeat submissions while a request is in
						// flight. Only the failure path turns it back on, because on success the
						// activity closes.
						tvConfirModify.setEnabled(false);
						confirModify(editOldPassword.getText().toString().trim(), 
								editNewPassword.getText().toString().trim(), editConfirPassword.getText().toString().trim());
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initData() {
		// The Handler is created on the main thread inside onCreateView, so runnables posted to it
		// from the executor run on the UI thread.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
	}

	private void confirModify(final String oldPwd, final String newPwd,
			final String confir_password) {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Reset before each request so that a success from an earlier attempt cannot
					// carry over. Any exception thrown by initNetData, such as an IOException from
					// the post, is recorded as LOADERROR.
					loadStatus = LOADING;
					try { initNetData(oldPwd, newPwd, confir_password); } catch (Exception e) { loadStatus = LOADERROR; }
					if (loadStatus == LOADSUCCESS) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The fragment may be detached by the time this runs, and then
								// getActivity() returns null, so nothing further is done.
								if (getActivity() == null) return;
								refreshLoading.complete();
								Toast.makeText(getActivity(), "修改成功",
										Toast.LENGTH_LONG).show();
								JaldaroManager.SwitchAccount();
								getActivity().finish();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								refreshLoading.complete();
								tvConfirModify.setEnabled(true);
								// Uses the server's own message when a response was parsed,
								// otherwise falls back to a generic failure text.
								if (mBaseData != null) {
									Toast.makeText(getActivity(),
											mBaseData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "修改失败",
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initNetData(String oldPwd, String newPwd,
			String confir_password) throws IOException {
		String url = JaldaroURLMarker.makeModifyPasswordUrl();
		Map<String, String> para = JaldaroURLMarker.makeModifyPasswordMap(
				oldPwd, newPwd, confir_password);

		String result = JaldaroHttpManager.post(url, para);

		// A null or empty response counts as failure. A non-empty response that parses to null
		// leaves loadStatus at LOADING, which confirModify also treats as failure.
		if (result != null && !result.equals("")) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
				// An err code of "0" means the server accepted the change, and any other code is a
				// failure.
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

	@Override
	public boolean onBackPressed() {
		// Pops this fragment off the back stack, and returning true reports that the back press
		// was handled here.
		getFragmentManager().popBackStack();
		return true;
	}

}
