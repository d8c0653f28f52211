/*
 * Serializable bean holding one user's profile, login and membership data, mostly as String fields
 * with plain getters and setters. UserInfoLoader fills it from the JSON cached under
 * user_jsonInfo_sqh_<sqh> or returned by the server. It writes it back with JsonUtils.toJson and
 * passes it to UserManager.setCurrentUser. No method validates or converts values: dates, points
 * and levels stay in whatever text form the JSON carried, and setters store whatever they get,
 * null included.
 */
package com.garmetro.jsypj.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
@SuppressWarnings("unused")
public class UserInfo implements Serializable {
    /**
     * Literal text values for the sex field; the setter does not check that Sex holds either of
     * them.
     */
    public static final String MAN = "男";
    public static final String WOMAN = "女";

    /**
     * Starts as "0" rather than empty, so an object built without data reports "0"; UserInfoLoader
     * treats a current_user preference of "0" the same as no logged-in user.
     */
    private String SQH = "0";// 社区号
    /**
     * Fields without an initializer, such as this one, start as null, unlike the empty-string
     * fields, so their getters can return null and callers should check before use.
     */
    private String UserCode;// 用户编号
    private String UserName = "";// 用户名称
    private String NickName = "";// 用户昵称
    private String RealName = "";// 真实姓名
    private String Photo = "";// 用户头像
    private String Sex = "";// 性别
    private String IDType;// 证件类型
    private String IDCard;// 证件号码
    private String DriveType;// 驾驶证类型
    private String JXCode = "";// 驾校编号
    private String JXName = "";// 驾校名称
    private String BirthDay = "";// 生日
    private String Tel;// 座机
    private String MobileTel = "";// 手机号码
    private String Email = "";// 电子邮箱
    private String QQ = "";// QQ号码
    /**
     * PCA, PCAURL and PCAName start empty and are set independently; nothing here keeps the three
     * consistent with each other.
     */
    private String PCA = "";// 省市区
    private String PCAURL = "";// 省市区链接地址
    private String PCAName = "";// 省市区名称,按层级用"-"分割，如：“北京-北京-朝阳区”
    private String Address;// 家庭住址
    private String MobileTelVerifyCode;// 手机验证码
    private String EmailVerifyCode;// 电子邮箱验证码
    private String IDVerify;// 实名认证状态
    private String CreateDT;// 注册日期
    /**
     * UserInfoLoader reads this as the cached profile's edit time in yyyy-MM-dd HH:mm:ss form.
     * When compareTimeStrings returns 1 for the server copy's value against it, the cached JSON is
     * replaced. The field must carry that exact format for the comparison to work.
     */
    private String EditionDT = "";//最后修改时间
    private String LastLoginIP;// 最后登录IP
    private String LastLoginDT;// 最后登录时间
    private String StudyStep = "";// 学习进度
    /**
     * Points are kept as text; callers that need arithmetic must parse them and handle the empty
     * default.
     */
    private String IntegralAmount = "";// 当前拥有积分
    private String IntegralSum = "";
    /**
     * SQHKEY starts empty while SQHTOKEN starts null, so the two need different emptiness checks.
     */
    private String SQHKEY = "";//临时密钥
    private String SQHTOKEN;//临时令牌
    private String UserNameKEY = "";
    private String MobileTelKEY;//对外手机号
    private String EmailKEY;//对外邮箱
    private String UserNameCP;
    /**
     * Starts at -1, so a level never set by JSON or the setter reads as -1, not 0.
     */
    private int IntegralLevel = -1;//会员等级
    private String DataFrom = "";//数据来源
    private String VipClassExpire = "";//会员到期时间
    private String userAppLinks = "";//用户中心内APP跳转链接

    public String getSQH() {
        return SQH;
    }

    public void setSQH(String SQH) {
        this.SQH = SQH;
    }

    public String getUserCode() {
        return UserCode;
    }

    /**
     * Setters assign the argument as given; passing null replaces an empty-string default with
     * null.
     */
    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String driveType) {
        DriveType = driveType;
    }

    public String getJXCode() {
        return JXCode;
    }

    public void setJXCode(String JXCode) {
        this.JXCode = JXCode;
    }

    public String getJXName() {
        return JXName;
    }

    public void setJXName(String JXName) {
        this.JXName = JXName;
    }

    /**
     * The birthday is a string in whatever format the source JSON used; nothing here parses it.
     */
    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMobileTel() {
        return MobileTel;
    }

    public void setMobileTel(String mobileTel) {
        MobileTel = mobileTel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getPCA() {
        return PCA;
    }

    public void setPCA(String PCA) {
        this.PCA = PCA;
    }

    public String getPCAURL() {
        return PCAURL;
    }

    public void setPCAURL(String PCAURL) {
        this.PCAURL = PCAURL;
    }

    public String getPCAName() {
        return PCAName;
    }

    public void setPCAName(String PCAName) {
        this.PCAName = PCAName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMobileTelVerifyCode() {
        return MobileTelVerifyCode;
    }

    public void setMobileTelVerifyCode(String mobileTelVerifyCode) {
        MobileTelVerifyCode = mobileTelVerifyCode;
    }

    public String getEmailVerifyCode() {
        return EmailVerifyCode;
    }

    public void setEmailVerifyCode(String emailVerifyCode) {
        EmailVerifyCode = emailVerifyCode;
    }

    public String getIDVerify() {
        return IDVerify;
    }

    public void setIDVerify(String IDVerify) {
        this.IDVerify = IDVerify;
    }

    public String getCreateDT() {
        return CreateDT;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public String getEditionDT() {
        return EditionDT;
    }

    public void setEditionDT(String editionDT) {
        EditionDT = editionDT;
    }

    public String getLastLoginIP() {
        return LastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        LastLoginIP = lastLoginIP;
    }

    public String getLastLoginDT() {
        return LastLoginDT;
    }

    public void setLastLoginDT(String lastLoginDT) {
        LastLoginDT = lastLoginDT;
    }

    public String getStudyStep() {
        return StudyStep;
    }

    public void setStudyStep(String studyStep) {
        StudyStep = studyStep;
    }

    public String getIntegralAmount() {
        return IntegralAmount;
    }

    public void setIntegralAmount(String integralAmount) {
        IntegralAmount = integralAmount;
    }

    public String getIntegralSum() {
        return IntegralSum;
    }

    public void setIntegralSum(String integralSum) {
        IntegralSum = integralSum;
    }

    public String getSQHKEY() {
        return SQHKEY;
    }

    public void setSQHKEY(String sqhKEY) {
        SQHKEY = sqhKEY;
    }

    /**
     * Can return null when no token was supplied, since the field has no default.
     */
    public String getSQHTOKEN() {
        return SQHTOKEN;
    }

    public void setSQHTOKEN(String SQHTOKEN) {
        this.SQHTOKEN = SQHTOKEN;
    }

    public String getUserNameKEY() {
        return UserNameKEY;
    }

    public void setUserNameKEY(String userNameKEY) {
        UserNameKEY = userNameKEY;
    }

    public String getMobileTelKEY() {
        return MobileTelKEY;
    }

    public void setMobileTelKEY(String mobileTelKEY) {
        MobileTelKEY = mobileTelKEY;
    }

    public String getEmailKEY() {
        return EmailKEY;
    }

    public void setEmailKEY(String emailKEY) {
        EmailKEY = emailKEY;
    }

    public String getUserNameCP() {
        return UserNameCP;
    }

    public void setUserNameCP(String userNameCP) {
        UserNameCP = userNameCP;
    }

    public int getIntegralLevel() {
        return IntegralLevel;
    }

    public void setIntegralLevel(int integralLevel) {
        IntegralLevel = integralLevel;
    }

    public String getDataFrom() {
        return DataFrom;
    }

    public void setDataFrom(String dataFrom) {
        DataFrom = dataFrom;
    }

    /**
     * The expiry time is text like the other dates, so comparing it with the clock requires
     * parsing by the caller.
     */
    public String getVipClassExpire() {
        return VipClassExpire;
    }

    public void setVipClassExpire(String vipClassExpire) {
        VipClassExpire = vipClassExpire;
    }

    /**
     * Defaults to an empty string, so an unset value reads as "" rather than null.
     */
    public String getUserAppLinks() {
        return userAppLinks;
    }

    public void setUserAppLinks(String userAppLinks) {
        this.userAppLinks = userAppLinks;
    }
}
