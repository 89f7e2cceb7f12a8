/*
 * Shows a customer-service screen with five entries (download, QQ group, WeChat, QQ support,
 * feedback) whose texts and targets come from a support response fetched off the UI thread.
 * initView binds the views and click handlers. initData checks connectivity, shows a loading
 * overlay and submits initNetData to a shared executor; initNetData fills mSupportData and
 * loadStatus. The result is then posted back through a Handler, which either fills the texts or
 * shows a toast. Clicks read mSupportData by fixed list index (0 download, 1 QQ group, 3 QQ
 * support, 4 feedback), and the download and feedback entries open child fragments whose back
 * presses are handled first.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroHorseRaceLampTextView;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroSupportData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroCustomerServiceFragment extends JaldaroBaseFragment
{
	private RelativeLayout layoutMain;
	private LinearLayout downloadAppLayout;
	private LinearLayout chatSupportLayout;
	private LinearLayout chatTeamLayout;
	private LinearLayout wechatLayout;
	private LinearLayout problemLayout;

	private TextView tvDownloadTitle;
	private TextView tvQqGroup;
	private TextView tvWechatTitle;
	private TextView tvQqSupport;
	private TextView tvProblemTitle;

	private TextView tvDownloadExplain;
	private TextView tvQqgroupExplain;
	private TextView tvWechatExplain;
	private TextView tvQqsupportExplain;
	private TextView tvProblemExplain;

	// 版本号
	private TextView tvEdition;

	/**
	 * Retry strip: made visible when initData finds no network, hidden when a load starts, and
	 * tapping it reruns initData.
	 */
	private LinearLayout refreshLayout;
	private JaldaroHorseRaceLampTextView tvHorseLamp;

	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	/**
	 * Written by the worker task and read later in that same task, so each attempt sees only its
	 * own result.
	 */
	private int loadStatus;
	/**
	 * Created inside initData on the UI thread, so runnables posted to it run on the UI thread
	 * where views may be changed.
	 */
	private Handler mHandler;
	private JaldaroRefreshLoading refreshLoading;

	private ExecutorService executorService;

	/**
	 * Assigned whenever the response parses, even when err is not "0", so the error branch can
	 * show the server's message.
	 */
	private JaldaroSupportData mSupportData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Layout and view ids are looked up by resource name through JaldaroUtil.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_customer_service"), container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view)
	{
		tvHorseLamp = (JaldaroHorseRaceLampTextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_horse_lamp"));
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "customer_service_container"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));
		downloadAppLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_download_app"));
		chatSupportLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_chat_support"));
		chatTeamLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_chat_team"));
		wechatLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_wechat"));
		problemLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_problem"));

		tvDownloadTitle = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_download_title"));
		tvQqGroup = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_qq_group"));
		tvWechatTitle = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_wechat_title"));
		tvQqSupport = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_qq_support"));
		tvProblemTitle = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_problem_title"));

		tvDownloadExplain = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_download_explain"));
		tvQqgroupExplain = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_qqgroup_explain"));
		tvWechatExplain = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_wechat_explain"));
		tvQqsupportExplain = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_qqsupport_explain"));
		tvProblemExplain = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_problem_explain"));
		tvEdition = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_edition"));
		// The scrolling top notice is set once, when the view is created.
		tvHorseLamp.setText(JaldaroConstant.topNotice);

		refreshLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				initData();
			}
		});

		downloadAppLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Connectivity is checked on each tap, and setDownloadApp itself does nothing
				// until a response has been stored.
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
					setDownloadApp();
				else
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();

			}
		});

		chatSupportLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 在线轻聊
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
				{
					// Entry 3 holds a URI for the view intent. A null or empty action makes the
					// tap do nothing, and a stored response is not necessarily a successful one.
					if(mSupportData != null && mSupportData.getData().get(3).getAction() != null && !"".equals(mSupportData.getData().get(3).getAction()))
					{
						try
						{
							Uri uri = Uri.parse(mSupportData.getData().get(3).getAction());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							getActivity().startActivity(intent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});

		wechatLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 微信公众号

			}
		});

		chatTeamLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 加入Q群
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
				{
					// Same flow as the QQ support entry, but it uses entry 1.
					if(mSupportData != null && mSupportData.getData().get(1).getAction() != null && !"".equals(mSupportData.getData().get(1).getAction()))
					{
						try
						{
							Uri uri = Uri.parse(mSupportData.getData().get(1).getAction());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							getActivity().startActivity(intent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();

			}
		});

		problemLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 问题反馈
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
					setProblem();
				else
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData()
	{
		// When offline, only the retry strip is shown: no request is made and the edition label is
		// left unset.
		if(JaldaroUtil.isNetworkAvailable(getActivity()))
		{
			// JaldaroConstant.isTrueMode picks the release or debug label.
			if(JaldaroConstant.isTrueMode)
				tvEdition.setText("v 3.0.0 release");
			else
				tvEdition.setText("v 3.0.0 debug");
			refreshLayout.setVisibility(View.GONE);
			// A fresh Handler and loading overlay are made on each attempt; the overlay covers
			// layoutMain until complete() runs in either posted branch.
			mHandler = new Handler();
			refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);

			executorService = JaldaroMyExecutorService.getExecutorService();
			refreshLoading.loading();
			// The request runs on the shared executor so that the blocking GET stays off the UI
			// thread.
			executorService.submit(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Reset first. If initNetData throws, the status becomes LOADERROR. If the
						// body does not parse, the status stays LOADING, which is not LOADSUCCESS,
						// so the error branch runs.
						loadStatus = LOADING;
						try
						{
							initNetData();
						}
						catch (Exception e)
						{
							loadStatus = LOADERROR;
						}

						if(loadStatus == LOADSUCCESS)
						{
							// Fills five title and subtitle pairs from list entries 0 to 4 in
							// order, so a successful response needs at least five entries.
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									refreshLoading.complete();
									tvDownloadTitle.setText(mSupportData.getData().get(0).getTitle());
									tvDownloadExplain.setText(mSupportData.getData().get(0).getSub_title());
									tvQqGroup.setText(mSupportData.getData().get(1).getTitle());
									tvQqgroupExplain.setText(mSupportData.getData().get(1).getSub_title());
									tvWechatTitle.setText(mSupportData.getData().get(2).getTitle());
									tvWechatExplain.setText(mSupportData.getData().get(2).getSub_title());
									tvQqSupport.setText(mSupportData.getData().get(3).getTitle());
									tvQqsupportExplain.setText(mSupportData.getData().get(3).getSub_title());
									tvProblemTitle.setText(mSupportData.getData().get(4).getTitle());
									tvProblemExplain.setText(mSupportData.getData().get(4).getSub_title());
								}
							});
						}
						else
						{
							// Before touching the UI, this branch checks that the fragment is
							// still attached to an activity.
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									// The user may have left before the reply came.
									if(getActivity() == null)
										return;
									refreshLoading.complete();
									// A parsed response whose err was not "0" shows its own msg. A
									// response that is missing or unparsed shows the generic
									// failure text.
									if(mSupportData != null)
										Toast.makeText(getActivity(), mSupportData.getMsg(), Toast.LENGTH_LONG).show();
									else
										Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					catch (Exception e)
					{
					}
				}
			});
		}
		else
		{
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initNetData() throws IOException
	{
		// A blocking GET; an IOException propagates to the catch in initData's task.
		String url = JaldaroURLMarker.makeSupportUrl();
		String result = JaldaroHttpManager.get(url);
		// A null or empty body counts as an error without attempting to parse it.
		if(result != null && !result.equals(""))
		{
			// 解析JSON
			JaldaroSupportData data = JaldaroSupportData.getData(result);
			if(data != null)
			{
				mSupportData = data;
				// Only err "0" succeeds. For example, err "1" keeps the data for its msg but sets
				// LOADERROR.
				if(data.getErr().equals("0"))
					loadStatus = LOADSUCCESS;
				else
					loadStatus = LOADERROR;
			}
		}
		else
			loadStatus = LOADERROR;
	}

	/**
	 * Opens the download page with entry 0's action as the "downUrl" argument. The fragment is
	 * added over customer_service_content and put on the child back stack so that back removes it,
	 * and commitAllowingStateLoss avoids an exception if state was already saved.
	 */
	private void setDownloadApp()
	{
		if(mSupportData != null)
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			JaldaroDownloadAppFragment fragment = new JaldaroDownloadAppFragment();
			Bundle bundle = new Bundle();
			bundle.putString("downUrl", mSupportData.getData().get(0).getAction());
			fragment.setArguments(bundle);
			ft.add(JaldaroUtil.getId(getActivity(), "customer_service_content"), fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Same as setDownloadApp, but it passes entry 4's action as "problemUrl" to
	 * JaldaroProblemFragment.
	 */
	private void setProblem()
	{
		if(mSupportData != null)
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			JaldaroProblemFragment fragment = new JaldaroProblemFragment();
			Bundle bundle = new Bundle();
			bundle.putString("problemUrl", mSupportData.getData().get(4).getAction());
			fragment.setArguments(bundle);
			ft.add(JaldaroUtil.getId(getActivity(), "customer_service_content"), fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// A child in customer_service_content gets the back press first, and the cast expects it
		// to be a JaldaroBaseFragment. Without a child, the base class decides.
		JaldaroBaseFragment fragment = (JaldaroBaseFragment) getChildFragmentManager().findFragmentById(JaldaroUtil.getId(getActivity(), "customer_service_content"));
		return (fragment != null) ? fragment.onBackPressed() : super.onBackPressed();
	}
}
