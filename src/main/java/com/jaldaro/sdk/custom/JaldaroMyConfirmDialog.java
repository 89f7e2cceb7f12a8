package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 确认对话框: a message with a confirm and a cancel button, each labelled by the caller.
 * The buttons only report to the listener; the listener closes the dialog.
 */
public class JaldaroMyConfirmDialog extends Dialog {
	private Context context;
	private String message;
	private String confirmText;
	private String cancelText;
	private ClickListenerInterface clickListenerInterface;

	public JaldaroMyConfirmDialog(Context context, String message, String confirmText, String cancelText) {
		super(context,
				JaldaroUtil.getStyleId(context, "MyDialogStyle"));
		this.context = context;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_confirm_dialog"), null);
		this.setContentView(view);

		TextView tvMessage = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_message"));
		//确认按钮
		TextView tvConfirm = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_confirm"));
		//取消按钮
		TextView tvCancel = (TextView) view.findViewById(JaldaroUtil
				.getId(context, "tv_cancel"));

		tvMessage.setText(message);
		tvConfirm.setText(confirmText);
		tvCancel.setText(cancelText);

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
			if (clickListenerInterface == null) {
				return;
			}
			int id = v.getId();
			if (id == JaldaroUtil.getId(context, "tv_confirm")) {
				clickListenerInterface.doConfirm();
			} else if (id == JaldaroUtil.getId(context, "tv_cancel")) {
				clickListenerInterface.doCancel();
			}
		}
	}
}
