/*
 * Hosts the competitive book list fragment with no action bar. Taps on its up, down and close
 * controls either scroll the fragment or finish the activity. onCreate must set the layout before
 * it binds views and looks up the fragment, because both search the inflated hierarchy.
 */
package com.syrenia.linking.competitive;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;

public class CompetitiveActivity extends AppCompatActivity {

    @Bind(R.id.close)
    ImageButton close;
    @Bind(R.id.up)
    ImageView up;
    @Bind(R.id.down)
    ImageView down;


    private CompetitiveFragment fragment;
    private void initFragment(){
        // The fragment is declared in the layout under the content id, so it can only be found
        // after setContentView.
        fragment = (CompetitiveFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @OnClick({R.id.up, R.id.down, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                // Each tap moves one item. Bounds checks happen inside the fragment's scroll
                // methods.
                fragment.scrollUp();
                break;
            case R.id.down:
                fragment.scrollDown();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive);

        // Binding after setContentView lets the up, down and close ids resolve in the inflated
        // layout.
        ButterKnife.bind(this);

        initFragment();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }
}
