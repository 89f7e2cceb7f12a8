/*
 * Shows a dialog with two text fields, a close image and a complete image, and hands the typed
 * values to a caller-supplied listener. The constructor sets up the window, and onCreate inflates
 * the layout and wires both images. Tapping complete checks that both fields are non-blank after
 * trimming and either shows a toast or calls onComplete. The dialog never dismisses itself, and
 * setClicklistener must be called before either image is tapped.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 实名信息录入
 */
public class JaldaroRealNameDialog extends Dialog {

    private ImageView ivClose, ivComplete;
    private EditText editName, editNum;

    private ClickListenerInterface clickListenerInterface;
    private Context mContext;

    /**
     * onClose fires on every close tap; onComplete fires only after both fields pass the blank
     * check.
     */
    public interface ClickListenerInterface {
        void onClose();

        void onComplete(String name, String num);
    }

    public JaldaroRealNameDialog(Context context) {
        super(context);
        this.mContext = context;
        // This runs in the constructor so it comes before setContentView in init, which Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(JaldaroUtil.getLayoutId(mContext, "jaldaro_dialog_realname"), null);
        setContentView(view);
        ivClose = view.findViewById(JaldaroUtil.getId(mContext, "iv_close"));
        editName = view.findViewById(JaldaroUtil.getId(mContext, "edit_name"));
        editNum = view.findViewById(JaldaroUtil.getId(mContext, "edit_num"));
        ivComplete = view.findViewById(JaldaroUtil.getId(mContext, "iv_complete"));

        ivClose.setOnClickListener(new closeClickListener());
        ivComplete.setOnClickListener(new completeClickListener());
    }

    private class completeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Blank means empty after trim, so "   " counts. The name is checked first, so when
            // both fields are blank only the name toast appears.
            if (editName.getText().toString().trim().equals("")) {
                Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            } else if (editNum.getText().toString().trim().equals("")) {
                Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            } else {
                // The values passed on are trimmed, so " Li " arrives as "Li".
                clickListenerInterface.onComplete(editName.getText().toString().trim(), editNum.getText().toString().trim());
            }
        }
    }

    private class closeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickListenerInterface.onClose();
        }
    }

    /**
     * Both click handlers call this listener without a null check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

}
