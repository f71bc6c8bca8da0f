/*
 * Serializable value object that carries a sign-in result from the platform calls through deliver
 * to the listener. It has plain accessors and does no validation.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * What a third-party sign-in hands back: the platform type ("1" WeChat, "2" Weibo, "3" QQ), the
 * platform's user id and the public profile the platform shares.
 */
public class HetThirdLoginInfo implements Serializable {
    /**
     * Set by the helper after decoding, for example to TYPE_WEIXIN.
     */
    private String type;
    /**
     * Used as the id for queryThird and onAuthSuccess.
     */
    private String unionid;
    private String nickname;
    /**
     * There is no setter, so only a decoder that writes fields directly fills it.
     */
    private String headimgurl;
    /**
     * These profile fields are kept as strings, exactly as they are supplied; no format is
     * enforced.
     */
    private String sex;
    private String birthday;
    private String height;
    private String weight;
    private String city;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadimgurl() { return headimgurl; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
}
