/*
 * Builds a modal prompt on AlertDialog with an HTML text body and two buttons whose taps are
 * forwarded to a caller-supplied ClickListenerInterface. onCreate runs when the dialog is first
 * shown. It applies the window style, then inflates the layout and finds its views by resource
 * name through JaldaroUtil. Register the listener before any button can be tapped. Call setContent
 * only after the dialog has been shown, because the views do not exist before then.
 */
package com.jaldaro.sdk.download.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * 检查是否有更新
 * 
 */
public class NoticeDialog  extends AlertDialog{

	private TextView tvContent;
	private TextView tvUpdate;
	private TextView tvCancel;

	private ClickListenerInterface clickListenerInterface;

	private Context mContext;
	private View view;

	public interface ClickListenerInterface {
		void onUpdate();

		void onCancel();
	}

	public NoticeDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle();
		initView();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		view = View.inflate(mContext, JaldaroUtil.getLayoutId(mContext, "jaldaro_softupdate_progress"), null);
		tvContent = (TextView) view.findViewById(JaldaroUtil.getId(mContext, "tv_content"));
		tvUpdate = (TextView) view.findViewById(JaldaroUtil.getId(mContext, "tv_update"));
		tvCancel = (TextView) view.findViewById(JaldaroUtil.getId(mContext, "tv_cancel"));
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clickListenerInterface.onUpdate();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickListenerInterface.onCancel();
			}
		});
		setContentView(view);
	}
	
	private void setStyle() {
		// The back key and outside taps are ignored, so the dialog goes away only if the
		// listener's onUpdate or onCancel code dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.gravity = Gravity.CENTER;  
        mParams.width = JaldaroUtil.dipToPx(280.0F);
	}

	/**
	 * 刷新界面
	 */
	public void setContent(String content){
		// The string is parsed as HTML, so any tags in it render as formatting rather than as
		// literal text.
		tvContent.setText(Html.fromHtml(content));
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

}
