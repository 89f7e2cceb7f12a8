/*
 * Shows the signed-in user's profile screen and sends each of its rows to a sub-screen. On each
 * resume, initData builds the handler, the loading overlay and the shared executor. getUserInfo
 * then runs the user-center request on a worker thread, where initNetData parses the reply into
 * mUserInfoData and sets loadStatus, and a Runnable posted back through mHandler fills the views.
 * Nickname changes take the same path through getModify and the one-argument initNetData, with the
 * result in mNickNameData. Most rows stack a child fragment in the personal_content container, and
 * a receiver registered in onAttach and removed in onDestroy reloads the data when a binding event
 * arrives.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.custom.JaldaroCircleImageView;
import com.jaldaro.sdk.custom.JaldaroHorseRaceLampTextView;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroNickNameAndAvatarData;
import com.jaldaro.sdk.data.JaldaroUserInfoData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroSyncImageLoader;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 个人中心
 */
@SuppressLint("NewApi")
public class JaldaroPersonalFragment extends JaldaroBaseFragment {
	// 个人中心中布局
	private RelativeLayout layoutMain;
	/**
	 * llNickname shows the nickname and llEdit holds the edit box; the edit icon hides the first
	 * and shows the second, and a successful change swaps them back, so only one is visible at a
	 * time.
	 */
	private LinearLayout llNickname, llEdit;
	// 显示下拉刷新控件的界面
	private JaldaroRefreshLoading refreshLoading;
	// 跑马灯显示
	private JaldaroHorseRaceLampTextView tvHorseLamp;
	// 昵称
	private TextView tvNickname, tvModify, tvGiftBag, tvCashCoupon,
			tvVipPrivilege, tvDownloadApp, tvId, tvVip, tvMyWallet, tvMobile,
			tvMobileState, tvAuthentication, tvChangePassword, tvSwitchLogin;
	private RelativeLayout rlMyTrumpet, rlAccountRecharge,
			rlMobileAuthentication, rlCostDetail, rlRealNameAuthentication;
	private JaldaroCircleImageView ivAvatar;
	// 昵称编辑
	private ImageView ivEditNickname;
	private EditText editNickname;
	// 加载数据时候的状态
	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	/**
	 * Written by the worker thread in getUserInfo, getModify and both initNetData overloads, then
	 * read on that same thread to choose the success or the failure Runnable; profile loads and
	 * nickname changes share this one field.
	 */
	private int loadStatus;
	// 解析并封装数据类对象
	private JaldaroUserInfoData mUserInfoData;
	// 修改昵称结果
	private JaldaroNickNameAndAvatarData mNickNameData;
	// 线程池对象
	private ExecutorService executorService;
	// handler对象
	private Handler mHandler;
	private JaldaroRealNameAuthenticationFragment realNameFragment;
	// 是否认证
	private Boolean isRealauth = false;
	/** 接收消息的广播 */
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on the attaching activity, and onDestroy unregisters the same
		// instance through getActivity().
		this.receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only the com.gasFragment action reaches ReceiveBroadCast, which then also checks the tag
		// extra.
		filter.addAction("com.gasFragment");
		// From Android 13 a receiver says whether other apps may reach it; apps targeting 14 must.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiveBroadCast, filter);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layouts and view ids are looked up by resource name at run time through JaldaroUtil, so
		// every name string in this class must match a resource packaged with the app.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(),
				"jaldaro_fragment_personal"), container, false);
		initView(view);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This reloads when the fragment is shown again. getUserInfo depends on refreshLoading,
		// executorService and mHandler, which initData assigns on resume; a fragment shown before
		// its first resume (restored after a recreation) loads from onResume instead.
		if (!hidden && isResumed()) {
			getUserInfo();
		}
	}

	/**
	 * Every resume reruns initData, so coming back to this screen rebuilds the handler and the
	 * overlay and loads the profile again.
	 */
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Binds each view by resource name and attaches the click handlers. It runs from onCreateView
	 * before any data arrives, so handlers that read mUserInfoData check it for null first.
	 */
	private void initView(View view) {
		tvHorseLamp = (JaldaroHorseRaceLampTextView) view
				.findViewById(JaldaroUtil.getId(getActivity(),
						"tv_horse_lamp"));
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(
				getActivity(), "personal_container"));
		llNickname = (LinearLayout) view.findViewById(JaldaroUtil.getId(
				getActivity(), "ll_nickname"));
		this.tvNickname = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_nickname"));
		this.ivEditNickname = (ImageView) view.findViewById(JaldaroUtil
				.getId(getActivity(), "iv_edit_nickname"));
		this.llEdit = (LinearLayout) view.findViewById(JaldaroUtil.getId(
				getActivity(), "ll_edit"));
		this.editNickname = (EditText) view.findViewById(JaldaroUtil.getId(
				getActivity(), "edit_nickname"));
		this.tvModify = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_modify"));
		this.tvId = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_id"));
		this.tvVip = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_vip"));
		this.ivAvatar = (JaldaroCircleImageView) view
				.findViewById(JaldaroUtil
						.getId(getActivity(), "iv_avatar"));
		this.tvGiftBag = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_gift_bag"));
		this.tvCashCoupon = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_cash_coupon"));
		this.tvVipPrivilege = (TextView) view.findViewById(JaldaroUtil
				.getId(getActivity(), "tv_vip_privilege"));
		this.tvDownloadApp = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_download_app"));
		this.rlMyTrumpet = (RelativeLayout) view.findViewById(JaldaroUtil
				.getId(getActivity(), "rl_my_trumpet"));
		this.rlAccountRecharge = (RelativeLayout) view
				.findViewById(JaldaroUtil.getId(getActivity(),
						"rl_account_recharge"));
		this.tvMyWallet = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_my_wallet"));
		this.rlMobileAuthentication = (RelativeLayout) view
				.findViewById(JaldaroUtil.getId(getActivity(),
						"rl_mobile_authentication"));
		this.tvMobile = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_mobile"));
		this.tvMobileState = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_mobile_state"));
		this.rlRealNameAuthentication = (RelativeLayout) view
				.findViewById(JaldaroUtil.getId(getActivity(),
						"rl_real_name_authentication"));
		this.tvAuthentication = (TextView) view.findViewById(JaldaroUtil
				.getId(getActivity(), "tv_authentication"));
		this.rlCostDetail = (RelativeLayout) view.findViewById(JaldaroUtil
				.getId(getActivity(), "rl_cost_detail"));
		this.tvChangePassword = (TextView) view.findViewById(JaldaroUtil
				.getId(getActivity(), "tv_change_password"));
		this.tvSwitchLogin = (TextView) view.findViewById(JaldaroUtil.getId(
				getActivity(), "tv_switch_login"));

		// 编辑昵称
		this.ivEditNickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llNickname.setVisibility(View.GONE);
				llEdit.setVisibility(View.VISIBLE);
			}
		});
		// 修改昵称
		this.tvModify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before both the empty check and the request, so "   " counts
				// as empty and " Ann " is sent as "Ann".
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					if (!editNickname.getText().toString().trim().equals("")) {
						getModify(editNickname.getText().toString().trim());
					} else {
						Toast.makeText(getActivity(), "昵称不能为空",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 礼包
		this.tvGiftBag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					setGiftBag();
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 代金券
		this.tvCashCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// Only shows a coming-soon toast, but the network check still runs first.
					Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// VIP特权
		this.tvVipPrivilege.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 下载应用
		this.tvDownloadApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// Does nothing until a profile reply has been parsed, because the download
					// fragment needs the down_url taken from mUserInfoData.
					if (mUserInfoData != null) {
						setDownloadApp();
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 我发出的公告
		this.rlMyTrumpet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setMyTrumpet();
			}
		});
		// 充值记录
		this.rlAccountRecharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
			}
		});
		// 手机认证
		this.rlMobileAuthentication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					if (mUserInfoData != null) {
						// An empty mobile or the value "0" means no phone is bound, so the
						// authentication screen opens; any other value opens the replace screen.
						if (TextUtils.isEmpty(mUserInfoData.getMobile())) {
							setAuthenticationMobileViews();
						} else {
							if (mUserInfoData.getMobile().equals("0")) {
								setAuthenticationMobileViews();
							} else {
								setReplaceMobileViews();
							}
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 实名认证
		this.rlRealNameAuthentication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isRealauth comes from the last successful profile load, so once the account is
				// verified this row ignores clicks.
				if (!isRealauth) {
					setRealViews();
				}
			}
		});
		// 消费明细
		this.rlCostDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRecordsConsumption();
			}
		});
		// 修改密码
		this.tvChangePassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setChangePassword();
			}
		});
		// 切换登录
		this.tvSwitchLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is switched before the login activity starts, and this activity
				// finishes so that back does not return to the old account's profile.
				JaldaroManager.SwitchAccount();
				Intent intent = new Intent(getActivity(),
						JaldaroLoginActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});
	}

	// 跳转到礼包
	private void setGiftBag() {
		// Each sub-screen is added on top of personal_content, not swapped in, and pushed on the
		// back stack, so this profile stays underneath and back pops the child.
		// commitAllowingStateLoss lets a click commit even after state is saved, but the
		// transaction is lost if that state is later restored.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroGiftBagFragment fragment = new JaldaroGiftBagFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	// 下载应用
	private void setDownloadApp() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroDownloadAppFragment fragment = new JaldaroDownloadAppFragment();
		Bundle bundle = new Bundle();
		// The download URL travels in the fragment arguments under the key downUrl.
		bundle.putString("downUrl", mUserInfoData.getDown_url());
		fragment.setArguments(bundle);
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	// 跳转到公告界面
	private void setMyTrumpet() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroMyTrumpetFragment fragment = new JaldaroMyTrumpetFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	// 跳转到实名验证
	private void setRealViews() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroRealNameAuthenticationFragment fragment = new JaldaroRealNameAuthenticationFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	// 跳转到手机验证
	private void setAuthenticationMobileViews() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroMobileAuthenticationFragment fragment = new JaldaroMobileAuthenticationFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	// 跳转到手机更换
	private void setReplaceMobileViews() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroMobileReplanceFragment fragment = new JaldaroMobileReplanceFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	// 跳转到消费明细
	private void setRecordsConsumption() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroRecordsConsumptionFragment fragment = new JaldaroRecordsConsumptionFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	// 跳转到充值记录
	private void setAccountRecharge() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroAccountRechargeFragment fragment = new JaldaroAccountRechargeFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	// 跳转到修改密码
	private void setChangePassword() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		JaldaroChangePasswordFragment fragment = new JaldaroChangePasswordFragment();
		ft.add(JaldaroUtil.getId(getActivity(), "personal_content"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void initData() {
		// mHandler, refreshLoading and executorService are assigned with or without network, so
		// a later reload or nickname change finds them.
		// 初始化handler
		mHandler = new Handler();
		// 初始化等待刷新对象
		refreshLoading = new JaldaroRefreshLoading(getActivity(),
				layoutMain);
		// The pool comes from JaldaroMyExecutorService and is not created here, so this screen
		// shares it with the rest of the SDK code that uses it.
		executorService = JaldaroMyExecutorService.getExecutorService();
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			getUserInfo();
		} else {
			Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG)
					.show();
		}

	}

	// 获取用户信息
	private void getUserInfo() {
		// 等待下拉刷新， 开始刷新
		refreshLoading.loading();
		// Network work runs on the pool, and results come back only through mHandler. Any
		// exception from initNetData becomes LOADERROR, and the outer catch silently drops
		// anything else thrown on the worker.
		executorService.submit(new Runnable() {

			// 执行任务
			public void run() {
				try {
					loadStatus = LOADING;
					// 得到数据
					try { initNetData(); } catch (Exception e) { loadStatus = LOADERROR; }
					// 如果得到数据
					if (loadStatus == LOADSUCCESS) {

						// Success path. The top notice and the customer-service value are also
						// copied into JaldaroConstant, where other code can read them without this
						// fragment.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The user may have left before the reply came.
								if (getActivity() == null) {
									return;
								}
								// Runs only after the getActivity() check, so a reply that arrives
								// after the fragment is detached changes nothing.
								refreshLoading.complete();
								// 公告内容
								JaldaroConstant.topNotice = mUserInfoData
										.getTop_notice();
								JaldaroConstant.qqCustomService = mUserInfoData
										.getQqCustomService();
								// The marquee view shows the same top notice that was stored in
								// JaldaroConstant.topNotice.
								tvHorseLamp
										.setText(mUserInfoData.getTop_notice());
								// 昵称
								if (mUserInfoData.getNickname() != null
										&& !mUserInfoData.getNickname().equals(
												"null")
										&& !mUserInfoData.getNickname().equals(
												"")) {
									// Reached only when the nickname is not null, not the literal
									// text "null" and not empty; otherwise both views keep what
									// they showed before.
									tvNickname.setText(mUserInfoData
											.getNickname());
									editNickname.setText(mUserInfoData
											.getNickname());
								}
								// id
								tvId.setText(mUserInfoData.getAccount());
								// vip等级
								tvVip.setText("VIP " + mUserInfoData.getVipLevel());
								// 头像
								JaldaroSyncImageLoader syncImageLoader = new JaldaroSyncImageLoader(
										getActivity());
								// The avatar URL goes to JaldaroSyncImageLoader, which puts the
								// bitmap into ivAvatar.
								syncImageLoader.setBitmap(ivAvatar,
										mUserInfoData.getAvatar());
								// 我的钱包
								tvMyWallet.setText(mUserInfoData.getCash());
								// Numbers of seven or more characters are shown masked, and the
								// row label changes to phone replacement; shorter or empty values
								// clear the number and show the authentication label.
								if (!TextUtils.isEmpty(mUserInfoData
										.getMobile())
										&& mUserInfoData.getMobile().length() > 6) {
									tvMobileState.setText("手机更换");
									// 含有*
									StringBuilder valueBuffer = new StringBuilder();
									for (int i = 0; i < mUserInfoData
											.getMobile().length(); i++) {
										char c = mUserInfoData.getMobile()
												.charAt(i);
										// Indices 3 through 6 are replaced with asterisks, so an
										// 11-digit 13812345678 shows as 138****5678, while a
										// 7-character value keeps only its first three characters.
										if (i >= 3 && i <= 6) {
											valueBuffer.append('*');
										} else {
											valueBuffer.append(c);
										}

									}
									tvMobile.setText(valueBuffer.toString());
								} else {
									tvMobile.setText("");
									tvMobileState.setText("手机认证");
								}
								// Only "0" counts as unverified, and any other text counts as
								// verified. getIsRealauth must not be null here, because equals is
								// called on it directly.
								if (mUserInfoData.getIsRealauth().equals("0")) {
									tvAuthentication.setText("未认证");
									isRealauth = false;
								} else {
									tvAuthentication.setText("已认证");
									isRealauth = true;
								}
								// The raw, unmasked mobile is stored globally for other screens.
								JaldaroConstant.mobile = mUserInfoData
										.getMobile();
								// The broadcast is limited to this app's package by setPackage and
								// carries the notices value as news_dot to whatever listens for
								// com.gasMain.
								Intent mIntent = new Intent();
								mIntent.setAction("com.gasMain");
								mIntent.setPackage(getActivity().getPackageName());
								mIntent.putExtra("news_dot",
										mUserInfoData.getNotices());
								getActivity().sendBroadcast(mIntent);

							}
						});
					} else {
						// Failure path. It also covers a reply that getData could not parse, which
						// leaves loadStatus at LOADING.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								refreshLoading.complete();
								// mUserInfoData holds the latest parsed reply, from this load or
								// an earlier one, so its msg is shown; if nothing was ever parsed,
								// a generic failure text is shown.
								if (mUserInfoData != null) {
									Toast.makeText(getActivity(),
											mUserInfoData.getMsg(),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "获取信息失败",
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

	/**
	 * 
	 * 获取数据
	 * 
	 * @throws IOException
	 */
	private void initNetData() throws IOException {
		// A null or empty reply sets LOADERROR. A parsed reply is stored in mUserInfoData whatever
		// its err, and only err "0" gives LOADSUCCESS. If getData returns null, loadStatus is left
		// as the caller set it.
		String url = JaldaroURLMarker.makeUsercenterInfoUrl();
		Map<String, String> para = JaldaroURLMarker.makeUsercenterInfoMap();
		String result = null;
		result = JaldaroHttpManager.post(url, para);
		if (result == null || result.equals("")) {
			loadStatus = LOADERROR;
		} else {
			JaldaroUserInfoData data = JaldaroUserInfoData.getData(result);
			if (data != null) {
				mUserInfoData = data;
				if (data.getErr().equals("0")) {
					loadStatus = LOADSUCCESS;
				} else {
					loadStatus = LOADERROR;
				}
			}
		}
	}

	/**
	 * Follows the same worker-then-handler pattern as getUserInfo, but sends the trimmed nickname
	 * and reads its result from mNickNameData.
	 */
	private void getModify(final String nickname) {
		// 等待下拉刷新， 开始刷新
		refreshLoading.loading();
		executorService.submit(new Runnable() {

			// 执行任务
			public void run() {
				try {
					loadStatus = LOADING;
					// 得到数据
					try { initNetData(nickname); } catch (Exception e) { loadStatus = LOADERROR; }
					// 如果得到数据
					if (loadStatus == LOADSUCCESS) {

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								refreshLoading.complete();
								// Switches back from the edit box to the plain nickname row; the
								// edit box keeps the text the user typed.
								llNickname.setVisibility(View.VISIBLE);
								llEdit.setVisibility(View.GONE);
								// 昵称
								tvNickname
										.setText(mNickNameData.getNickname());
								// tvNickname shows the nickname echoed in the server reply, not
								// the text that was sent.
								Toast.makeText(getActivity(), "修改成功",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								refreshLoading.complete();
								// mNickNameData may hold the reply from an earlier change when
								// this reply could not be parsed, so its msg is shown in that case
								// too.
								if (mNickNameData != null) {
									Toast.makeText(getActivity(),
											mNickNameData.getMsg(),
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

	/**
	 * 
	 * 修改昵称
	 * 
	 * @param nickname
	 * @throws IOException
	 */
	private void initNetData(final String nickname) throws IOException {
		// Same result rules as the profile loader: only a parsed reply with err "0" sets
		// LOADSUCCESS, and every parsed reply replaces mNickNameData.
		String url = JaldaroURLMarker.makeModifyNicknameUrl();
		Map<String, String> para = JaldaroURLMarker
				.makeModifyNickNameMap(nickname);
		String result = null;
		result = JaldaroHttpManager.post(url, para);
		if (result == null || result.equals("")) {
			loadStatus = LOADERROR;
		} else {
			JaldaroNickNameAndAvatarData data = JaldaroNickNameAndAvatarData
					.getData(result);
			if (data != null) {
				mNickNameData = data;
				if (data.getErr().equals("0")) {
					loadStatus = LOADSUCCESS;
				} else {
					loadStatus = LOADERROR;
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back presses go first to the topmost child in personal_content. The cast requires every
		// child added there to extend JaldaroBaseFragment.
		JaldaroBaseFragment childFragment = (JaldaroBaseFragment) getChildFragmentManager()
				.findFragmentById(
						JaldaroUtil.getId(getActivity(), "personal_content"));
		// The child's own answer is returned as it stands, so a child that does not handle back
		// stops the base class from handling it either.
		if (childFragment != null) {
			return childFragment.onBackPressed();

		}
		return super.onBackPressed();
	}

	/**
	 * As an inner class, the receiver can call initData on this fragment directly.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the tag value "binding" reloads the screen, and initData checks the network
			// again before asking for the profile.
			if ("binding".equals(intent.getStringExtra("tag"))) {
				// 如果绑定成功
				initData();
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy, and getActivity() must still return the activity that
		// registered the receiver in onAttach.
		getActivity().unregisterReceiver(receiveBroadCast);
	}

}
