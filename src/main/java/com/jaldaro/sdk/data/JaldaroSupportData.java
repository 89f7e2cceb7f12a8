package com.jaldaro.sdk.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for support-data: data, an array of {title, sub_title, action}. The customer
 * service page reads entries 0-4 (download, QQ group, WeChat, QQ chat, feedback).
 */
public class JaldaroSupportData extends JaldaroBaseData {
	private List<SupportItem> data;
	public List<SupportItem> getData() {
		return data;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", a bad entry ends the list there and the entries before it stay.
	 */
	public static JaldaroSupportData getData(String result) {
		JaldaroSupportData support = new JaldaroSupportData();
		try {
			JSONObject jsonObject = support.parse(result);
			if (!support.err.equals("0")) {
				return support;
			}
			support.data = new ArrayList<SupportItem>();
			JSONArray jsData = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsData.length(); i++) {
				JSONObject json = jsData.getJSONObject(i);
				SupportItem item = new SupportItem();
				item.title = json.getString("title");
				item.sub_title = json.getString("sub_title");
				item.action = json.getString("action");
				support.data.add(item);
			}
		} catch (JSONException e) {
			if (support.data == null)
				return null;
		}
		return support;
	}

	public static class SupportItem {
		private String title;
		private String sub_title;
		private String action;
		public String getTitle() {
			return title;
		}
		public String getSub_title() {
			return sub_title;
		}
		public String getAction() {
			return action;
		}
	}
}
