/*
 * Parses the real-name and age check reply into err, msg and three ints: is_force, is_realauth and
 * age are read only when err equals "0", and msg only when it does not. Any int left unread stays
 * 0.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroRealAuthData {
	private String err;
	private String msg;
	private int is_force;// 是否强制实名
	private int is_realauth;// 是否需要实名
	private int age;// 年龄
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
	public int getIs_force() {
		return is_force;
	}
	public void setIs_force(int is_force) {
		this.is_force = is_force;
	}
	public int getIs_realauth() {
		return is_realauth;
	}
	public void setIs_realauth(int is_realauth) {
		this.is_realauth = is_realauth;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public static JaldaroRealAuthData getData(String result) {
		JaldaroRealAuthData data = new JaldaroRealAuthData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");

			if (!data.err.equals("0")) {
				data.msg = jsonObject.getString("msg");
			} else {
				try{
					// The three ints are read in order inside a swallowed catch, so a reply with
					// is_force but no is_realauth keeps is_force and leaves both is_realauth and
					// age at 0; callers cannot tell a missing age from an age of 0.
					JSONObject jsplayInfo = jsonObject.getJSONObject("data");
					data.is_force = jsplayInfo.getInt("is_force");
					data.is_realauth = jsplayInfo.getInt("is_realauth");
					data.age = jsplayInfo.getInt("age");
				}catch(JSONException e){
					
				}
				
			}
			
		} catch (JSONException e) {
			data = null;
		}
		
		return data;
	}
}
