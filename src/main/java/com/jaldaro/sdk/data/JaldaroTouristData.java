package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for user/random: data.username and data.password of a fresh tourist account.
 */
public class JaldaroTouristData extends JaldaroBaseData {
	private String userName;
	private String userPassword;
	public String getUserName() {
		return userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	/**
	 * Only text that is not JSON or a missing err returns null. When err is "0", a failure inside
	 * data is swallowed: the fields read before it keep their values, the rest stay null. It reads
	 * err itself, not through parse, as these replies need no msg (getMsg stays null).
	 */
	public static JaldaroTouristData getData(String result) {
		JaldaroTouristData data = new JaldaroTouristData();
		try {
			JSONObject jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.userName = jsData.getString("username");
					data.userPassword = jsData.getString("password");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
