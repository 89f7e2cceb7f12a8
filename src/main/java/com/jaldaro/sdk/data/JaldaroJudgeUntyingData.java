/*
 * Parses the reply that says whether the account has a phone bound: msg is read only when err is
 * not "0", and is_mobile and account only when it is.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroJudgeUntyingData {
	private String err;
	private String msg;
	private int isMobile;// 是否绑定手机
	private String account;// 用户账号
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
	public int getIsMobile() {
		return isMobile;
	}
	public void setIsMobile(int isMobile) {
		this.isMobile = isMobile;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public static JaldaroJudgeUntyingData getData(String result) {
		JaldaroJudgeUntyingData data = new JaldaroJudgeUntyingData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			data.err = jsonObject.getString("err");

			if (!data.err.equals("0")) {
				data.msg = jsonObject.getString("msg");
			} else {
				try{
					// A missing or malformed data block is swallowed by the inner catch, so a
					// success reply can still return an object with isMobile 0 and account null,
					// while a missing err, or a missing msg on failure, makes the result null.
					JSONObject jsplayInfo = jsonObject.getJSONObject("data");
					data.isMobile = jsplayInfo.getInt("is_mobile");
					data.account = jsplayInfo.getString("account");
				}catch(JSONException e){
					
				}
				
			}

		} catch (JSONException e) {
			data = null;
		}

		return data;
	}

}
