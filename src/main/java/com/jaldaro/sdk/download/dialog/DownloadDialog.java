package com.jaldaro.sdk.download.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * 下载进度: shows how far the update download has come, in percent. Its views are built here, so it
 * needs no layout. Like NoticeDialog, neither the back key nor an outside touch closes it: the
 * download closes it when it ends or stops.
 */
public class DownloadDialog extends AlertDialog {

	private Context mContext;
	private ProgressBar progressBar;
	private TextView tvPercent;
	private int progress = 0;

	public DownloadDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle();
		initView();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	/**
	 * 初始化界面控件: a title, the bar and the percentage under it.
	 */
	private void initView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(dp(20), dp(20), dp(20), dp(20));

		TextView tvTitle = new TextView(mContext);
		tvTitle.setText("正在下载");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitle.setGravity(Gravity.CENTER);
		layout.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barParams.topMargin = dp(15);
		layout.addView(progressBar, barParams);

		tvPercent = new TextView(mContext);
		tvPercent.setGravity(Gravity.END);
		layout.addView(tvPercent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		showProgress();
	}

	private void setStyle() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams mParams = getWindow().getAttributes();
		mParams.gravity = Gravity.CENTER;
		mParams.width = JaldaroUtil.dipToPx(280.0F);
	}

	/**
	 * 刷新进度: percent from 0 to 100 (values outside are clamped). May be called before the dialog
	 * is shown; the value is shown once it is.
	 */
	public void setProgress(int percent) {
		progress = Math.max(0, Math.min(100, percent));
		showProgress();
	}

	private void showProgress() {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			tvPercent.setText(progress + "%");
		}
	}
}
