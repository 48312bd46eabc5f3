/*
 * Shows the child comment layout with a toolbar whose up arrow closes the screen. It also reports
 * page start in onStart and page end in onStop to Analytics, with an empty page name.
 */
package com.syrenia.linking.Raise;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syrenia.linking.R;
import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.g.Analytics;

public class RaiseChildCommentActivity extends FitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_child_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();

        // The up arrow only finishes this activity; other menu items go to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        // Page start is logged in onStart and page end in onStop, so each visible period is
        // reported as one pair.
        Analytics.pageStart(this, "");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Analytics.pageEnd(this, "");
        super.onStop();
    }
}
