/*
 * Maps the user profile onto the HetUserInfoBean table through ActiveAndroid. Extending Model
 * gives the object save, delete and query support, and each @Column field becomes a column. Every
 * value, weight, height and birthday included, is stored as a String, so callers parse what they
 * need.
 */
package com.calsalio.hetloginbizsdk.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server's /v1/user/get returns it; UserManager keeps one row
 * of it in the database and a copy in ACache.
 */

@Table(name = "HetUserInfoBean")
public class HetUserInfoBean extends Model implements Serializable {
    /**
     * This is the server's user id. Model keeps its own row id behind getId, so this is an
     * ordinary column, not the key.
     */
    @Column
    private String userId;
    @Column
    private String userName;
    @Column
    private String phone;
    @Column
    private String email;
    @Column
    private String sex;
    @Column
    private String birthday;
    /**
     * Weight and height are text, not numbers; their units and format are not checked here.
     */
    @Column
    private String weight;
    @Column
    private String height;
    @Column
    private String avatar;
    @Column
    private String city;
    @Column
    private String type;
    @Column
    private String thirdId;
    /**
     * Stored as plain text like every other field, with no format check.
     */
    @Column
    private String loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }


}
