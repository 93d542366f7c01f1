/*
 * Immutable snapshot of a game role, passed to IAdapter.submitGameRoleInfo and IAdapter.pay. All
 * eleven values are set once in the constructor and exposed through plain getters. Nothing checks
 * ranges, nulls or whether dataType is one of the listed values, so callers must supply valid data
 * themselves.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 游戏角色信息，dataType：1 创建角色，2 升级，3 进入服务器
 */
public class GameRoleInfo {
    private final int dataType;
    private final int serverID;
    private final String serverName;
    /**
     * Role ids are text while the server id is an int, so only serverID can be compared
     * numerically.
     */
    private final String roleID;
    private final String roleName;
    private final int roleLevel;
    private final int vipLevel;
    /**
     * Kept as a String rather than a number, so the amount passes through exactly as the game
     * formats it, with no numeric range limit.
     */
    private final String coinNum;
    private final String familyName;
    /**
     * Both timestamps are stored as passed; nothing here converts them or checks their unit.
     */
    private final long createRoleTime;
    private final long levelupTime;

    public GameRoleInfo(int dataType, int serverID, String serverName, String roleID, String roleName, int roleLevel,
                        int vipLevel, String coinNum, String familyName, long createRoleTime, long levelupTime) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.coinNum = coinNum;
        this.familyName = familyName;
        this.createRoleTime = createRoleTime;
        this.levelupTime = levelupTime;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getFamilyName() {
        return familyName;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public long getLevelupTime() {
        return levelupTime;
    }
}
