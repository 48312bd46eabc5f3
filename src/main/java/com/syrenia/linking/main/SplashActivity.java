/*
 * Splash entry that creates the launcher shortcut, starts MainActivity and finishes itself at
 * once, so back from the main screen does not return here.
 */
package com.syrenia.linking.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syrenia.linking.utils.ShortcutUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutUtils.createShortcut(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
