package com.garmetro.jsypj.login.view;

/**
 * Receives VerifyCodePresenter's login data string, or a failed-verification notice.
 */
public interface VerifyCodeView {
    void onVerifyCode(String vcode);
    void onVerifyFailed();
}
