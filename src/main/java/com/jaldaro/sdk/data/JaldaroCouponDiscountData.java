package com.jaldaro.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response model for pay/get-amount (applying a coupon): data.can_use ("0" = usable),
 * data.use_msg (why not), and the figures data.price, data.discount, data.cash_deduct,
 * data.amount (prices in cents, as text).
 */
public class JaldaroCouponDiscountData extends JaldaroBaseData {
	private String can_use;
	private String use_msg;
	private String price;
	private String discount;
	private String cash_deduct;
	private String amount;
	public String getCan_use() {
		return can_use;
	}
	public String getUse_msg() {
		return use_msg;
	}
	public String getPrice() {
		return price;
	}
	public String getDiscount() {
		return discount;
	}
	public String getCash_deduct() {
		return cash_deduct;
	}
	public String getAmount() {
		return amount;
	}
	/**
	 * Only text that is not JSON, a missing err, or an err other than "0" without msg returns
	 * null. When err is "0", msg stays null, and a failure inside data is swallowed: the
	 * fields read before it keep their values, the rest stay unset.
	 */
	public static JaldaroCouponDiscountData getData(String result) {
		JaldaroCouponDiscountData data = new JaldaroCouponDiscountData();
		try {
			JSONObject jsonObject = data.parse(result);
			if (data.err.equals("0")) {
				try {
					JSONObject jsData = jsonObject.getJSONObject("data");
					data.can_use = jsData.getString("can_use");
					data.use_msg = jsData.getString("use_msg");
					data.price = jsData.getString("price");
					data.discount = jsData.getString("discount");
					data.cash_deduct = jsData.getString("cash_deduct");
					data.amount = jsData.getString("amount");
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
