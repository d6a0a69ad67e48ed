package me.zhanghai.android.materialedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stand-in for MaterialEditText of zhanghai's MaterialEditText library
 * (me.zhanghai.android.materialedittext), which no Maven registry serves. The library gives an
 * EditText the Material Design underline; this stand-in is a plain AppCompatEditText.
 */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
