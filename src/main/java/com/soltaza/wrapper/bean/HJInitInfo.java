/*
 * The game's SDK settings: app and package ids, a public key, the channel, two id/key pairs, a
 * TapTap game id, a debug flag and four agreement links, all read-only. HJWrapper and HJAFSUtil
 * pass getHjPackageId and getHjPublicKey together to every server thread they start. HJWrapper's
 * getChannel returns getChannel from here.
 */
package com.soltaza.wrapper.bean;

/**
 * 游戏的SDK配置，由HJInitUtil从assets/hj_config.json读取
 */
public class HJInitInfo {
    private String appId;
    private String hjPackageId;
    private String hjPublicKey;
    private String channel;
    private String hjBBSId;
    private String hjBBSKey;
    private String hjCustomId;
    private String hjCustomKey;
    private String taptapGameId;
    /**
     * A boolean field starts as false, so debug stays false unless the source sets it.
     */
    private boolean debug;
    private String agreement_url1;
    private String agreement_url2;
    private String agreement_url3;
    private String agreement_url4;

    public String getAppId() { return appId; }
    public String getHjPackageId() { return hjPackageId; }
    public String getHjPublicKey() { return hjPublicKey; }
    public String getChannel() { return channel; }
    public String getHjBBSId() { return hjBBSId; }
    public String getHjBBSKey() { return hjBBSKey; }
    public String getHjCustomId() { return hjCustomId; }
    public String getHjCustomKey() { return hjCustomKey; }
    public String getTaptapGameId() { return taptapGameId; }
    public boolean isDebug() { return debug; }
    public String getAgreement_url1() { return agreement_url1; }
    public String getAgreement_url2() { return agreement_url2; }
    public String getAgreement_url3() { return agreement_url3; }
    public String getAgreement_url4() { return agreement_url4; }
}
