/*
 * Mirrors the account record the sign-in commands return: a numeric user id, sex and coin count,
 * the session id, profile and contact strings, and the third-party auth type, name and password.
 * It has only getters, so its fields are filled from outside the class.
 */
package com.my.mylib.bizinterface.model;

/**
 * Answer of the sign-in commands (UserLogin, ThirdPartyLogin, BindPhone, UpdateUserInfo): the
 * account as the server keeps it, with the session id.
 */
public class LoginResult extends BaseResult {
    /**
     * The user id is a long, and sex and coins are plain ints, so missing values read as 0 rather
     * than null.
     */
    private long userid;
    private String sid;
    private String name;
    private int sex;
    private String qq;
    private String telephone;
    private String weixin;
    private String email;
    private String photo;
    private int coins;
    private String authtype;
    private String authname;
    private String authpassword;

    public long getUserid() {
        return userid;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getQq() {
        return qq;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public int getCoins() {
        return coins;
    }

    public String getAuthtype() {
        return authtype;
    }

    public String getAuthname() {
        return authname;
    }

    public String getAuthpassword() {
        return authpassword;
    }
}
