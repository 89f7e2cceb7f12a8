package com.jaldaro.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for the user notice list: err and msg at the top level, and data, an array of
 * {id, title, body, created_at ("yyyy-MM-dd HH:mm:ss"), read_at (null or "" while unread)}.
 */
public class JaldaroNoticeList extends JaldaroBaseData {
	private ArrayList<NoticeData> noticelist;
	/** Never null when err is "0" (empty when data is not an array of notices). */
	public ArrayList<NoticeData> getNoticelist() {
		return noticelist;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", a bad entry ends the list there and the entries before it stay.
	 */
	public static JaldaroNoticeList getData(String result) {
		JaldaroNoticeList data = new JaldaroNoticeList();
		try {
			JSONObject jsonObject = data.parse(result);
			if (!data.err.equals("0")) {
				return data;
			}
			data.noticelist = new ArrayList<NoticeData>();
			JSONArray jsData = jsonObject.optJSONArray("data");
			for (int i = 0; jsData != null && i < jsData.length(); i++) {
				JSONObject json = jsData.getJSONObject(i);
				NoticeData notice = new NoticeData();
				notice.id = json.getString("id");
				notice.title = json.getString("title");
				notice.body = json.getString("body");
				notice.createdAt = json.getString("created_at");
				notice.readAt = json.optString("read_at", null);
				data.noticelist.add(notice);
			}
		} catch (JSONException e) {
			if (data.noticelist == null)
				return null;
		}
		return data;
	}

	public static class NoticeData {
		private String id;
		private String title;
		private String body;
		private String createdAt;
		private String readAt;
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getBody() {
			return body;
		}
		public String getCreatedAt() {
			return createdAt;
		}
		public String getReadAt() {
			return readAt;
		}
		public void setReadAt(String readAt) {
			this.readAt = readAt;
		}
	}
}
