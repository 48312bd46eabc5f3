package com.syrenia.linking.utils.sms;

/**
 * onError only receives a positive code with a non-blank message.
 */
public interface SmsCallback {
    void onCodeSent();
    void onVerified();
    void onError(int code, String message);
}
