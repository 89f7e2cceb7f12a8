package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for adding a trumpet (sub-account): only err and msg are read.
 */
public class JaldaroAddTrumpetData {
	private String err;
	private String msg;
	public String getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null.
	 */
	public static JaldaroAddTrumpetData getData(String result) {
		JaldaroAddTrumpetData data = new JaldaroAddTrumpetData();
		try {
			JSONObject jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			if (!data.err.equals("0")) {
				data.msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
