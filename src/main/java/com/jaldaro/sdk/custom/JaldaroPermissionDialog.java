/*
 * Builds a permission dialog through a nested Builder. The Builder constructor inflates
 * "jaldaro_permission_dialog" into a dialog themed "CustomDialogActivity" and finds both buttons.
 * The setters record the caller's listeners, and create wires each button to dismiss the dialog
 * and then call its listener. Both setters must be called before a button is clicked, since the
 * wrappers call the stored listener with no null check. The finished dialog closes on the back key
 * but not on an outside touch.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroPermissionDialog extends Dialog {

    public JaldaroPermissionDialog(Context context) {
        super(context);
    }

    public JaldaroPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected JaldaroPermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private JaldaroPermissionDialog mDialog;
        private View.OnClickListener mButtonCancelClickListener;
        private View.OnClickListener mButtonConfirmClickListener;
        private View mLayout;
        private Button btnCancel;
        private Button btnConfirm;

        /**
         * Unlike the other dialogs here, inflation happens in this constructor rather than
         * onCreate, so the layout and buttons exist at once.
         */
        public Builder(Context context) {
            mDialog = new JaldaroPermissionDialog(context, JaldaroUtil.getStyleId(context,"CustomDialogActivity"));
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(JaldaroUtil.getLayoutId(context,"jaldaro_permission_dialog"), null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            btnCancel = mLayout.findViewById(JaldaroUtil.getId(context,"btn_cancel"));
            btnConfirm = mLayout.findViewById(JaldaroUtil.getId(context,"btn_confirm"));
        }

        /**
         * Returns the builder for chaining, e.g. new
         * Builder(ctx).setButtonCancel(a).setButtonConfirm(b).create().
         */
        public Builder setButtonCancel(View.OnClickListener onButtonCancelClickListener) {
            // 设置按钮监听器
            mButtonCancelClickListener = onButtonCancelClickListener;
            return this;
        }

        public Builder setButtonConfirm(View.OnClickListener onButtonConfirmClickListener) {
            // 设置按钮监听器
            mButtonConfirmClickListener = onButtonConfirmClickListener;
            return this;
        }

        public JaldaroPermissionDialog create() {
            // set button listeners
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already dismissed by the time the caller's listener runs.
                    mDialog.dismiss();
                    mButtonCancelClickListener.onClick(v);
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭对话框，调用用户监听器
                    mDialog.dismiss();
                    mButtonConfirmClickListener.onClick(v);
                }
            });
            // set dialog view
            mDialog.setContentView(mLayout);
            // With cancelable true and outside touch off, the back key closes the dialog but taps
            // outside it do not.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);

            return mDialog;
        }
    }
}
