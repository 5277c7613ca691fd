/*
 * Profile of the signed-in user as returned by UserSaveUtil.getUser. It holds identity, contact
 * and profile fields together with the two session tokens.
 */
package com.talraria.talraria.model;

/**
 * 用户信息
 */
public class InvestorData {
    private int investorId;
    /**
     * MyFragment falls back to mobile when both name and loginName are empty, and to loginName
     * when only name is empty.
     */
    private String mobile;    //手机号码
    private String loginName;    //登录名
    private String password;
    private String img;    //头像
    private String name;    //昵称
    private int gender;    //性别 0女 1男
    private String sign;    //个性签名
    private String email;
    private String qq;
    /**
     * The cashbook report reads a token saved under this same name, accessToken, through
     * UserSaveUtil and sends it with its request.
     */
    private String accessToken;
    private String refreshToken;

    public int getInvestorId() {
        return investorId;
    }

    public void setInvestorId(int investorId) {
        this.investorId = investorId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
