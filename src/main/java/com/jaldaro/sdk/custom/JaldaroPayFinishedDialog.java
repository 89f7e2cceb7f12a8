/*
 * Shows a dialog styled "MyDialogStyle" with confirm and cancel text views. Both buttons share one
 * click handler that checks the tapped view's id and calls doConfirm or doCancel on the listener.
 * The layout is inflated in onCreate, and the listener must be set before a tap.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroPayFinishedDialog extends Dialog {
	private Context context;
	private ClickListenerInterface clickListenerInterface;

	public JaldaroPayFinishedDialog(Context context) {
		super(context,
				JaldaroUtil.getStyleId(context, "MyDialogStyle"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_pay_finished_dialog"), null);
		this.setContentView(view);

		TextView tvContent = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_content"));

		//确认按钮
		TextView tvConfirm = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_firm"));
		//取消按钮
		TextView tvCancel = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_cacel"));

		tvConfirm.setOnClickListener(new clickListener());
		tvCancel.setOnClickListener(new clickListener());
	}

	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The ids are resolved again by name on each click for the comparison. A view matching
			// neither id does nothing.
			int id = v.getId();
			if (id == JaldaroUtil.getId(context, "tv_firm")) {
				clickListenerInterface.doConfirm();
			} else if (id == JaldaroUtil.getId(context, "tv_cacel")) {
				clickListenerInterface.doCancel();
			}
		}
	}
}
