/*
 * Binds a list of coupon records to rows of a layout looked up by name, filling price, title,
 * condition, game range and validity text. A coupon whose type is "2" shows tv2 and hides tv1, and
 * every other type does the reverse. Tapping a row's tv_use passes that coupon's user id, name and
 * send type to the listener given to setOnUseClick.
 */
package com.jaldaro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaro.sdk.data.JaldaroGamePayData;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.List;

public class JaldaroCashCouponAdapter extends BaseAdapter {
	/**
	 * A null list only makes getCount return 0; getItem and getView index it directly, so they
	 * need a non-null list holding the position.
	 */
	private List<JaldaroGamePayData.couponsData> list; // 优惠券数据源
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set through setOnUseClick; it has to be set before any tv_use is tapped, because onClick
	 * calls it without a null check.
	 */
	private OnUseListener listener;

	public JaldaroCashCouponAdapter(Context context,
									  List<JaldaroGamePayData.couponsData> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// Reuses a recycled row as is, so every view below is set again on each bind to overwrite
		// the previous coupon's values.
		if (convertView == null) {

			v = inflater.inflate(JaldaroUtil.getLayoutId(context,
					"jaldaro_coupon_item"), null);
		} else {
			v = convertView;
		}

		TextView tv1 = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv1"));
		TextView tv2 = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv2"));
		TextView tv_coupon_price = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_coupon_price"));
		TextView tv_use = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_use"));
		TextView tv_coupon_title = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_coupon_title"));
		TextView tv_coupon_describe = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_coupon_describe"));
		TextView tv_coupon_range = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_coupon_range"));
		TextView tv_coupon_time = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_coupon_time"));

		// Compares as a string on getType(), so a coupon must carry a non-null type; both
		// visibilities are set so a recycled row never keeps the other branch's state.
		if(list.get(position).getType().equals("2")){
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
		}else{
			tv2.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
		}
		tv_coupon_price.setText(list.get(position).getValue());
		tv_coupon_title.setText(list.get(position).getName());
			tv_coupon_describe.setText(list.get(position).getCondition());
			tv_coupon_range.setText(list.get(position).getGame_type());
		// Joins the two validity fields with "~" exactly as received, with no parsing or
		// reformatting, giving "start~end".
		String coupontime = list.get(position).getValidate_start()+"~"+list.get(position).getValidate_end();
		tv_coupon_time.setText(coupontime);
		// A fresh listener replaces the recycled row's one on each bind; it reads the list again
		// at tap time, so it sees the coupon at that position when tapped.
		tv_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(list.get(position).getCoupon_user_id(),list.get(position).getName(),list.get(position).getSend_type());
			}
		});

		return v;
	}

	public interface OnUseListener {
		void onClick(String couponUserId,String title,String sendType);
	}

	public void setOnUseClick(OnUseListener listener) {
		this.listener = listener;
	}

}
