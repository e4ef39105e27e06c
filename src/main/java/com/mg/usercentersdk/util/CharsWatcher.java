/*
 * Keeps an EditText limited to ASCII letters, digits and the characters @ _ . - by filtering the
 * whole text after every change. If anything was dropped, the filtered text is written back and
 * the cursor is placed at the end.
 */
package com.mg.usercentersdk.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CharsWatcher implements TextWatcher {
    private EditText editText;

    public CharsWatcher(EditText mEditText) {
        editText = mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editable = editText.getText().toString();
        String str = stringFilter(editable);
        // Without this check, setText would re-enter onTextChanged endlessly; the second pass
        // finds nothing to drop and stops.
        if (!editable.equals(str)) {
            editText.setText(str);
            editText.setSelection(str.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9@_.-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
