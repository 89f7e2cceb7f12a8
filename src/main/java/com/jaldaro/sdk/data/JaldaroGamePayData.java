/*
 * Parses the reply to a game payment request into one object: top-level err and msg, the strings
 * under data.info such as price, cash and order_no, a couponsData list from info.coupons and a
 * payTypeData list from info.optional_paytype. getData reads them in that order and needs every
 * key, so a reply missing any of them yields null rather than a partial result. Amounts stay as
 * the strings the server sent; no arithmetic happens here.
 */
package com.jaldaro.sdk.data;

import com.jaldaro.sdk.util.JaldaroAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built either by getData or through the setters; the two lists are the only non-string state.
 */
public class JaldaroGamePayData {

	private String err;
	private String msg;
	private String product_name;// 商品名称
	private String price;// 价格
	private String coupons_num;// 可用优惠券数量
	private String cash;// 用户剩余结余款
	private String cash_deduct;
	private String amount;
	private String order_no;// 订单号
	private String discount;// 折扣
	/**
	 * On a hand-built object both lists are null until set, but a successful getData always
	 * assigns them, empty when the JSON arrays are empty.
	 */
	private List<payTypeData> typeData;// 选择支付方式类型Data
	private List<couponsData> couponsData;// 优惠券Data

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

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoupons_num() {
		return coupons_num;
	}

	public void setCoupons_num(String coupons_num) {
		this.coupons_num = coupons_num;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCash_deduct() {
		return cash_deduct;
	}

	public void setCash_deduct(String cash_deduct) {
		this.cash_deduct = cash_deduct;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public List<payTypeData> getTypeData() {
		return typeData;
	}

	public void setTypeData(List<payTypeData> typeData) {
		this.typeData = typeData;
	}

	public List<couponsData> getCouponsData() {
		return couponsData;
	}

	public void setCouponsData(List<couponsData> couponsData) {
		this.couponsData = couponsData;
	}

	public static JaldaroGamePayData getData(String result) {
		JaldaroGamePayData data = new JaldaroGamePayData();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			// There is no branch on err here, unlike the untying and real-name parsers, so even a
			// failure reply must carry a full data.info block or the result is null.
			data.err = jsonObject.getString("err");

			data.msg = jsonObject.getString("msg");

			JSONObject jsData = jsonObject.getJSONObject("data");
			// All payment fields live one level deeper, under data.info, not directly under data.
			JSONObject jsInfo = jsData.getJSONObject("info");
			data.product_name = jsInfo.getString("product_name");
			data.price = jsInfo.getString("price");
			data.coupons_num = jsInfo.getString("coupons_num");
			data.cash = jsInfo.getString("cash");
			data.cash_deduct = jsInfo.getString("cash_deduct");
			data.amount = jsInfo.getString("amount");
			data.order_no = jsInfo.getString("order_no");
			data.discount = jsInfo.getString("discount");
			// coupons must be present as an array even when there are none; a missing key throws
			// and the whole result becomes null.
			JSONArray jsCoupon = jsInfo.getJSONArray("coupons");

			List<couponsData> couponList = new ArrayList<couponsData>();

			// Every listed key is required for each entry, so one incomplete coupon makes getData
			// return null; for example, three coupons where the second lacks condition gives null,
			// not two coupons.
			for (int i = 0; i < jsCoupon.length(); i++) {
				couponsData couponsData = new JaldaroGamePayData.couponsData();
				couponsData.setCoupon_user_id(jsCoupon.getJSONObject(i).getString("coupon_user_id"));
				couponsData.setName(jsCoupon.getJSONObject(i).getString("name"));
				couponsData.setType(jsCoupon.getJSONObject(i).getString("type"));
				couponsData.setGame_type(jsCoupon.getJSONObject(i).getString("game_type"));
				couponsData.setSend_type(jsCoupon.getJSONObject(i).getString("send_type"));
				String str_start = jsCoupon.getJSONObject(i).getString("validate_start");
				// Start and end dates pass through JaldaroAppUtils.strToDateLong and back through
				// dateToStrLong before storage, so the stored text is whatever that round trip
				// yields rather than the raw server string.
				couponsData.setValidate_start(JaldaroAppUtils.dateToStrLong(JaldaroAppUtils.strToDateLong(str_start)));
				String str_end = jsCoupon.getJSONObject(i).getString("validate_end");
				couponsData.setValidate_end(JaldaroAppUtils.dateToStrLong(JaldaroAppUtils.strToDateLong(str_end)));
				couponsData.setValue(jsCoupon.getJSONObject(i).getString("value"));
				couponsData.setCondition(jsCoupon.getJSONObject(i).getString("condition"));

				couponList.add(couponsData);
			}
			data.couponsData = couponList;

			// optional_paytype is required like coupons; type_code is stored as paytype and
			// type_desc as paytype_desc, since the JSON names differ from the field names.
			JSONArray jsPayType = jsInfo.getJSONArray("optional_paytype");
			List<payTypeData> typeList = new ArrayList<payTypeData>();
			for (int j = 0; j < jsPayType.length(); j++) {
				payTypeData payTypeData = new JaldaroGamePayData.payTypeData();
				payTypeData.setPaytype(jsPayType.getJSONObject(j).getString("type_code"));
				payTypeData.setPaytype_desc(jsPayType.getJSONObject(j).getString("type_desc"));

				typeList.add(payTypeData);
			}
			data.typeData = typeList;
		} catch (JSONException e) {
			// Any JSONException from the nested reads lands here, discarding lists already built.
			data = null;
		}

		return data;
	}

	/**
	 * One coupon as the server sent it; every field is a string, including value, condition and
	 * the reformatted validity dates.
	 */
	public static class couponsData {
		private String coupon_user_id;
		private String name;
		private String type;
		private String game_type;
		private String send_type;
		private String validate_start;
		private String validate_end;
		private String value;
		private String condition;

		public String getCoupon_user_id() {
			return coupon_user_id;
		}

		public void setCoupon_user_id(String coupon_user_id) {
			this.coupon_user_id = coupon_user_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getGame_type() {
			return game_type;
		}

		public void setGame_type(String game_type) {
			this.game_type = game_type;
		}

		public String getSend_type() {
			return send_type;
		}

		public void setSend_type(String send_type) {
			this.send_type = send_type;
		}

		public String getValidate_start() {
			return validate_start;
		}

		public void setValidate_start(String validate_start) {
			this.validate_start = validate_start;
		}

		public String getValidate_end() {
			return validate_end;
		}

		public void setValidate_end(String validate_end) {
			this.validate_end = validate_end;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

	}

	/**
	 * One selectable payment method: the server's type code and its display description.
	 */
	public static class payTypeData {
		private String paytype;
		private String paytype_desc;

		public String getPaytype() {
			return paytype;
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getPaytype_desc() {
			return paytype_desc;
		}

		public void setPaytype_desc(String paytype_desc) {
			this.paytype_desc = paytype_desc;
		}
	}

}
