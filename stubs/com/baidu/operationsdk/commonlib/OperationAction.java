// Stand-in for Baidu's cloud-phone operation SDK enum com.baidu.operationsdk.commonlib.OperationAction:
// the actions the cloud sends to the game.
package com.baidu.operationsdk.commonlib;

public enum OperationAction {
    CLOUD_LOGIN,
    CLOUD_LOGOUT,
    CLOUD_UPDATE_CLIENT_IP
}
