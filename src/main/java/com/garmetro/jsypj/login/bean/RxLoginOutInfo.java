/*
 * Event holder with a single action string that can only be set.
 */
package com.garmetro.jsypj.login.bean;

/**
 * RxBus event posted on logout (action "out").
 */
public class RxLoginOutInfo {
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
