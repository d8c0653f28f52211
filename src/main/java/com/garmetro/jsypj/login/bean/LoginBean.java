/*
 * Serializable bag of profile and login data for one user, plus shared constants. LoginHandler
 * creates it for phone login, and VerifyCodePresenter reads applink and mobileTel from it to
 * choose the request to send. The class does no validation and no defaulting, so any field may be
 * null.
 */
package com.garmetro.jsypj.login.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    /**
     * Values stored in applink. VerifyCodePresenter compares applink against APP_LINK_TEL with
     * equals, so the match is exact and case-sensitive.
     */
    public static final String APP_LINK_QQ = "qq";
    public static final String APP_LINK_WE_CHAT = "wx";
    public static final String APP_LINK_WEI_BO = "wb";
    public static final String APP_LINK_TEL = "tel";
    /**
     * Result codes matched against a response's "ecode" field. VerifyCodePresenter.quickLogin
     * treats only 200 as a finished login.
     */
    public static final int LOGIN_SUCCESS = 200;
    public static final int FIRST_OTHER_LOGIN_SUCCESS = 201;
    public static final int PHONE_VERIFY_SEND_SUCCESS = 202;
    /**
     * Login type, holding one of the APP_LINK_* values. It may also be null; VerifyCodePresenter
     * then takes the non-tel branch.
     */
    private String applink;//类型
    private String openId;//用户id
    private String pkgname;//包名
    private String nickName;//昵称
    private String sex;//性别
    private String pca;
    private String photo;//头像
    private String mobileTel;
    private String unionid;

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPca() {
        return pca;
    }

    public void setPca(String pca) {
        this.pca = pca;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
