/*
 * Parses a scan-to-pay order reply into err, msg, order_query_url and qrcode_url, mirroring the
 * Alipay scan parser with qrcode_url in place of the HTML field.
 */
package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JaldaroScanWechatOrderData {
	private String err;
	private String msg;
	private String order_query_url;
	private String qrcode_url;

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

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public static JaldaroScanWechatOrderData getScanData(String result) {
		JaldaroScanWechatOrderData data = new JaldaroScanWechatOrderData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			data.msg = jsonObject.getString("msg");

			JSONObject jsData = jsonObject.getJSONObject("data");
			data.order_query_url = jsData.getString("order_query_url");
			data.qrcode_url = jsData.getString("qrcode_url");
		} catch (JSONException e) {
			// err, msg and both data keys must all be present; a reply with err and msg but no
			// data object yields null, so the caller loses the server's msg too.
			data = null;
		}

		return data;
	}

}
