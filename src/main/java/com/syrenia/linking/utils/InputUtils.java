/*
 * Adjusts EditText input. Key listeners restrict which characters are accepted, and helpers show
 * or hide the soft keyboard through InputMethodManager.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 增加一些输入特效
 */
public class InputUtils {
    /**
     * 限制输入数字
     *
     * @param editText text
     */
    public static void setDigitsOnly(TextInputEditText editText) {
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                // The phone input type brings up a numeric keypad, while getAcceptedChars admits
                // only the ten digits.
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "0123456789".toCharArray();
            }
        });
    }


    /**
     * 延迟弹出软键盘并设置焦点在编辑框
     */
    public static void focusAndShowKeyboard(final EditText editText) {
        // On builds whose Build.HOST contains "google" or "sony", the field is only made focusable
        // and no keyboard is shown.
        if (Build.HOST.contains("google") || Build.HOST.contains("sony")) {
            editText.setFocusable(true);
            return;
        }
        // The Handler binds to the calling thread's looper, so call this from the main thread;
        // focus and keyboard follow after 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    public static void setLettersAndDigitsOnly(TextInputEditText editText) {
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Only lowercase letters and digits are accepted; uppercase letters are dropped.
                return "qwertyuiopasdfghjklzxcvbnm1234567890".toCharArray();
            }

            @Override
            public int getInputType() {

                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }


    public static void hideKeyboard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works only while the field is attached to a window, since its token identifies the
        // window the keyboard serves.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
