package com.garmetro.jsypj.login.view;

import com.garmetro.jsypj.login.bean.LoginBean;

/**
 * Receives the LoginBean that LoginHandler builds for phone login.
 */
public interface LoginView {
    void onLogin(LoginBean loginBean);
}
