/*
 * Contract for the login screen's two actions: sign in, or register with a repeated password.
 */
package syrenia.MyLogin;

public interface LoginPresenter {
    void login(String userName, String password);

    void register(String userName, String password, String repeatPassword);
}
