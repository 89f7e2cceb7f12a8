package com.jaldaro.sdk.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * jaldaro -- 跑马灯: a one-line TextView whose text scrolls sideways without end. The marquee only
 * runs in a focused view, so this view always reports itself focused.
 */
public class JaldaroHorseRaceLampTextView extends TextView {

    public JaldaroHorseRaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);      //无限循环
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
