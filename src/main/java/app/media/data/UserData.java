/*
 * Holds the profile one field per column, with a getter and a setter each and no checks or derived
 * values. LoginManager.store fills one from a LoginResult and caches it, and
 * LoginHelper.clearLogin caches an empty one to forget the sign-in. It is Serializable and has no
 * transient fields, so every field, the session id included, goes into its serialized form.
 */
package app.media.data;

import java.io.Serializable;

/**
 * The signed-in user's profile as stored in USER_DATA; the constructor takes the columns in table
 * order.
 */
public class UserData implements Serializable {
    /**
     * The fixed version keeps serialized profiles readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * id and userid are separate columns, and LoginManager.store sets both to the server's user
     * id. Unlike MediaItem, id is a primitive long, so it reads 0 rather than null when unset.
     */
    private long id;
    private long userid;
    private int sex;
    private String qq;
    private String telephone;
    private String weixin;
    private String email;
    private String photo;
    /**
     * Filled from the reply's coins at sign-in.
     */
    private int netCoins;
    /**
     * Holds the reply's authtype, or the requested type such as "SMS" when the reply has none.
     */
    private String authType;
    private String authName;
    private String authPassword;
    private String province;
    private String city;
    private String area;
    private String serverupdateindexinclient;
    /**
     * The same session id that LoginManager copies into UserInfo.sessionId at sign-in.
     */
    private String sid;
    private String musicPurchase;

    /**
     * Leaves every String null and every number 0. clearLogin caches an object like this as the
     * signed-out profile, so its readers see userid 0 and a null sid.
     */
    public UserData() {
    }

    /**
     * All nineteen values are copied by position, so adding or moving a column means changing this
     * parameter list to match.
     */
    public UserData(String name, long id, long userid, int sex, String qq, String telephone, String weixin, String email, String photo, int netCoins, String authType, String authName, String authPassword, String province, String city, String area, String serverupdateindexinclient, String sid, String musicPurchase) {
        this.name = name;
        this.id = id;
        this.userid = userid;
        this.sex = sex;
        this.qq = qq;
        this.telephone = telephone;
        this.weixin = weixin;
        this.email = email;
        this.photo = photo;
        this.netCoins = netCoins;
        this.authType = authType;
        this.authName = authName;
        this.authPassword = authPassword;
        this.province = province;
        this.city = city;
        this.area = area;
        this.serverupdateindexinclient = serverupdateindexinclient;
        this.sid = sid;
        this.musicPurchase = musicPurchase;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getNetCoins() {
        return netCoins;
    }

    public void setNetCoins(int netCoins) {
        this.netCoins = netCoins;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getServerupdateindexinclient() {
        return serverupdateindexinclient;
    }

    public void setServerupdateindexinclient(String serverupdateindexinclient) {
        this.serverupdateindexinclient = serverupdateindexinclient;
    }

    /**
     * Null until set, as on any object made with the empty constructor.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMusicPurchase() {
        return musicPurchase;
    }

    public void setMusicPurchase(String musicPurchase) {
        this.musicPurchase = musicPurchase;
    }
}
