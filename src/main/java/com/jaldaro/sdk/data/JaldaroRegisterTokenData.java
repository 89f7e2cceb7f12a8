package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for register/token: data.token, the token the register calls send.
 */
public class JaldaroRegisterTokenData extends JaldaroBaseData {
	private String token;
	public String getToken() {
		return token;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null, and a failure inside data is swallowed: the
	 * fields read before it keep their values, the rest stay unset.
	 */
	public static JaldaroRegisterTokenData getData(String result) {
		JaldaroRegisterTokenData data = new JaldaroRegisterTokenData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.token = jsData.getString("token");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
