package com.garmetro.jsypj.login.view;

import com.garmetro.jsypj.login.bean.PersonalUserInfo;

/**
 * Callback through which a PersonalUserInfo result reaches a view.
 */
public interface PersonalInfoView {
    void onPersonalInfo(PersonalUserInfo personalUserInfo);
}
