// Stand-in for the Alipay payment service, not the real SDK: it takes no money and answers that the
// user cancelled (unpaid) unless a test's own call of setAnswerPaid(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only; the app never calls it. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "pay " + orderInfo + (answerPaid ? ": paid" : ": cancelled"));
        if (answerPaid) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
