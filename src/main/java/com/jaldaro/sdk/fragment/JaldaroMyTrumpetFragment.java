/*
 * Shows the user's trumpet entries fetched from the server in a list, and lets the user add an
 * entry or change an entry's nickname through dialogs. Each of the three requests runs on the
 * shared executor, records its outcome in its own status field and stores the parsed reply in a
 * field. It then posts a Runnable through mHandler that stops the loading indicator, shows a toast
 * and updates the list. A successful add or rename calls initData again, so the list is always
 * rebuilt from a fresh server reply. onCreateView must set mHandler, refreshLoading and
 * executorService before any of these requests can start.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.adapter.JaldaroMyTrumpetAdapter;
import com.jaldaro.sdk.custom.JaldaroAddTrumpetDialog;
import com.jaldaro.sdk.custom.JaldaroModifyTrumpetNickNameDialog;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroAddTrumpetData;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroTrumpetListData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroMyTrumpetFragment extends JaldaroBaseFragment {
	private ImageView ivBack;
	private RelativeLayout layoutMain;
	private LinearLayout refreshLayout;

	/**
	 * Holds the rename dialog opened most recently, so a successful rename can dismiss it from the
	 * posted callback.
	 */
	private JaldaroModifyTrumpetNickNameDialog dialog;

	private ListView listView;
	private TextView tvAddTrumpet;

	// 列表数据
	private List<JaldaroTrumpetListData.TrumpetData> mList;

	/**
	 * 刷新加载提示
	 */
	private JaldaroRefreshLoading refreshLoading;

	/**
	 * 加载刷新状态
	 */
	private int loadStatus;
	/**
	 * Each request has its own status field and its own code range (100s for the list, 200s for
	 * add, 300s for rename), so an add or rename that overlaps a list reload does not overwrite
	 * the reload's outcome.
	 */
	private final static int LOADING = 201;
	private final static int LOADERROR = 202;
	private final static int LOADSUCCESS = 203;

	private int loadStatusList;
	private final static int LOADINGList = 101;
	private final static int LOADERRORList = 102;
	private final static int LOADSUCCESSList = 103;

	private int loadStatusModify;
	private final static int LOADINGModify = 301;
	private final static int LOADERRORModify = 302;
	private final static int LOADSUCCESSModify = 303;

	/**
	 * Written on the worker thread and read in the posted UI callback, which uses it for the error
	 * toast.
	 */
	private JaldaroTrumpetListData data;
	private ExecutorService executorService;
	private Handler mHandler;
	private JaldaroAddTrumpetDialog addDialog;
	/**
	 * Kept across attempts, because initNetData(String) only replaces it when a reply parses to a
	 * non-null object.
	 */
	private JaldaroAddTrumpetData mAddTrumpetData;
	private JaldaroBaseData mBaseData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_my_trumpet"), container, false);
		initView(view);
		// The Handler binds to the UI thread's looper here, so the posted Runnables run on the UI
		// thread. These are set with or without network, so add finds them before any load.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();
		// Without network the list is never requested; the refresh layout is shown instead, and
		// tapping it retries.
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			initData();
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void initView(View view) {
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "my_trumpet_container"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		listView = (ListView) view.findViewById(JaldaroUtil.getId(getActivity(), "listview"));
		tvAddTrumpet = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_add_trumpet"));
		// Retries the list load only when the network is up; otherwise the refresh prompt stays
		// visible.
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					refreshLayout.setVisibility(View.GONE);
					initData();
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvAddTrumpet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, and addDialog always points at the newest
				// one; the add success callback dismisses that one.
				addDialog = new JaldaroAddTrumpetDialog(getActivity());
				addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				addDialog.setCanceledOnTouchOutside(false);
				addDialog.show();
				addDialog.setClicklistener(new JaldaroAddTrumpetDialog.ClickListenerInterface() {
					@Override
					public void doCancel() {
						addDialog.dismiss();
					}

					@Override
					public void doAdd(String nickname) {
						addTrumpet(nickname);
					}
				});
			}
		});
	}

	/**
	 * The loading indicator starts on the UI thread before the request is submitted, and each
	 * posted outcome Runnable calls complete to stop it.
	 */
	private void initData() {
		refreshLoading.loading();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatusList = LOADINGList;
					// An exception from the request or the parsing counts as an error. The outer
					// catch only swallows failures that happen while posting.
					try { initNetData(); } catch (Exception e) { loadStatusList = LOADERRORList; }
					// Only LOADSUCCESSList takes this branch. A null parse result or a null data
					// list leaves the status at LOADINGList, so those cases also go to the error
					// branch.
					if (loadStatusList == LOADSUCCESSList) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The user may have left before the reply came.
								if (getActivity() == null) {
									return;
								}
								refreshLoading.complete();
								// Each successful load builds a new adapter over mList and
								// replaces the old adapter, together with its click listener.
								final JaldaroMyTrumpetAdapter adapter = new JaldaroMyTrumpetAdapter(getActivity(), mList);
								listView.setAdapter(adapter);
								// Must run after setAdapter, because the height is measured from
								// the adapter's rows.
								setListViewHeightBasedOnChildren(listView);
								adapter.setOnTrumpetClick(new JaldaroMyTrumpetAdapter.OnTrumpetListener() {
									@Override
									public void onClick(final String id) {
										// The id is taken from the tapped row and captured here,
										// so the rename request targets that row's entry.
										dialog = new JaldaroModifyTrumpetNickNameDialog(getActivity());
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
										dialog.setClicklistener(new JaldaroModifyTrumpetNickNameDialog.ClickListenerInterface() {
											@Override
											public void doCancel() {
												dialog.dismiss();
											}

											@Override
											public void doModify(String nickname) {
												modifyTrumpet(id, nickname);
											}
										});
									}
								});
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
								// data may be null when the reply was empty or failed to parse; in
								// that case no message is shown.
								if (data != null) {
									Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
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
		String url = JaldaroURLMarker.makeTrumpetListUrl();
		Map<String, String> para = JaldaroURLMarker.makeTrumpetListMap();
		String result = JaldaroHttpManager.post(url, para);
		// An empty or null body ends the request as an error and leaves data and mList unchanged.
		if (result == null || result.equals("")) {
			loadStatusList = LOADERRORList;
			return;
		}
		data = JaldaroTrumpetListData.getData(result);
		// 解析数据
		if (data != null) {
			// An err value of "0" means success; any other value is a server error, and its
			// message reaches the toast through data.
			if (data.getErr().equals("0")) {
				if (data.getData() != null) {
					mList = data.getData();
					loadStatusList = LOADSUCCESSList;
				}
			} else {
				loadStatusList = LOADERRORList;
			}
		}
	}

	/**
	 * The network check happens on the UI thread; without network only a toast is shown and
	 * nothing is submitted.
	 */
	private void addTrumpet(final String nickname) {
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			refreshLoading.loading();
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						loadStatus = LOADING;
						// Uses the one-argument initNetData overload, which posts the add request
						// rather than the list request.
						try { initNetData(nickname); } catch (Exception e) { loadStatus = LOADERROR; }
						if (loadStatus == LOADSUCCESS) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null) {
										return;
									}
									refreshLoading.complete();
									Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG).show();
									// Dismisses only after the server confirms, so on failure the
									// dialog stays open for another try.
									addDialog.dismiss();
									// Reloads the whole list so the new entry appears; this also
									// replaces the adapter.
									initData();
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
									// Falls back to a fixed failure text when no add reply has
									// ever been parsed.
									if (mAddTrumpetData != null) {
										Toast.makeText(getActivity(), mAddTrumpetData.getMsg(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					} catch (Exception e) {
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The local data variable shadows the list field, so an add reply never changes the list's
	 * data field.
	 */
	private void initNetData(String nickname) throws IOException {
		String url = JaldaroURLMarker.makeAddTrumpetUrl();
		Map<String, String> para = JaldaroURLMarker.makeAddTrumpetMap(nickname);
		String result = JaldaroHttpManager.post(url, para);
		if (result == null || result.equals("")) {
			loadStatus = LOADERROR;
			return;
		}
		JaldaroAddTrumpetData data = JaldaroAddTrumpetData.getData(result);
		// 解析数据
		if (data != null) {
			// Stored before err is checked, so the failure toast can show the server's message.
			mAddTrumpetData = data;
			if (data.getErr().equals("0")) {
				loadStatus = LOADSUCCESS;
			} else {
				loadStatus = LOADERROR;
			}
		}
	}

	private void modifyTrumpet(final String id, final String nickname) {
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			refreshLoading.loading();
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						loadStatusModify = LOADINGModify;
						// Runs the same status, post and toast sequence as addTrumpet, but uses
						// the rename fields.
						try { initModifyNetData(id, nickname); } catch (Exception e) { loadStatusModify = LOADERRORModify; }
						if (loadStatusModify == LOADSUCCESSModify) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null) {
										return;
									}
									refreshLoading.complete();
									Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
									// Dismisses the dialog field, which refers to the dialog
									// opened by the most recent row tap.
									dialog.dismiss();
									initData();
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
									// mBaseData holds the last parsed rename reply, possibly from
									// an earlier attempt, and otherwise a fixed failure text is
									// shown.
									if (mBaseData != null) {
										Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					} catch (Exception e) {
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An err value of "0" sets success; an empty body or another err value sets error; a null
	 * parse result leaves LOADINGModify, which the caller treats as failure.
	 */
	private void initModifyNetData(String id, String nickname) throws IOException {
		String url = JaldaroURLMarker.makeModifyTrumpetUrl();
		Map<String, String> para = JaldaroURLMarker.makeModifyTrumpetMap(id, nickname);
		String result = JaldaroHttpManager.post(url, para);
		if (result == null || result.equals("")) {
			loadStatusModify = LOADERRORModify;
			return;
		}
		JaldaroBaseData data = JaldaroBaseData.getData(result);
		// 解析数据
		if (data != null) {
			mBaseData = data;
			if (data.getErr().equals("0")) {
				loadStatusModify = LOADSUCCESSModify;
			} else {
				loadStatusModify = LOADERRORModify;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning true reports the back action as handled after this fragment is popped off the
		// back stack.
		getFragmentManager().popBackStack();
		return true;
	}

	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Each row view is built fresh, with no recycled view, just to measure it; the
				// result is discarded.
				View listItem = listAdapter.getView(i, null, listView);
				// A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height
				// without a width limit.
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The dividers are added between rows, count minus one of them. For example, three
			// rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
