/*
 * Mutable holder for a purchase request; callers fill it with setters, and only the product,
 * server and role ids can be read back through getters here.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** A purchase the game asks for: the product, the buyer's role and server, and extra data. */
public class RocketPayInfo {
    private String sdkOpenId;
    private String productId;
    private String serverId;
    private String roleId;
    /**
     * Currency is kept as a plain string; nothing here checks its format.
     */
    private String currency;
    private String roleName;
    private String roleLevel;
    /**
     * Stays 0 until setRoleVipLevel is called, and goodType likewise stays 0 until set.
     */
    private int roleVipLevel;
    private String extraInfo;
    private String activity;
    private int goodType;

    /**
     * Setters store values as given; none checks for null or empty, so a purchase can hold null
     * ids.
     */
    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }
}
