/*
 * A plain Button whose background is the drawable named "jaldaro_logo_down", looked up by name
 * when it is built.
 */
package com.jaldaro.sdk.custom;

import android.content.Context;
import android.widget.Button;

import com.jaldaro.sdk.util.JaldaroUtil;

public class JaldaroFloatView extends Button {

    public JaldaroFloatView(Context context) {
        super(context);
        setBackgroundResource(JaldaroUtil.getDrawableId(context,"jaldaro_logo_down"));
    }
}
