package com.bririnix.gamesdk.api.bean.params;

/**
 * A purchase as the game describes it to MCSDK.pay.
 */
public class PayParams {
    public String productId;
    public String productName;
    public String productDesc;
    public double price;
    public int buyNum;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String extension;

    /**
     * Gives each field the game left unset its default: empty strings, a count of one.
     */
    public void checkDefaultValue() {
        productId = productId == null ? "" : productId;
        productName = productName == null ? "" : productName;
        productDesc = productDesc == null ? productName : productDesc;
        buyNum = buyNum <= 0 ? 1 : buyNum;
        serverId = serverId == null ? "" : serverId;
        serverName = serverName == null ? "" : serverName;
        roleId = roleId == null ? "" : roleId;
        roleName = roleName == null ? "" : roleName;
        extension = extension == null ? "" : extension;
    }
}
