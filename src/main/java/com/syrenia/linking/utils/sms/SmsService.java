/*
 * Sends and checks SMS verification codes; release ends the event handling.
 */
package com.syrenia.linking.utils.sms;

public interface SmsService {

    void sendVerificationCode(String country, String phone);
    void submitVerificationCode(String country, String phone, String verificationCode);

    void release();

}
