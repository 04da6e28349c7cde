/*
 * A plain holder for the role that enters the game: its name, id, server id and level. It has no
 * logic, and each field stays null until its setter is called.
 */
package com.nortalio.sdk.data;

/**
 * The role a player enters the game with.
 */
public class GBStatisticsParames {
    /**
     * The level is kept as a String like the other three fields, so callers pass it already
     * formatted.
     */
    private String roleName, roleId, serverId, roleLevel;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
