package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for get-announce: data.title and data.content (HTML). A data that is absent,
 * null or empty ({} or []) means there is no announcement.
 */
public class JaldaroAnnounceData extends JaldaroBaseData {
	private String data;// the announcement as received; null when there is none
	private String title;
	private String content;
	public String getData() {
		return data;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null; data is set only when title and content were read.
	 */
	public static JaldaroAnnounceData getData(String result) {
		JaldaroAnnounceData announce = new JaldaroAnnounceData();
		try {
			JSONObject jsonObject = announce.parse(result);
			if (announce.err.equals("0")) {
				JSONObject jsData = jsonObject.optJSONObject("data");
				if (jsData != null && jsData.length() > 0) {
					try {
						announce.title = jsData.getString("title");
						announce.content = jsData.getString("content");
						announce.data = jsData.toString();
					} catch (JSONException e) {
					}
				}
			}
		} catch (JSONException e) {
			announce = null;
		}
		return announce;
	}
}
