package com.garmetro.jsypj.login.view;

import com.garmetro.jsypj.login.bean.SettingUserInfo;

/**
 * Callback through which a SettingUserInfo result reaches a view.
 */
public interface SettingInfoView {
    void onSettingInfo(SettingUserInfo settingUserInfo);
}
