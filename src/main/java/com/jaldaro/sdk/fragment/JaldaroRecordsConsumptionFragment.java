/*
 * On creation, a network check decides whether to build a JaldaroCustomWeb over the container view
 * or to show the retry layout. Tapping the retry layout runs the same check again. The back image
 * and onBackPressed both pop the fragment back stack.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * Shows the user's spending records through JaldaroCustomWeb, with a retry layout for when there
 * is no network.
 */
@SuppressLint("NewApi")
public class JaldaroRecordsConsumptionFragment extends JaldaroBaseFragment {

	private ImageView imgBack;
	private View layoutMain;
	private JaldaroCustomWeb customWeb;
	private LinearLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater
				.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_records_consumption"), container,
						false);

		initView(view);

		// initView has to run first, because both branches use views it looks up.
		if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			// The spending list URL is built anew each time, here and again on each retry tap.
			customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, JaldaroURLMarker.makeUserspendListUrl());
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void initView(View view) {

		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		imgBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));

		refreshLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap with network creates a new JaldaroCustomWeb and hides the retry
				// layout. Without network the layout remains.
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					customWeb = new JaldaroCustomWeb(getActivity(), layoutMain,
							JaldaroURLMarker.makeUserspendListUrl());
					refreshLayout.setVisibility(View.GONE);
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Returns true to report that the back press was handled by popping this fragment off the
		// back stack.
		getFragmentManager().popBackStack();
		return true;
	}

}
