/*
 * Shows a launch screen where tapping the outline text opens OutlineActivity. Each time this
 * screen resumes, the text is reloaded from the stored value that SharedPrefs.getString2 reads for
 * "file" and "OutlineText". The toolbar's up arrow closes the screen.
 */
package com.syrenia.linking.Raise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.utils.SharedPrefs;

/**
 * The screen for launching a project: its outline entry opens OutlineActivity and shows the
 * outline kept there.
 */
public class LaunchRaiseActivity extends FitActivity {
    private TextView outlineTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_raise);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        outlineTv = (TextView) findViewById(R.id.outline_tv);
        outlineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchRaiseActivity.this, OutlineActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is done in onResume rather than onCreate, so the text is read again whenever the
        // screen comes back to the foreground, including after OutlineActivity finishes.
        outlineTv.setText(SharedPrefs.getString2(this, "file", "OutlineText"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home. Finishing returns to
        // whatever screen was below this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
