/*
 * A feedback screen that collects a message and a contact, shows how many of 400 characters
 * remain, and sends both as URL query parameters in one JSON request. The submit button checks
 * both fields, then submitFeedback builds the URL and clears canSubmit. responseSuccess or
 * responseError sets it back, so repeated taps send only one request at a time. A successful reply
 * thanks the user and finishes the hosting activity.
 */
package com.syrenia.linking.other;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;

import org.json.JSONObject;

public class FeedBackFragment extends NetFragment {

    private View rootView;

    private EditText etContent;
    private EditText etPhone;
    private Button btnSubmit;

    /**
     * True when no feedback request is pending; cleared just before the request goes out and
     * restored in both response callbacks.
     */
    private boolean canSubmit = true;

    @Bind(R.id.numLimit) TextView numLimit;


    /**
     * 添加输入框 文字监听
     */
    private void addTextWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The remaining count is 400 minus the current length, made into text by adding an
                // empty string, e.g. 25 typed characters show 375.
                numLimit.setText(400 - charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Content and contact are URL-encoded before they are appended as query values, so spaces
        // or ampersands in them do not split the query string; the username is appended as
        // returned.
        String content = FormatUtils.urlEncode(etContent.getText().toString());
        String url = ServerUrls.feedbackUrl + "&user=" + UserUtils.getUsername(getActivity()) +
                "&note=" + content + "&contact=" + FormatUtils.urlEncode(etPhone.getText().toString());
        Log.d("debug", LogUtils.formatMessage(url));
        canSubmit = false;
        // Tag 111 is the value responseSuccess checks and onStop cancels.
        request.requestJson(url, 111);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Only numLimit comes from the ButterKnife binding; the other three views are looked up
        // directly below.
        ButterKnife.bind(this, rootView);

        etContent = (EditText) rootView.findViewById(R.id.et_feedback);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone_num);
        btnSubmit = (Button) rootView.findViewById(R.id.btn_feedback);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty; otherwise a hint toast is shown and nothing is
                // sent.
                if (etContent.getText().toString().equals("") ||
                        etPhone.getText().toString().equals("")) {
                    String tip = getResources().getText(R.string.user_opinions).toString();
                    CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
                    return;
                }
                // Drops taps while an earlier submission is still waiting for its reply.
                if (!canSubmit) return;
                submitFeedback();
            }
        });
        addTextWatcher();
        return rootView;
    }

    @Override
    public void onStart() {
        Analytics.pageStart(getActivity(), "");
        super.onStart();
    }

    @Override
    public void onStop() {
        Analytics.pageEnd(getActivity(), "");
        super.onStop();
        // Pending feedback requests are cancelled when the fragment stops.
        request.cancelRequests(111);
    }

    @Override
    public void responseError(int tag) {
        // Any error, whatever its tag, re-enables submission so the user can retry.
        canSubmit = true;
        String tip = getResources().getText(R.string.error_try_agin).toString();
        CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
    }

    @Override
    public void responseSuccess(JSONObject response, int tag) {
        if (tag == 111) {
            canSubmit = true;
            String tip = getResources().getText(R.string.thanks_feedback).toString();
            CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
            getActivity().finish();
        }
    }
}
