/*
 * Parses a nickname and avatar reply: on err "0" it reads nickname and avatar_img_url from data,
 * otherwise only msg. The result is null only when the outer JSON, err, or the failure msg cannot
 * be read.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroNickNameAndAvatarData {
	private String err;
	private String msg;
	private String nickname;// 昵称
	private String avatar_img_url;// 头像
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar_img_url() {
		return avatar_img_url;
	}
	public void setAvatar_img_url(String avatar_img_url) {
		this.avatar_img_url = avatar_img_url;
	}
	public static JaldaroNickNameAndAvatarData getData(String result) {
		JaldaroNickNameAndAvatarData data = new JaldaroNickNameAndAvatarData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			data.err = jsonObject.getString("err");

			if (!data.err.equals("0")) {
				data.msg = jsonObject.getString("msg");
			} else {
				try{
				// Errors inside data are swallowed, and the reads run in order, so a success reply
				// lacking avatar_img_url keeps the nickname already read and leaves the avatar
				// null.
				JSONObject jsplayInfo = jsonObject.getJSONObject("data");
				data.nickname = jsplayInfo.getString("nickname");
				data.avatar_img_url = jsplayInfo.getString("avatar_img_url");
				}catch(JSONException e){
					
				}
				
				
			}

		} catch (JSONException e) {
			data = null;
		}

		return data;
	}
}
