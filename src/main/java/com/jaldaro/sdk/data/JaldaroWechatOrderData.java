package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for a WeChat order request.
 */
public class JaldaroWechatOrderData {
	private String err;
	private String msg;
	private String order_query_url;
	private String refre;
	private String weixin_url;
	private String should_pay;
	
	
	/**
	 * @return the should_pay
	 */
	public String getShould_pay() {
		return should_pay;
	}


	/**
	 * @param should_pay the should_pay to set
	 */
	public void setShould_pay(String should_pay) {
		this.should_pay = should_pay;
	}


	
	/**
	 * @return the err
	 */
	public String getErr() {
		return err;
	}


	/**
	 * @param err the err to set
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
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * @return the order_query_url
	 */
	public String getOrder_query_url() {
		return order_query_url;
	}


	/**
	 * @param order_query_url the order_query_url to set
	 */
	public void setOrder_query_url(String order_query_url) {
		this.order_query_url = order_query_url;
	}


	/**
	 * @return the refre
	 */
	public String getRefre() {
		return refre;
	}


	/**
	 * @param refre the refre to set
	 */
	public void setRefre(String refre) {
		this.refre = refre;
	}


	/**
	 * @return the weixin_url
	 */
	public String getWeixin_url() {
		return weixin_url;
	}


	/**
	 * @param weixin_url the weixin_url to set
	 */
	public void setWeixin_url(String weixin_url) {
		this.weixin_url = weixin_url;
	}


	/**
	 * Unlike the other parsers, msg and the data object are required whatever err holds. Invalid
	 * JSON or any missing key returns null, so a non-null result has all six fields read.
	 */
	public static JaldaroWechatOrderData getData(String result) {
		JaldaroWechatOrderData data = new JaldaroWechatOrderData();
		try {
			JSONObject jsonObject = new JSONObject(result);
			data.err = jsonObject.getString("err");
			data.msg = jsonObject.getString("msg");
			JSONObject jsData = jsonObject.getJSONObject("data");
			data.order_query_url = jsData.getString("order_query_url");
			data.refre = jsData.getString("refre");
			data.weixin_url = jsData.getString("weixin_url");
			data.should_pay = jsData.getString("should_pay");
			
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
