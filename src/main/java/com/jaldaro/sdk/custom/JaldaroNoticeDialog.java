/*
 * Shows an untitled dialog with a title and a body. The body is either HTML-rendered text or web
 * content, chosen by the isWeb flag fixed at construction. init runs in onCreate, so setData works
 * only after the dialog has been shown; before that the view fields are still null. The confirm
 * button only forwards to the listener's doConfirm.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroNoticeDialog extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;
    private JaldaroCustomWeb customWeb;
    private RelativeLayout layoutMain;
    private RelativeLayout layoutWeb;
    /**
     * Fixed by the constructor; setData reads it to decide which of the two content areas to show.
     */
    private boolean isWeb=false;

    public JaldaroNoticeDialog(Context context, boolean isWeb) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.isWeb=isWeb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_dialog_notice"), null);
        this.setContentView(view);
        // The field names and ids are crossed: layoutMain is bound to id "container" and layoutWeb
        // to id "layout_main".
        layoutMain = view.findViewById(JaldaroUtil.getId(context, "container"));
        tvTitle = (TextView) view.findViewById(JaldaroUtil.getId(context, "notice_title"));
        tvContent = (TextView) view.findViewById(JaldaroUtil.getId(context, "action_content"));
        layoutWeb = view.findViewById(JaldaroUtil.getId(context, "layout_main"));
        tvConfirm = view.findViewById(JaldaroUtil.getId(context, "confirm"));
        tvConfirm.setOnClickListener(new clickListener());
    }

    public void setData(String title, String content) {
        tvTitle.setText(title);
        //显示为Web content
        if (isWeb){
            // layoutWeb has its visibility toggled, while layoutMain is the view handed to
            // JaldaroCustomWeb as its container.
            layoutWeb.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            // In web mode the content string is passed as-is to JaldaroCustomWeb rather than
            // rendered here.
            customWeb= new JaldaroCustomWeb(context, layoutMain, content);
        }else{
            layoutWeb.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            // Html.fromHtml turns markup into styled text, so "<b>x</b>" displays a bold x without
            // the tags.
            tvContent.setText(Html.fromHtml(content));
        }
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
            // The dialog is not dismissed here; closing it is left to the listener.
            clickListenerInterface.doConfirm();
        }
    }
}
