// Stand-in for Baidu's cloud-phone operation SDK interface com.baidu.operationsdk.BDGameActionListener:
// told of each action the cloud sends, with its information (e.g. "ip").
package com.baidu.operationsdk;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.Map;

public interface BDGameActionListener {

    void processAction(OperationAction action, Map<String, String> information);
}
