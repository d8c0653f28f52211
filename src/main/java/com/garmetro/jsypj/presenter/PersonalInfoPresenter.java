/*
 * Builds a PersonalUserInfo from the current user's nickname and photo in UserManager, plus a
 * default photo drawable id, and hands it to the attached view.
 */
package com.garmetro.jsypj.presenter;

import android.content.Context;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.login.bean.PersonalUserInfo;
import com.garmetro.jsypj.login.view.PersonalInfoView;

public class PersonalInfoPresenter  {

    private Context context;
    private PersonalInfoView view;

    public PersonalInfoPresenter(Context context, PersonalInfoView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Empty; the view reference stays set after it is called.
     */
    public void release() {
    }

    /**
     * Reads UserManager afresh and passes a new object on each call, so a profile change shows
     * after the next call.
     */
    public void showPersonalInfo() {
        PersonalUserInfo personalUserInfoBean = new PersonalUserInfo();
        String nickName = UserManager.getNickName();
        String photo = UserManager.getPhoto();
        personalUserInfoBean.setPhoto(photo);
        personalUserInfoBean.setName(nickName);
        personalUserInfoBean.setPhotoDefaultId(R.drawable.ic_main_photo_default);
        view.onPersonalInfo(personalUserInfoBean);
    }


}
