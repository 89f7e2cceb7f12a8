package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for the user info call. All values are kept as strings except notices, which is
 * an int.
 */
public class JaldaroUserInfoData {
	private String userId;
	private String cash;
	private String mobile;
	private String err;
	private String msg;
	private String qqCustomService;
	private String isRealauth;
	private String qqSupport;
	private String nickname;
	private String avatar;
	private String vipLevel;
	private int notices;
	private String down_url;
	private String top_notice;
	private String account;

	public String getIsRealauth() {
		return isRealauth;
	}

	public void setIsRealauth(String isRealauth) {
		this.isRealauth = isRealauth;
	}

	public String getQqSupport() {
		return qqSupport;
	}

	public void setQqSupport(String qqSupport) {
		this.qqSupport = qqSupport;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the cash
	 */
	public String getCash() {
		return cash;
	}

	/**
	 * @param cash
	 *            the cash to set
	 */
	public void setCash(String cash) {
		this.cash = cash;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the err
	 */
	public String getErr() {
		return err;
	}

	/**
	 * @param err
	 *            the err to set
	 */
	public void setErr(String err) {
		this.err = err;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the qqCustomService
	 */
	public String getQqCustomService() {
		return qqCustomService;
	}

	/**
	 * @param qqCustomService
	 *            the qqCustomService to set
	 */
	public void setQqCustomService(String qqCustomService) {
		this.qqCustomService = qqCustomService;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the vipLevel
	 */
	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * @param vipLevel
	 *            the vipLevel to set
	 */
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @return the notices
	 */
	public int getNotices() {
		return notices;
	}

	/**
	 * @param notices
	 *            the notices to set
	 */
	public void setNotices(int notices) {
		this.notices = notices;
	}

	/**
	 * @return the down_url
	 */
	public String getDown_url() {
		return down_url;
	}

	/**
	 * @param down_url
	 *            the down_url to set
	 */
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	/**
	 * @return the top_notice
	 */
	public String getTop_notice() {
		return top_notice;
	}

	/**
	 * @param top_notice
	 *            the top_notice to set
	 */
	public void setTop_notice(String top_notice) {
		this.top_notice = top_notice;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Parses a user info response. Returns null if result is not valid JSON or has no "err". If
	 * err is not "0", only msg is set. Otherwise the fields are filled from the "data" object.
	 */
	public static JaldaroUserInfoData getData(String result) {
		JaldaroUserInfoData data = new JaldaroUserInfoData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			// A failed response must carry "msg". Without it the JSONException below makes the
			// whole call return null.
			if (!data.err.equals("0")) {
				data.msg = jsonObject.getString("msg");
				return data;
			}
		} catch (JSONException e) {
			return null;
		}
		// Fields are read in order, and the first missing or mistyped key ends parsing without an
		// error. Every later field keeps its default (null, or 0 for notices), so callers must
		// check fields even when err is "0".
		try {

			JSONObject jsData = jsonObject.getJSONObject("data");
			data.userId = jsData.getString("user_id");
			data.cash = jsData.getString("cash");
			data.mobile = jsData.getString("mobile");
			data.isRealauth = jsData.getString("is_realauth");
			data.qqSupport = jsData.getString("qq_support");
			data.qqCustomService = jsData.getString("qq_custom_service");
			data.nickname = jsData.getString("nickname");
			data.vipLevel = jsData.getString("vip_level");
			data.avatar = jsData.getString("avatar");
			// notices must be numeric. If it is not, parsing stops here and down_url, top_notice
			// and account stay unset.
			data.notices = jsData.getInt("notices");
			data.down_url = jsData.getString("down_url");
			data.top_notice = jsData.getString("top_notice");
			data.account = jsData.getString("account");

		} catch (JSONException e) {

		}

		return data;
	}

}
