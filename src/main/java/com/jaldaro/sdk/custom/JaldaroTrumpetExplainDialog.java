/*
 * Shows a dialog with a transparent window background, whose content is inflated from a layout
 * looked up by name. A tap on its confirm view calls the listener's doConfirm. The view is built
 * in onCreate, so the click hookup exists only once the dialog is shown. The listener is read at
 * click time, so it may be set before or after showing.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 小号说明: explains what a sub-account (小号) is. Its text lives in the layout; the
 * confirm button reports to the listener, which closes the dialog.
 */
public class JaldaroTrumpetExplainDialog extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;

    public JaldaroTrumpetExplainDialog(Context context) {
        super(context);
        this.context = context;
        // Color 0 is fully transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent given, the root view's layout params are not applied.
        View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_dialog_trumpet_explain"), null);
        this.setContentView(view);
        View tvConfirm = view.findViewById(JaldaroUtil.getId(context, "tv_confirm"));
        tvConfirm.setOnClickListener(new clickListener());
    }

    public interface ClickListenerInterface {

        public void doConfirm();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a listener a tap does nothing, and the dialog stays open.
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
        }
    }
}
