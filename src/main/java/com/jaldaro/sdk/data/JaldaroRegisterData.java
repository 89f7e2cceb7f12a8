package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for register: data.user_id of the new account.
 */
public class JaldaroRegisterData extends JaldaroBaseData {
	private String userId;
	public String getUserId() {
		return userId;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null, and a failure inside data is swallowed: the
	 * fields read before it keep their values, the rest stay unset.
	 */
	public static JaldaroRegisterData getData(String result) {
		JaldaroRegisterData data = new JaldaroRegisterData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.userId = jsData.getString("user_id");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
