/*
 * Hosts the child-comment screen: it inflates the layout, installs the toolbar as the action bar
 * with an up arrow, and closes when that arrow is tapped. It also reports page start and end to
 * Analytics around each visible period.
 */
package com.syrenia.linking.childComment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.FitActivity;

public class ChildCommentActivity extends FitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null when no action bar is installed, so the up arrow is
        // enabled only when one exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The up arrow reports android.R.id.home and finishes the activity; every other item goes
        // to the superclass.
        if (id == android.R.id.home) {
            finish();
            result=true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        Analytics.pageStart(this, "");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Analytics.pageEnd(this, "");
        super.onStop();
    }
}
