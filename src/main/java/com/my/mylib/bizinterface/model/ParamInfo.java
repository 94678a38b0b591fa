/*
 * Public string fields for one third-party sign-in: auth type, name and password, then profile and
 * contact details.
 */
package com.my.mylib.bizinterface.model;

/**
 * The ThirdPartyLogin parameters.
 */
public class ParamInfo {
    public String authtype;
    public String authname;
    public String authpassword;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;
}
