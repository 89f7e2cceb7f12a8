package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for force-update: data.version_code (a number as text), data.url and
 * data.file_name (both URL-encoded) and data.content.
 */
public class JaldaroStrongUpdateData extends JaldaroBaseData {
	private String versionCode;
	private String url;
	private String file_name;
	private String content;
	public String getVersionCode() {
		return versionCode;
	}
	public String getUrl() {
		return url;
	}
	public String getFile_name() {
		return file_name;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null, and a failure inside data is swallowed: the
	 * fields read before it keep their values, the rest stay unset.
	 */
	public static JaldaroStrongUpdateData getData(String result) {
		JaldaroStrongUpdateData data = new JaldaroStrongUpdateData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.versionCode = jsData.getString("version_code");
					data.url = jsData.getString("url");
					data.file_name = jsData.getString("file_name");
					data.content = jsData.getString("content");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
