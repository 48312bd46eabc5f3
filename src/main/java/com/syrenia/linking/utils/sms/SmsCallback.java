package com.syrenia.linking.utils.sms;

/**
 * onError receives the SDK's status and detail, or 0 and the SDK's own message.
 */
public interface SmsCallback {
    void onCodeSent();
    void onVerified();
    void onError(int code, String message);
}
