/*
 * Role data from the game: zone and role ids and names, read-only. HJAFSUtil sends getZoneId as
 * the server id of its init request.
 */
package com.soltaza.wrapper.bean;

/**
 * 游戏提交的角色数据
 */
public class HJRoleInfo {
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;

    public String getZoneId() { return zoneId; }
    public String getZoneName() { return zoneName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }

    @Override
    public String toString() {
        // Lists all four fields for logs, printing "null" for any field that was not set.
        return "HJRoleInfo{zoneId=" + zoneId + ", zoneName=" + zoneName + ", roleId=" + roleId + ", roleName=" + roleName + "}";
    }
}
