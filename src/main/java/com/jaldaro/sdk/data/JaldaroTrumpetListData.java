package com.jaldaro.sdk.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for the trumpet list call: err and msg come from the top level, and data is the
 * parsed list of TrumpetData.
 */
public class JaldaroTrumpetListData {
	private String err;
	private String msg;
	private List<TrumpetData> data;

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
	 * @return the data
	 */
	public List<TrumpetData> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<TrumpetData> data) {
		this.data = data;
	}

	/**
	 * Parses the trumpet list response; returns null if the response is not
	 * valid JSON or has no "err" field.
	 */
	public static JaldaroTrumpetListData getData(String result) {
		JaldaroTrumpetListData trumpet_data = new JaldaroTrumpetListData();
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(result);
			trumpet_data.err = jsonObject.getString("err");

			// "0" is the success code. Any other value stops parsing here, so only msg is set and
			// data stays null.
			if (!trumpet_data.err.equals("0")) {
				trumpet_data.msg = jsonObject.getString("msg");
				return trumpet_data;
			}
		} catch (JSONException e) {
			return null;
		}

		// A bad entry ends parsing silently. data is assigned only after the whole loop, so it
		// then stays null while err is still "0".
		try {
			JSONArray jsData = jsonObject.getJSONArray("data");

			List<TrumpetData> list = new ArrayList<JaldaroTrumpetListData.TrumpetData>();
			for (int i = 0; i < jsData.length(); i++) {
				JSONObject json = jsData.getJSONObject(i);

				// TrumpetData is an inner class, so each instance is created through the enclosing
				// object.
				TrumpetData trumpet = trumpet_data.new TrumpetData();
				trumpet.setUser_play_id(json.getString("user_play_id"));
				trumpet.setNickname(json.getString("nickname"));
				trumpet.setIs_current(json.getInt("is_current"));

				list.add(trumpet);
			}
			trumpet_data.data = list;

		} catch (JSONException e) {
		}

		return trumpet_data;
	}

	public class TrumpetData {
		private String user_play_id;
		private String nickname;
		private int is_current;

		/**
		 * @return the user_play_id
		 */
		public String getUser_play_id() {
			return user_play_id;
		}

		/**
		 * @param user_play_id
		 *            the user_play_id to set
		 */
		public void setUser_play_id(String user_play_id) {
			this.user_play_id = user_play_id;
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
		 * @return the is_current
		 */
		public int getIs_current() {
			return is_current;
		}

		/**
		 * @param is_current
		 *            the is_current to set
		 */
		public void setIs_current(int is_current) {
			this.is_current = is_current;
		}
	}
}
