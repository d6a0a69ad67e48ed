package com.telvifen.parent.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that formats its text by a mask while the user types. In the mask each '#' is a
 * slot for one digit and every other character is written as it stands. For example, with mask
 * "##/##" typing "1234" shows "12/34", and with "###" at most three digits are kept. A literal is
 * only written when a digit follows it, so deleting back over it works. Without a mask it is a
 * plain EditText.
 */
public class MaskedEditText extends EditText {

    private String mask;
    /** True while the watcher rewrites the text, so its own change is not formatted again. */
    private boolean formatting;

    private final TextWatcher maskWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting || mask == null) {
                return;
            }
            String formatted = applyMask(mask, s);
            if (!formatted.equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        }
    };

    public MaskedEditText(Context context) {
        super(context);
        addTextChangedListener(maskWatcher);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(maskWatcher);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(maskWatcher);
    }

    /**
     * Sets the mask ('#' = one digit) and reformats the text already shown.
     */
    public void setMask(String mask) {
        this.mask = mask;
        if (mask != null && getText() != null) {
            String formatted = applyMask(mask, getText());
            if (!formatted.equals(getText().toString())) {
                setText(formatted);
            }
        }
    }

    public String getMask() {
        return mask;
    }

    /**
     * Puts the digits of input into the '#' slots of mask, in order. Other characters of input
     * are dropped; digits beyond the last slot are dropped too.
     */
    static String applyMask(String mask, CharSequence input) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int m = 0; m < mask.length() && next < digits.length(); m++) {
            char slot = mask.charAt(m);
            if (slot == '#') {
                out.append(digits.charAt(next++));
            } else {
                out.append(slot);
            }
        }
        return out.toString();
    }
}
