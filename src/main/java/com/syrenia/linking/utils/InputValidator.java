package com.syrenia.linking.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.syrenia.linking.component.CustomToast;

public class InputValidator {
    /**
     * Returns true when the field is not empty, otherwise show a toast, clear the field and return false.
     */
    public static boolean validateNotEmpty(Context context, String text,EditText editText) {
        // Only plain spaces are removed, so text of tabs or newlines passes; null text throws.
        if (text.replaceAll(" ", "").length() < 1) {
            CustomToast.showToast(context, "未输入", Toast.LENGTH_SHORT);
            editText.setText("");
            return false;
        } else {
            return true;
        }
    }
}
