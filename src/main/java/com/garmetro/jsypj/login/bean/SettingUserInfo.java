/*
 * Write-only profile holder: every field, from SQH to the phone number, has a setter and none has
 * a getter.
 */
package com.garmetro.jsypj.login.bean;

/**
 * The user's profile as shown on the personal info screen.
 */
public class SettingUserInfo {
    private String SQH;
    private String name;
    private String photo;
    /**
     * Stays 0 until setPhotoDefaultId is called.
     */
    private int photoDefaultId;
    private String sex;
    /**
     * Kept as given; nothing here checks the birthday's format.
     */
    private String birthDay;
    private String telNumber;

    public void setSQH(String SQH) {
        this.SQH = SQH;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotoDefaultId(int photoDefaultId) {
        this.photoDefaultId = photoDefaultId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }
}
