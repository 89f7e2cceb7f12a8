/*
 * Inflates the problem layout, wires the back image to pop the fragment back stack, and then
 * builds a JaldaroCustomWeb over the container view.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * Shows the page at the "problemUrl" argument inside JaldaroCustomWeb.
 */
@SuppressLint("NewApi")
public class JaldaroProblemFragment extends JaldaroBaseFragment {

	private ImageView imgBack;
	private View layoutMain;

	private JaldaroCustomWeb customWeb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater
				.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_problem"), container, false);
		initView(view);

		// Requires an arguments bundle on the fragment, because getArguments() is read directly.
		// initView must already have set layoutMain.
		customWeb = new JaldaroCustomWeb(getActivity(), layoutMain, getArguments().getString("problemUrl"));

		return view;
	}

	private void initView(View view) {
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "container"));
		imgBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Returns true to report that the back press was handled by popping this fragment.
		getFragmentManager().popBackStack();
		return true;
	}

}
