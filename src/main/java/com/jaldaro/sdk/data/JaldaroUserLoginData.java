package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for user-login and inter/assist: data.uid, data.sessionid, data.user_id and
 * data.is_notice.
 */
public class JaldaroUserLoginData extends JaldaroBaseData {
	private String uid;
	private String sessionid;
	private String userId;// 用户ID（游客注册回调）
	private String is_notice;// 是否有未读消息
	public String getUid() {
		return uid;
	}
	public String getSessionid() {
		return sessionid;
	}
	public String getUserId() {
		return userId;
	}
	public String getIs_notice() {
		return is_notice;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null. uid and sessionid are required in data (a failure
	 * there is swallowed and leaves them null); user_id may be absent (null), and an absent
	 * is_notice counts as "0", no unread notices.
	 */
	public static JaldaroUserLoginData getData(String result) {
		JaldaroUserLoginData data = new JaldaroUserLoginData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.is_notice = jsData.optString("is_notice", "0");
					data.userId = jsData.optString("user_id", null);
					data.uid = jsData.getString("uid");
					data.sessionid = jsData.getString("sessionid");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
