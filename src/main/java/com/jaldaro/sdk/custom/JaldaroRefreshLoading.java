/*
 * Controls a loading overlay inside an existing content view, switching which of its children are
 * visible. The constructor finds all five views once, and the overlay starts hidden. loading shows
 * the spinner, complete hides everything, and the two loaded states show either a retry button or
 * a no-data message. Neither loaded method touches the overlay's own visibility, so they only
 * appear on screen after loading has made it visible.
 */
package com.jaldaro.sdk.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 刷新处理
 */
public class JaldaroRefreshLoading {

    private Context context;
    private RelativeLayout layoutLoading;
    private ProgressBar progressBar;
    private Button btnRefresh;
    private TextView txtNoData, txtRefresh;

    /**
     * The content view must contain every looked-up id, since the results are used without checks.
     */
    public JaldaroRefreshLoading(Context context, View content) {
        this.context = context;
        init(content);
    }

    private void init(View content) {
        layoutLoading = (RelativeLayout) content.findViewById(JaldaroUtil.getId(context, "layout_loading"));
        progressBar = (ProgressBar) content.findViewById(JaldaroUtil.getId(context, "progress_bar"));
        btnRefresh = (Button) content.findViewById(JaldaroUtil.getId(context, "btn_refresh"));
        txtNoData = (TextView) content.findViewById(JaldaroUtil.getId(context, "txt_no_data"));
        txtRefresh = (TextView) content.findViewById(JaldaroUtil.getId(context, "txt_refresh"));
        layoutLoading.setVisibility(View.GONE);
    }

    public void loading() {
        layoutLoading.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        txtRefresh.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // An empty click listener makes the overlay clickable, so it takes taps instead of the
        // views underneath while loading.
        layoutLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void complete() {
        layoutLoading.setVisibility(View.GONE);  //隐藏
        progressBar.setVisibility(View.GONE);
        txtNoData.setVisibility(View.GONE);
        txtRefresh.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);
    }

    /**
     * The overlay stays visible with the retry button. Each call replaces the button's previous
     * listener.
     */
    public void loadedFailed(View.OnClickListener onClickListener) {
        progressBar.setVisibility(View.GONE);
        txtNoData.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
        txtRefresh.setVisibility(View.VISIBLE);
        btnRefresh.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the failure state, no retry button is offered here.
     */
    public void loadedNoData() {
        progressBar.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
        txtRefresh.setVisibility(View.GONE);
    }


}
