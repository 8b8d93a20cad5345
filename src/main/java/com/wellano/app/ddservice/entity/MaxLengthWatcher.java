package com.wellano.app.ddservice.entity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the EditText's text to maxLen characters and puts the cursor at the end.
 */
public class MaxLengthWatcher implements TextWatcher {
    private int maxLen;
    private EditText editText;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete calls this again once, with the length already at maxLen.
        if (s.length() > maxLen) {
            // Keeps the first maxLen characters, e.g. maxLen 10 and 12 typed keeps the first 10.
            s.delete(maxLen, s.length());
            // The cursor goes to the end after every cut, wherever it was.
            editText.setSelection(s.length());
        }
    }
}
