/*
 * One mutable user record shared across the SDK, created on first getInstance. HJWrapper fills it
 * during login: it clears the user id and sets a token built from the device id and account
 * number. Server replies then add more fields, and logout clears user id and token again. getJson
 * turns the instance fields into the JSON the game receives.
 */
package com.soltaza.wrapper.bean;

import com.google.gson.Gson;

/**
 * 当前用户，SDK内共用一个实例；getJson的内容回调给游戏
 */
public class HJUserInfo {
    private static HJUserInfo instance;

    private String appId;
    private String hjPackageId;
    private String channel;
    private String userId;
    private String token;
    private String preid;
    private String ext;

    /**
     * Synchronized, so two threads arriving first cannot create two records. The setters are not
     * synchronized.
     */
    public static synchronized HJUserInfo getInstance() {
        if (instance == null) {
            instance = new HJUserInfo();
        }
        return instance;
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getHjPackageId() { return hjPackageId; }
    public void setHjPackageId(String hjPackageId) { this.hjPackageId = hjPackageId; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getPreid() { return preid; }
    public void setPreid(String preid) { this.preid = preid; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }

    public String getJson() {
        // Gson skips static fields, so instance is left out. A default Gson also omits null
        // fields, such as a user id cleared at login.
        return new Gson().toJson(this);
    }
}
