package com.syrenia.linking.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class ViewAnimUtils {
    /**
     * 使用ObjectAnimator实现“由渐变显示到正常显示”的动画
     *
     * @param view 动画效果作用的控件
     */
    public static void playEntranceAnimation(View view) {
        // Alpha and both scales run together from 0 through 0.5 to 1 over 1.5 seconds, so the view
        // grows from its pivot point while it fades in.
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 0.5f, 1f))
                .setDuration(1500)
                .start();
    }
}
