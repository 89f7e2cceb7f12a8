/*
 * Shows the gift-bag web page from JaldaroURLMarker.makeGiftBagUrl in a JaldaroCustomWeb over the
 * container view, using the download-app layout with its title changed. A retry strip replaces the
 * page while offline, and the back button and back presses pop this fragment off its back stack.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

@SuppressLint("NewApi")
public class JaldaroGiftBagFragment extends JaldaroBaseFragment
{
	private View layoutMain;
	private TextView tvTitle;
	private LinearLayout refreshLayout;
	private ImageView imgBack;
	private JaldaroCustomWeb customWeb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// This reuses the download-app layout, which is why initView overwrites tv_title.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_download_app"), container, false);
		initView(view);
		if(JaldaroUtil.isNetworkAvailable(getActivity()))
			customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, JaldaroURLMarker.makeGiftBagUrl());
		else
			refreshLayout.setVisibility(View.VISIBLE);
		return view;
	}

	private void initView(View view)
	{
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		imgBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));
		tvTitle = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_title"));
		// Each tap made while online rebuilds the web view with a freshly built URL and hides the
		// strip; while offline the strip stays visible.
		refreshLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
				{
					customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, JaldaroURLMarker.makeGiftBagUrl());
					refreshLayout.setVisibility(View.GONE);
				}
				else
					refreshLayout.setVisibility(View.VISIBLE);
			}
		});
		tvTitle.setText("礼包");
		imgBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * Removes this fragment from the back stack of whichever manager added it and returns true so
	 * that the back press counts as consumed.
	 */
	@Override
	public boolean onBackPressed()
	{
		getFragmentManager().popBackStack();
		return true;
	}

}
