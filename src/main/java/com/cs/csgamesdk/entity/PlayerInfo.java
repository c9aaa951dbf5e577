/*
 * Holds one game role's details plus a process-wide "current" role that callers replace through
 * setInstance. Fields other than type can only be filled through the nested Builder, which writes
 * straight into the single instance it owns. setInstance swaps the shared static reference that
 * getInstance returns.
 */
package com.cs.csgamesdk.entity;

/**
 * 角色信息，getInstance 为最后提交的角色
 */
public class PlayerInfo {
    /**
     * Kind of role event the record stands for; it is set through setType after the builder has
     * run, not by the Builder.
     */
    public enum TYPE {
        ENTER_SERVER, CREATE_ROLE, UPGRADE, VIP, POWER
    }

    /**
     * Starts as an empty PlayerInfo, so getInstance returns a non-null object whose getters all
     * return null until setInstance replaces it.
     */
    private static PlayerInfo current = new PlayerInfo();

    private String userName;
    private String roleId;
    private String roleName;
    private String power;
    private String vipLevel;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private TYPE type;

    public static PlayerInfo getInstance() {
        return current;
    }

    /**
     * No copy is made: the caller's object becomes the shared one, so later changes to it, such as
     * setType, are seen by every getInstance caller.
     */
    public static void setInstance(PlayerInfo info) {
        current = info;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPower() {
        return power;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public static class Builder {
        /**
         * One instance per builder; create() returns that same object each time, so setters called
         * after create() change a PlayerInfo already handed out, and two create() calls return the
         * same reference.
         */
        private final PlayerInfo info = new PlayerInfo();

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setPower(String power) {
            info.power = power;
            return this;
        }

        /**
         * Writes vipLevel, which getVipLevel reads back.
         */
        public Builder setVip(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public Builder setServerId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public PlayerInfo create() {
            return info;
        }
    }
}
