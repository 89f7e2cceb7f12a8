package com.jaldaro.sdk.data;

import java.util.Map;

/**
 * The map Alipay's PayTask.payV2 returns: resultStatus ("9000" paid, "8000" awaiting
 * confirmation, anything else failed), result and memo.
 */
public class JaldaroPayResult {
	private String resultStatus;
	private String result;
	private String memo;
	public JaldaroPayResult(Map<String, String> rawResult) {
		if (rawResult == null)
			return;
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}
	public String getResultStatus() {
		return resultStatus;
	}
	public String getResult() {
		return result;
	}
	public String getMemo() {
		return memo;
	}
}
