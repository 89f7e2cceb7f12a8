package com.bririnix.gamesdk.api.bean.params;

/**
 * The game's role as it reports it to MCSDK.submitRoleInfo and openSdkStore.
 */
public class GameRoleParams {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String vip;
    public String balance;

    /**
     * Gives each field the game left unset its default: empty strings, level one, vip and
     * balance "0".
     */
    public void checkDefaultValue() {
        serverId = serverId == null ? "" : serverId;
        serverName = serverName == null ? "" : serverName;
        roleId = roleId == null ? "" : roleId;
        roleName = roleName == null ? "" : roleName;
        roleLevel = roleLevel <= 0 ? 1 : roleLevel;
        vip = vip == null ? "0" : vip;
        balance = balance == null ? "0" : balance;
    }
}
