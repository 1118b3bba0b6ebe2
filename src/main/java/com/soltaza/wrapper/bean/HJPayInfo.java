/*
 * The game's payment request. Only amount, server name, pay extra and channel user id have setters
 * and can be changed after filling. The remaining fields are read as given.
 */
package com.soltaza.wrapper.bean;

/**
 * 游戏的支付数据，由pay的JSON填充
 */
public class HJPayInfo {
    private double moneyAmount;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String gameOrder;
    private String payExt;
    /**
     * currency has no setter. When the object is built through its no-arg constructor and the
     * input has no currency, it keeps "CNY".
     */
    private String currency = "CNY";
    private String channelUserId;

    public double getMoneyAmount() { return moneyAmount; }
    public void setMoneyAmount(double moneyAmount) { this.moneyAmount = moneyAmount; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getRoleId() { return roleId; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getGameOrder() { return gameOrder; }
    public String getPayExt() { return payExt; }
    public void setPayExt(String payExt) { this.payExt = payExt; }
    public String getCurrency() { return currency; }
    public void setChannelUserId(String channelUserId) { this.channelUserId = channelUserId; }
}
