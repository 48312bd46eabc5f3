/*
 * Inflates a placeholder layout into a parent view group and toggles its message text and spinner
 * as loading ends, fails or returns nothing. attachTo must run before every other method, because
 * it creates the views the others dereference. Taps on the overlay go through updateVisibility,
 * which checks network and login state before passing the tap to the EmptyClickListener.
 * showEmptyMessage and showError show the overlay only for page numbers below 1.
 */
package com.syrenia.linking.utils.emptyview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;

public class EmptyViewImpl implements EmptyView {
    private String emptyMessage;
    private EmptyClickListener listener;
    private Context context;
    private View rootView;

    /**
     * Both stay null until attachTo inflates the layout.
     */
    TextView emptyText;
    SpinKitView progressView;


    public EmptyViewImpl(EmptyClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;

    }

    /**
     * Chooses one of three outcomes. With no network, a hint is shown. When checkLoggedIn is set
     * and no user is logged in, a login prompt is shown. Otherwise the overlay hides and, only for
     * a tap (isAutoLoad false), the listener is asked to reload.
     */
    private void updateVisibility(View refreshButton, boolean isAutoLoad, boolean checkLoggedIn) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            progressView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("请连上网络试试吧");
        } else {
            if (UserUtils.isLoggedIn(context)) {
                emptyText.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                if (!isAutoLoad) {
                    listener.onEmptyClick(refreshButton);
                }
                rootView.setVisibility(View.GONE);
            }
            else if (checkLoggedIn) {
                progressView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("请先登录！");
            }
            else {
                emptyText.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                if (!isAutoLoad) {
                    listener.onEmptyClick(refreshButton);
                }
                rootView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showContent() {
        // Does nothing when no user is logged in, so a login prompt set by updateVisibility stays
        // on screen.
        if(UserUtils.isLoggedIn(context)) {
            rootView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyMessage(int pageNo) {
        // Example: pageNo 0 shows the message over the list, while pageNo 2 hides the overlay so
        // items already loaded remain visible.
        if (pageNo < 1) {
            emptyText.setText(emptyMessage);
            rootView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachTo(ViewGroup parent, String emptyMessage, final boolean checkLoggedIn) {
        this.emptyMessage = emptyMessage;

        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly below.
        rootView = LayoutInflater.from(context).inflate(R.layout.empty_layout, parent, false);
        rootView.setVisibility(View.VISIBLE);

        parent.addView(rootView);

        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText(this.emptyMessage);
        progressView = (SpinKitView) rootView.findViewById(R.id.progress);
        // The first check runs with isAutoLoad true, so the listener is never called during
        // attach; emptyText only fills the parameter.
        updateVisibility(emptyText, true, checkLoggedIn);

        // Each tap re-runs the network and login check and, if it passes, hands the tapped view to
        // the listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVisibility(v, false, checkLoggedIn);
            }
        });
    }

    @Override
    public void setNightMode(boolean isNight) {
        if (isNight) {
            emptyText.setTextColor(ContextCompat.getColor(context, R.color.read_night_text_color));
        } else {
            emptyText.setTextColor(ContextCompat.getColor(context, R.color.read_day_text_color));
        }
    }

    @Override
    public void showError(int pageNo) {
        // Uses the same page rule as showEmptyMessage but replaces the text with a fixed error
        // message.
        if (pageNo < 1) {
            rootView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("连接出错了，刷新试试");
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
