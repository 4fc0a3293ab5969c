/*
 * Holds the profile sent at login, along with its stored JSON form. toString turns the whole
 * object into JSON with Gson, so the field names are the JSON keys, and renaming a field changes
 * both the sent and the stored format. The constructor takes every profile field except loginType,
 * which setLoginType adds afterwards.
 */
package com.melvetor.pintuan.entity;

import com.google.gson.Gson;
import com.melvetor.pintuan.utils.LoginManager;

/**
 * The user sent to the local server at login; stored as its JSON (toString) for autoLogin.
 */
public class UserEntity {
    private String open_id;
    private String union_id;
    private String nickname;
    private String avatar;
    private String mobile;
    private String subscribe;
    private String subscribe_time;
    /**
     * An int, so Gson always writes it, as 0 when none was given.
     */
    private int gender;
    private String city;
    private String province;
    private String country;
    private String remark;
    /**
     * Stays null until setLoginType is called, and Gson leaves null fields out of the JSON by
     * default. When set, Gson writes it as the constant's name.
     */
    private LoginManager.TypeOfLogin loginType;

    /**
     * The twelve arguments are assigned in declaration order, so swapping two String arguments at
     * a call site would not be caught by the compiler.
     */
    public UserEntity(String open_id, String union_id, String nickname, String avatar, String mobile,
                      String subscribe, String subscribe_time, int gender, String city, String province,
                      String country, String remark) {
        this.open_id = open_id;
        this.union_id = union_id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.mobile = mobile;
        this.subscribe = subscribe;
        this.subscribe_time = subscribe_time;
        this.gender = gender;
        this.city = city;
        this.province = province;
        this.country = country;
        this.remark = remark;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getSubscribe_time() {
        return subscribe_time;
    }

    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getRemark() {
        return remark;
    }

    public LoginManager.TypeOfLogin getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginManager.TypeOfLogin loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; every field goes in except those that are null.
        return new Gson().toJson(this);
    }
}
