/*
 * Turns a JSON order reply into err, msg and the data block's orderid and payment_url strings;
 * getData is the only method that reads JSON, the rest are plain accessors.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroBaiduOrderData {
	private String err;
	private String msg;
	private String orderid;
	private String payment_url;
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
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getPayment_url() {
		return payment_url;
	}
	public void setPayment_url(String payment_url) {
		this.payment_url = payment_url;
	}
	public static JaldaroBaiduOrderData getData(String result) {
		JaldaroBaiduOrderData data = new JaldaroBaiduOrderData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");

			data.msg = jsonObject.getString("msg");

			JSONObject jsData = jsonObject.getJSONObject("data");
			data.orderid = jsData.getString("orderid");
			data.payment_url = jsData.getString("payment_url");
		} catch (JSONException e) {
			// err, msg, orderid and payment_url are all required: if any one is absent, the caller
			// gets null rather than a partly filled object.
			data = null;
		}

		return data;
	}
}
