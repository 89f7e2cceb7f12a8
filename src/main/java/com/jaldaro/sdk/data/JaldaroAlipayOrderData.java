/*
 * Turns a JSON order reply into err, msg and the data block's orderString and should_pay, all kept
 * as strings. getData fills these fields from JSON, and the getters and setters expose them.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroAlipayOrderData {
	private String err;
	private String msg;
	private String orderString;
	private String should_pay;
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
	public String getOrderString() {
		return orderString;
	}
	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}
	public String getShould_pay() {
		return should_pay;
	}
	public void setShould_pay(String should_pay) {
		this.should_pay = should_pay;
	}
	public static JaldaroAlipayOrderData getData(String result) {
		JaldaroAlipayOrderData data = new JaldaroAlipayOrderData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			data.err = jsonObject.getString("err");

			data.msg = jsonObject.getString("msg");

			JSONObject jsData = jsonObject.getJSONObject("data");
			data.orderString = jsData.getString("orderString");
			data.should_pay = jsData.getString("should_pay");
		} catch (JSONException e) {
			// A missing key or a non-object data throws JSONException, so the half-filled object
			// is dropped and null is returned; callers must null-check before reading err.
			data = null;
		}

		return data;
	}

}
