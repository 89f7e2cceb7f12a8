/*
 * Shows the page at the "downUrl" argument in a JaldaroCustomWeb built over the container view, or
 * a retry strip when there is no network. Both the back button and a back press pop this fragment
 * off the back stack it was added to.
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

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroUtil;

@SuppressLint("NewApi")
public class JaldaroDownloadAppFragment extends JaldaroBaseFragment
{
	private View layoutMain;
	private LinearLayout refreshLayout;
	private ImageView imgBack;
	private JaldaroCustomWeb customWeb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_download_app"), container, false);
		initView(view);
		// The URL comes from the arguments, so the caller must set them before adding the
		// fragment, as setDownloadApp does.
		if(JaldaroUtil.isNetworkAvailable(getActivity()))
			customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, getArguments().getString("downUrl"));
		else
			refreshLayout.setVisibility(View.VISIBLE);
		return view;
	}

	private void initView(View view)
	{
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		imgBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		refreshLayout = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_refresh"));
		// Each tap made while online builds a new JaldaroCustomWeb and hides the strip; while
		// offline the strip stays visible.
		refreshLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(JaldaroUtil.isNetworkAvailable(getActivity()))
				{
					customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, getArguments().getString("downUrl"));
					refreshLayout.setVisibility(View.GONE);
				}
				else
					refreshLayout.setVisibility(View.VISIBLE);
			}
		});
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
	 * Pops the stack of the manager that added this fragment and returns true so that the parent
	 * stops handling the press.
	 */
	@Override
	public boolean onBackPressed()
	{
		getFragmentManager().popBackStack();
		return true;
	}

}
