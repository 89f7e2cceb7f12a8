/*
 * Shows a welfare web page in the container layout when the network is available, and otherwise
 * reveals a refresh layout. Tapping that layout repeats the network check and, on success, builds
 * the web page and hides the refresh layout. initView runs before the first check because both
 * branches use layoutMain and refreshLayout.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

@SuppressLint("NewApi") public class JaldaroWelfareFragment extends Fragment {
	
	private JaldaroCustomWeb customWeb;
	private View layoutMain;
	private LinearLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_welfare"), container, false);
		initView (view);

        if (JaldaroUtil.isNetworkAvailable(getActivity())) {
			// customWeb keeps the created JaldaroCustomWeb, which is given the container view and
			// the welfare URL; the field is not read again here.
			customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, JaldaroURLMarker.makeWelfareUrl());
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void initView(View view){
		// The field is typed View but the cast requires the layout's "container" view to be a
		// RelativeLayout.
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));
		
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (JaldaroUtil.isNetworkAvailable(getActivity())) {
					// Each successful tap builds a new JaldaroCustomWeb into the same layoutMain.
					customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, JaldaroURLMarker.makeWelfareUrl());
					refreshLayout.setVisibility(View.GONE);
				} else {
					// With no network the refresh layout stays visible, so the user can tap again.
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
