package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for the real-name submission (register-realauth): data.age.
 */
public class JaldaroRealNameData extends JaldaroBaseData {
	private int age;
	public int getAge() {
		return age;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null, and a failure inside data is swallowed: the
	 * fields read before it keep their values, the rest stay unset.
	 */
	public static JaldaroRealNameData getData(String result) {
		JaldaroRealNameData data = new JaldaroRealNameData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.age = jsData.getInt("age");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
