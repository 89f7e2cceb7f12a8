package com.jaldaro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldaro.sdk.custom.JaldaroCustomWeb;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * 注册协议界面: shows the register-rule page (the user agreement) over the register screen that
 * opened it. The back control closes it and returns there.
 */
public class JaldaroRegisterRuleActivity extends Activity {

    private JaldaroCustomWeb customWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_register_rule"));

        findViewById(JaldaroUtil.getId(this, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View layoutMain = findViewById(JaldaroUtil.getId(this, "container"));
        customWeb = new JaldaroCustomWeb(this, layoutMain, JaldaroURLMarker.makeRegisterRuleUrl());
    }
}
