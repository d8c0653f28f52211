/*
 * Collects the current user's SQH, nickname, photo, sex, birthday and mobile number from
 * UserManager into a SettingUserInfo and delivers it to the view. start runs this, and detach
 * drops the view.
 */
package com.garmetro.jsypj.presenter;

import android.content.Context;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.login.bean.SettingUserInfo;
import com.garmetro.jsypj.login.view.SettingInfoView;

public class SettingInfoPresenter  {

    private SettingInfoView view;
    private Context context;

    public SettingInfoPresenter(Context context,
                                SettingInfoView view) {
        this.context = context;
        this.view = view;
    }

    public void start() {
        showSettingInfo();
    }


    /**
     * Builds a new object on each call, so it reflects whatever user data UserManager holds at
     * that moment.
     */
    public void showSettingInfo() {
        String nickName = UserManager.getNickName();
        SettingUserInfo settingUserInfo = new SettingUserInfo();
        settingUserInfo.setSQH(UserManager.getSqh());
        settingUserInfo.setName(nickName);
        settingUserInfo.setPhoto(UserManager.getPhoto());
        settingUserInfo.setPhotoDefaultId(R.drawable.ic_main_photo_default);
        settingUserInfo.setSex(UserManager.getSex());
        settingUserInfo.setBirthDay(UserManager.getBirthDay());
        settingUserInfo.setTelNumber(UserManager.getMobileTel());
        view.onSettingInfo(settingUserInfo);

    }


    /**
     * After this, start and showSettingInfo would call onSettingInfo on null, so neither may run
     * after detach.
     */
    public void detach() {
        this.view = null;
    }


}
