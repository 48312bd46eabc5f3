/*
 * Entry point a registration screen calls with the credentials as entered.
 */
package com.syrenia.linking.f;

public interface RegisterPresenter {
    void register(String username,String password);
}
