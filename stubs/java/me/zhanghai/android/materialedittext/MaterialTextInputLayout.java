package me.zhanghai.android.materialedittext;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * Stand-in for MaterialTextInputLayout of zhanghai's MaterialEditText library
 * (me.zhanghai.android.materialedittext), which no Maven registry serves. The library's layout
 * wraps a MaterialEditText with a floating label; this stand-in is a plain TextInputLayout.
 */
public class MaterialTextInputLayout extends TextInputLayout {

    public MaterialTextInputLayout(Context context) {
        super(context);
    }

    public MaterialTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
