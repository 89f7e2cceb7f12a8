/*
 * Loads notices from the server one page at a time on a shared background executor and shows them
 * in a pull-to-refresh list, with the top notice text in a marquee view above it. getNewsData
 * shows a loading view and runs initNetData off the main thread; initNetData stores the parsed
 * page in mNoticeList, moves lastId to that page's last notice and sets loadStatus. The result is
 * then posted through mHandler to the main thread, where pages are appended to noticedatas and
 * handed to the adapter. A pull resets lastId to "0" and clears the list, while load-more keeps
 * lastId so the next page is appended. Tapping items in the adapter sends them to a mark-read
 * endpoint and, on success, broadcasts action "com.gasFragment" with tag "binding".
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.adapter.JaldaroOneExpandAdapter;
import com.jaldaro.sdk.adapter.JaldaroOneExpandAdapter.OnItemClickListener;
import com.jaldaro.sdk.custom.JaldaroHorseRaceLampTextView;
import com.jaldaro.sdk.custom.JaldaroPullToRefreshListView;
import com.jaldaro.sdk.custom.JaldaroPullToRefreshListView.OnRefreshingListener;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroNoticeList;
import com.jaldaro.sdk.data.JaldaroNoticeList.NoticeData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

@SuppressLint("NewApi")
public class JaldaroNewsFragment extends Fragment {

	private ArrayList<HashMap<String, String>> datas;
	private JaldaroRefreshLoading refreshLoading;
	private JaldaroHorseRaceLampTextView tvHorseLamp;
	private JaldaroNoticeList mNoticeList;
	/**
	 * Stays null until the first successful page; later pages are appended to it, and a
	 * pull-to-refresh empties it in place.
	 */
	private ArrayList<NoticeData> noticedatas;
	private JaldaroPullToRefreshListView listView;
	private JaldaroOneExpandAdapter adapter;
	private RelativeLayout layoutMain;
	private LinearLayout layoutNoNews;
	private TextView tvNoNews;
	// id of the last loaded notice, used to page through the list
	private String lastId = "0";
	private LinearLayout refreshLayout;

	private ExecutorService executorService;
	/**
	 * Written and read by the worker task of getNewsData; kept apart from loadStatusReadAll so a
	 * list load and a mark-read call do not overwrite each other's outcome.
	 */
	private int loadStatus;
	private int loadStatusReadAll;
	private JaldaroBaseData mBaseData;
	private Handler mHandler;

	private static final int LOADING = 101;
	private static final int LOADERROR = 102;
	private static final int LOADSUCCESS = 103;
	private static final int LOADINGReadAll = 201;
	private static final int LOADERRORReadAll = 202;
	private static final int LOADSUCCESSReadAll = 203;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_news"), container,
				false);
		// initView must run first, because initData uses tvHorseLamp and layoutMain and then
		// starts the first load.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		tvHorseLamp.setText(JaldaroConstant.topNotice);
		// Bound to the looper of the thread running onCreateView, the main thread, so every
		// mHandler.post below runs on the UI thread.
		mHandler = new Handler();
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		executorService = JaldaroMyExecutorService.getExecutorService();

		getNewsData();
	}

	private void getNewsData() {

		// Without network no request is sent; the retry layout is shown instead, and tapping it
		// calls initData again.
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {

			refreshLayout.setVisibility(View.GONE);
			refreshLoading.loading();

			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Reset before every request. If the response parses to null, initNetData
						// leaves it at LOADING, so the failure branch runs.
						loadStatus = LOADING;
						// Any exception from the request or parsing, IOException included, is
						// turned into a failed load.
						try { initNetData(); } catch (Exception e) { loadStatus = LOADERROR; }
						if (loadStatus == LOADSUCCESS) {
							mHandler.post(new Runnable() {

								@SuppressLint("NewApi")
								@Override
								public void run() {
									refreshLoading.complete();

									// On the first page the list from the response is used
									// directly. After that, each new page is added to the end.
									if (noticedatas == null) {
										noticedatas = mNoticeList.getNoticelist();
									} else {
										noticedatas.addAll(mNoticeList.getNoticelist());
									}

									// The empty layout is shown only when nothing has been loaded
									// in total, not when a later page comes back empty.
									if (noticedatas.size() == 0) {
										layoutNoNews.setVisibility(View.VISIBLE);
									} else {
										layoutNoNews.setVisibility(View.GONE);
										adapter.setNoticeDatas(noticedatas);
										adapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// The user may have left before the reply came.
									if (getActivity() == null) {
										return;
									}
									refreshLoading.complete();
									// mNoticeList holds the last response that parsed, so its
									// server message is shown when there is one. Otherwise a fixed
									// failure text is shown.
									if (mNoticeList != null) {
										Toast.makeText(getActivity(), mNoticeList.getMsg(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
									}
								}
							});
						}

					} catch (Exception e) {
					}

				}
			});
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
		}

	}

	private void initNetData() throws IOException {
		// A lastId of "0" asks for the first page; any other value asks for notices after that id.
		String url = JaldaroURLMarker.makeNoticesUrl(getActivity(), lastId);
		String result = JaldaroHttpManager.get(url);
		// A null or empty body counts as a failure without parsing.
		if (result != null && !"".equals(result)) {
			JaldaroNoticeList data = JaldaroNoticeList.getData(result);
			if (data != null) {
				mNoticeList = data;
				// Only an err of "0" counts as success; any other code marks the load as failed,
				// but mNoticeList is still replaced.
				if ("0".equals(data.getErr())) {
					if (mNoticeList.getNoticelist().size() > 0) {
						// For example, if the page's last notice has id "57", lastId becomes "57"
						// and the next load-more passes "57". An empty page leaves lastId
						// unchanged.
						lastId = mNoticeList.getNoticelist().get(mNoticeList.getNoticelist().size() - 1).getId();
					}
					loadStatus = LOADSUCCESS;
				} else {
					loadStatus = LOADERROR;
				}
			}
		} else {
			loadStatus = LOADERROR;
		}
	}

	private void initView(View view) {

		tvHorseLamp = (JaldaroHorseRaceLampTextView) view.findViewById(JaldaroUtil.getId(getActivity(),
				"tv_horse_lamp"));
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "news_container"));
		listView = (JaldaroPullToRefreshListView) view.findViewById(JaldaroUtil.getId(getActivity(), "list_view"));
		layoutNoNews = (LinearLayout) view
				.findViewById(JaldaroUtil.getId(getActivity(), "layout_no_news"));
		tvNoNews = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_no_news"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));

		// A retry rebuilds the handler and loading view and fetches again using the current
		// lastId.
		refreshLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();

			}
		});

		adapter = new JaldaroOneExpandAdapter(getActivity());
		listView.setAdapter(adapter);

		// The listener is registered through a static method of the adapter class, not on the
		// adapter instance.
		JaldaroOneExpandAdapter.setOnItemClick(new OnItemClickListener() {

			@Override
			public void OnItemClick(ArrayList<NoticeData> list) {
				getDataReadAll(list);

			}
		});

		listView.setOnRefreshingListener(new OnRefreshingListener() {

			@Override
			public void onRefreshing() {

				// Waits 2000 ms before ending the pull animation and reloading. The activity check
				// drops the work if the fragment has been detached meanwhile.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						listView.onRefreshComplete();
						if (noticedatas != null) {
							// Clearing the same list object the adapter holds, then notifying,
							// empties the screen before the first page is fetched again.
							noticedatas.clear();
							adapter.notifyDataSetChanged();
						}
						// Resetting to "0" makes the next fetch start from the first page rather
						// than after the old last notice.
						lastId = "0";
						getNewsData();
					}

				}, 2000);

			}

			@Override
			public void onLoadMore() {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						// lastId is kept, so this fetch returns the page after the last loaded
						// notice, and that page is appended.
						listView.onLoadmoreComplete();
						getNewsData();
					}

				}, 2000);

			}
		});

	}

	/**
	 * Posts the tapped notices to the mark-read endpoint on the shared executor, then reports the
	 * outcome on the main thread.
	 */
	private void getDataReadAll(final ArrayList<NoticeData> list) {

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					loadStatusReadAll = LOADINGReadAll;
					try { initNetDataReadAll(list); } catch (Exception e) { loadStatusReadAll = LOADERRORReadAll; }
					if (loadStatusReadAll == LOADSUCCESSReadAll) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}

								// Success is reported only by this broadcast; no local list state
								// is changed here.
								Intent mIntent = new Intent();
								mIntent.setAction("com.gasFragment");
								mIntent.putExtra("tag", "binding");
								getActivity().sendBroadcast(mIntent);

							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								if (mBaseData != null) {
									Toast.makeText(getActivity(), mBaseData.getMsg(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "上报数据失败", Toast.LENGTH_LONG).show();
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
	 * Sets loadStatusReadAll and mBaseData. A body that parses to null leaves the status at
	 * LOADINGReadAll, which the caller treats as failure.
	 */
	private void initNetDataReadAll(ArrayList<NoticeData> noticeDatas) throws IOException {
		String url = JaldaroURLMarker.makeNoticeMarkReadUrl();
		String result = JaldaroHttpManager.post(url, JaldaroURLMarker.makeNoticeMarkReadMap(getActivity(), noticeDatas));
		if (result != null && !"".equals(result)) {
			JaldaroBaseData data = JaldaroBaseData.getData(result);
			if (data != null) {
				mBaseData = data;
				if ("0".equals(data.getErr())) {
					loadStatusReadAll = LOADSUCCESSReadAll;
				} else {
					loadStatusReadAll = LOADERRORReadAll;
				}
			}
		} else {
			loadStatusReadAll = LOADERRORReadAll;
		}
	}

}
