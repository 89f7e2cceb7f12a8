package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for the calls whose answer carries only err and msg, and the base of the
 * response models that read more.
 */
public class JaldaroBaseData {
	protected String err;
	protected String msg;
	public String getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * Reads err, and msg when err is not "0", and returns the reply's JSON object. Throws when
	 * the text is not JSON, err is missing, or err is not "0" and msg is missing.
	 */
	protected JSONObject parse(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		err = jsonObject.getString("err");
		if (!err.equals("0")) {
			msg = jsonObject.getString("msg");
		}
		return jsonObject;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null.
	 */
	public static JaldaroBaseData getData(String result) {
		JaldaroBaseData data = new JaldaroBaseData();
		try {
			data.parse(result);
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
