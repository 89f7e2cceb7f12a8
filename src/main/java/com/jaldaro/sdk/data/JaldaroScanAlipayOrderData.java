/*
 * Parses a scan-to-pay order reply into err, msg, the order query URL and an HTML string from the
 * data block; getScanData is the parser and the rest are accessors.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroScanAlipayOrderData {

	private String err;
	private String msg;
	private String order_query_url;// 查询订单的Url
	private String alipay_html;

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

	public String getOrder_query_url() {
		return order_query_url;
	}

	public void setOrder_query_url(String order_query_url) {
		this.order_query_url = order_query_url;
	}

	public String getAlipay_html() {
		return alipay_html;
	}

	public void setAlipay_html(String alipay_html) {
		this.alipay_html = alipay_html;
	}

	public static JaldaroScanAlipayOrderData getScanData(String result) {
		JaldaroScanAlipayOrderData data = new JaldaroScanAlipayOrderData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			data.msg = jsonObject.getString("msg");

			JSONObject jsData = jsonObject.getJSONObject("data");
			data.order_query_url = jsData.getString("order_query_url");
			data.alipay_html = jsData.getString("alipay_html");
		} catch (JSONException e) {
			// All four keys are required regardless of err, so a failure reply without a data
			// object yields null instead of an object carrying its msg.
			data = null;
		}

		return data;
	}

}
