/*
 * Adds no behaviour of its own: both constructors only pass their arguments to RadioGroup, so
 * checking one child button unchecks the others.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 星座页“今日/本周”切换用的单选组，行为同RadioGroup（RadioButton须是直接子View）。
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
