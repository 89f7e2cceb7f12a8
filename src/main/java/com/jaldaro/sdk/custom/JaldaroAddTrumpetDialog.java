/*
 * Shows an untitled dialog with a transparent background where the user types a nickname. Cancel
 * goes straight to the listener's doCancel. Confirm trims the text, checks it, and only then calls
 * doAdd. The layout is inflated in onCreate, so the field and buttons exist only once the dialog
 * is first shown. setClicklistener must be called before either button is tapped, since both
 * handlers call the listener without a check.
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

public class JaldaroAddTrumpetDialog extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private EditText editTrumpetName;

    public JaldaroAddTrumpetDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before any content is set, which is why it is called here
        // rather than in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_dialog_add_trumpet"), null);
        this.setContentView(view);

        editTrumpetName = view.findViewById(JaldaroUtil.getId(context, "edit_trumpet_name"));

        //取消按钮
        TextView tvCancel = (TextView) view.findViewById(JaldaroUtil.getId(context, "tv_cancel"));
        tvCancel.setOnClickListener(new cancelClickListener());

        //确认按钮
        TextView tvAdd = (TextView) view.findViewById(JaldaroUtil.getId(context, "tv_add"));
        tvAdd.setOnClickListener(new addClickListener());
    }

    public interface ClickListenerInterface {

        public void doAdd(String name);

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

    private class addClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //小号昵称不能为空
            if (editTrumpetName.getText().toString().trim().equals("")) {
                Toast.makeText(context, "小号昵称不能为空", Toast.LENGTH_LONG).show();
            } else if (editTrumpetName.getText().toString().trim().length() > 16) {
                Toast.makeText(context, "小号昵称长度不能超过16位", Toast.LENGTH_LONG).show();
            } else {
                // The name handed on is the same trimmed text that was just checked.
                clickListenerInterface.doAdd(editTrumpetName.getText().toString().trim());
            }
        }
    }
}
