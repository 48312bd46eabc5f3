/*
 * Hosts one of several screens chosen by the launching intent. The "title" extra becomes the
 * toolbar title, and createFragment maps the "key" extra to a new fragment that is added into
 * R.id.content. The toolbar's up arrow finishes the activity; other menu items go to the
 * superclass.
 */
package com.syrenia.linking.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syrenia.linking.R;
import com.syrenia.linking.Raise.AboutFragment;
import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.userCenter.MyPropertyFragment;

/**
 * 其他内容的 Activity
 */
public class OtherActivity extends FitActivity {


    /**
     * Compares key with each known name in turn, with AboutFragment matched by its KEY constant;
     * an unknown key returns null. key must not be null, since equals is called on it.
     */
    private Fragment createFragment(String key) {
        if (key.equals("SettingFragment")) {
            return new SettingFragment();
        } else if (key.equals("MessageFragment")) {
            return new MessageFragment();
        } else if (key.equals("FeedBackFragment")) {
            return new FeedBackFragment();
        } else if (key.equals("InfoFragment")) {
            return new InfoFragment();
        } else if (key.equals("MyPropertyFragment")) {
            return new MyPropertyFragment();
        } else if (key.equals(AboutFragment.KEY)) {
            return new AboutFragment();
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction().add(R.id.content, createFragment(getIntent().getStringExtra("key"))).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true only for the home item, which is handled here.
        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }
}
