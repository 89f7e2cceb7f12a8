/*
 * Shows an untitled dialog with a transparent background for changing a nickname. Cancel goes
 * straight to the listener's doCancel. Modify trims the text, checks it, and only then calls
 * doModify. The layout is inflated in onCreate, so the field and buttons exist only once the
 * dialog is first shown. setClicklistener must be called before either button is tapped, since
 * both handlers call the listener without a check.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroModifyTrumpetNickNameDialog extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private EditText editTrumpetName;

    public JaldaroModifyTrumpetNickNameDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before any content is set, so it is called here rather
        // than in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, leaving only the layout's own background visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_dialog_modify_trumpet_nickname"), null);
        this.setContentView(view);

        editTrumpetName = view.findViewById(JaldaroUtil.getId(context, "edit_trumpet_name"));

        //取消按钮
        TextView tvCancel = (TextView) view.findViewById(JaldaroUtil.getId(context, "tv_cancel"));
        tvCancel.setOnClickListener(new cancelClickListener());

        //确认按钮
        TextView tvModify = (TextView) view.findViewById(JaldaroUtil.getId(context, "tv_modify"));
        tvModify.setOnClickListener(new modifyClickListener());
    }

    public interface ClickListenerInterface {

        public void doModify(String name);

        public void doCancel();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class cancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clickListenerInterface.doCancel();
        }
    }

    private class modifyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //小号昵称不能为空
            if (editTrumpetName.getText().toString().trim().equals("")) {
                Toast.makeText(context, "小号昵称不能为空", Toast.LENGTH_LONG).show();
            } else if (editTrumpetName.getText().toString().trim().length() > 24) {
                Toast.makeText(context, "小号昵称长度不能超过24位", Toast.LENGTH_LONG).show();
            } else {
                // The name handed on is the same trimmed text that was checked.
                clickListenerInterface.doModify(editTrumpetName.getText().toString().trim());
            }
        }
    }
}
