package com.syrenia.linking.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain screens: an AppCompatActivity whose layouts fit the system windows.
 */
public class FitActivity extends AppCompatActivity {
}
