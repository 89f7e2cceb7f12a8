/*
 * A plain Button whose background is the drawable named "jaldaro_icon_close", looked up by name
 * when it is built.
 */
package com.jaldaro.sdk.custom;

import android.content.Context;
import android.widget.Button;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroFloatCloseView extends Button {

    public JaldaroFloatCloseView(Context context) {
        super(context);
        setBackgroundResource(JaldaroUtil.getDrawableId(context,"jaldaro_icon_close"));
    }
}
