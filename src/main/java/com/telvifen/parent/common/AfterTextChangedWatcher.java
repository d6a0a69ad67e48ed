package com.telvifen.parent.common;

import android.text.TextWatcher;

/**
 * A TextWatcher for callers that act only once the text has changed: the calls before and during a
 * change do nothing.
 */
public abstract class AfterTextChangedWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
