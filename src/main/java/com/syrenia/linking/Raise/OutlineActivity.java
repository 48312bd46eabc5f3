/*
 * Lets the user edit a project outline kept in SharedPrefs under the file "file" and the key
 * "OutlineText". initViews loads the saved text and shows its length, and a TextWatcher then
 * updates the count on each edit. The text is saved on back press, on the up arrow and on submit.
 * Submit closes the screen only when the text has at least 300 characters.
 */
package com.syrenia.linking.Raise;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.utils.SharedPrefs;

public class OutlineActivity extends FitActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.outline_et)
    EditText outlineEt;
    @Bind(R.id.can_input_tv)
    TextView canInputTv;

    private void initViews() {
        // Loads the outline saved by an earlier visit, so editing resumes where the user left off.
        String detailContent = SharedPrefs.getString2(this, "file", "OutlineText");
        outlineEt.setText(detailContent);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        canInputTv.setText(outlineEt.getText().length()+"");
        // Places the cursor after the loaded text so typing continues at the end.
        outlineEt.setSelection(outlineEt.getText().length());
    }
    @Override
    public void onBackPressed() {
        // Saving before super.onBackPressed keeps the text even when the activity finishes.
        SharedPrefs.putString2(this, "file", "OutlineText", outlineEt.getText().toString());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outline);
        ButterKnife.bind(this);
        initViews();
        outlineEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                canInputTv.setText(s.length()+"");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.outline_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            SharedPrefs.putString2(this, "file", "OutlineText", outlineEt.getText().toString());
            finish();
        } else if(id == R.id.submit_btn){
            String OLText = outlineEt.getText().toString();
            // The text is saved even when too short, so a rejected submit loses nothing.
            SharedPrefs.putString2(this, "file", "OutlineText", OLText);
            // For example, 299 characters shows the toast and keeps the screen open, while 300
            // closes it.
            if (OLText.length()<300){
                CustomToast.showToast(this,"大纲不能小于300字",Toast.LENGTH_SHORT);
            }else {
                finish();
            }
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
