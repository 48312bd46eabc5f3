package com.syrenia.linking.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Price badge in the corner of the book detail (book_price_sv).
 */
public class SuperscriptView extends TextView {
    public SuperscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
