/*
 * Pairs the reply status string with the user record that the reply carries.
 */
package com.garmetro.jsypj.login.bean;

import com.garmetro.jsypj.bean.UserInfo;

/**
 * Reply of chkaccount: result and the user.
 */
public class UserInfoBean {
    private String result;
    private UserInfo data;

    public String getResult() {
        return result;
    }

    public UserInfo getData() {
        return data;
    }
}
