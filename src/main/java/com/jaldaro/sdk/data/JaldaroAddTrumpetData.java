package com.jaldaro.sdk.data;

import org.json.JSONException;

/**
 * Response model for adding a trumpet (sub-account): only err and msg are read.
 */
public class JaldaroAddTrumpetData extends JaldaroBaseData {
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null.
	 */
	public static JaldaroAddTrumpetData getData(String result) {
		JaldaroAddTrumpetData data = new JaldaroAddTrumpetData();
		try {
			data.parse(result);
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
