/*
 * Account top-up screen where the user picks one of six preset amounts or types a custom one, then
 * chooses a pay method with two checkboxes that act as one choice. The amount and payType fields
 * hold the current choice. The tile, checkbox and focus listeners set up in initView rewrite them.
 * A positive amount lets the recharge button call getOrderString. alipay() runs payV2 on its own
 * thread, and the result comes back through mAliPayHandler, which shows a toast and leaves the
 * screen on success.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.data.JaldaroPayResult;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账户余额充值Fragment
 *
 */
@SuppressLint({ "NewApi" })
public class JaldaroAccountRechargeFragment extends JaldaroBaseFragment{
	
	private ExecutorService executorService;
	
	private ImageView ivBack;
	private CheckBox cbWechat;
	private CheckBox cbAlipay;
	private EditText edtRechargeNum;
	private LinearLayout llRechargeOne;
	private LinearLayout llRechargeTwo;
	private LinearLayout llRechargeThree;
	private LinearLayout llRechargeFour;
	private LinearLayout llRechargeFive;
	private LinearLayout llRechargeSix;
	private Button btnRecharge;
	
	private RelativeLayout layoutMain;
	private Handler mHandler;
	private JaldaroRefreshLoading refreshLoading;
	
	
	// Kept as a string so it can come straight from the edit text; the recharge button parses it
	// and goes on only when it is above zero.
	private String amount = "0";						//充值金额
	private String payType = "1";						//支付方式: "1" 支付宝, "2" 微信
	
	//阿里支付
	private static final int SDK_PAY_FLAG = 1001;
	// Passed to payV2 by payRunnable on its worker thread, so it must be filled in before alipay()
	// starts.
	private String orderString;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_account_recharge"), container, false);	
		initView(view);
		initData();
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		
		layoutMain = (RelativeLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "recharge_container"));
		ivBack = (ImageView) view.findViewById(JaldaroUtil.getId(getActivity(), "back"));
		llRechargeOne = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_one"));
		llRechargeTwo = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_two"));
		llRechargeThree = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_three"));
		llRechargeFour = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_four"));
		llRechargeFive = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_five"));
		llRechargeSix = (LinearLayout) view.findViewById(JaldaroUtil.getId(getActivity(), "ll_recharge_six"));
		edtRechargeNum = (EditText) view.findViewById(JaldaroUtil.getId(getActivity(), "edt_recharge_num"));
		cbWechat = (CheckBox) view.findViewById(JaldaroUtil.getId(getActivity(), "cb_wechat"));
		cbAlipay = (CheckBox) view.findViewById(JaldaroUtil.getId(getActivity(), "cb_alipay"));
		btnRecharge = (Button) view.findViewById(JaldaroUtil.getId(getActivity(), "btn_recharge"));
		
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// All six preset tiles follow one pattern: clear the edit focus, select only this tile,
		// then set amount to its preset (50, 100, 200, 500, 1000 or 2000). Clearing focus fires
		// the focus listener below, which empties the custom field before the preset is stored.
		llRechargeOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(true);
				llRechargeTwo.setSelected(false);
				llRechargeThree.setSelected(false);
				llRechargeFour.setSelected(false);
				llRechargeFive.setSelected(false);
				llRechargeSix.setSelected(false);
				amount = "50";
			}
		});
		
		llRechargeTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(false);
				llRechargeTwo.setSelected(true);
				llRechargeThree.setSelected(false);
				llRechargeFour.setSelected(false);
				llRechargeFive.setSelected(false);
				llRechargeSix.setSelected(false);
				amount = "100";
			}
		});
		
		llRechargeThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(false);
				llRechargeTwo.setSelected(false);
				llRechargeThree.setSelected(true);
				llRechargeFour.setSelected(false);
				llRechargeFive.setSelected(false);
				llRechargeSix.setSelected(false);
				amount = "200";
			}
		});
		
		llRechargeFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(false);
				llRechargeTwo.setSelected(false);
				llRechargeThree.setSelected(false);
				llRechargeFour.setSelected(true);
				llRechargeFive.setSelected(false);
				llRechargeSix.setSelected(false);
				amount = "500";
			}
		});
		
		llRechargeFive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(false);
				llRechargeTwo.setSelected(false);
				llRechargeThree.setSelected(false);
				llRechargeFour.setSelected(false);
				llRechargeFive.setSelected(true);
				llRechargeSix.setSelected(false);
				amount = "1000";
			}
		});
		
		llRechargeSix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRechargeNum.clearFocus();
				llRechargeOne.setSelected(false);
				llRechargeTwo.setSelected(false);
				llRechargeThree.setSelected(false);
				llRechargeFour.setSelected(false);
				llRechargeFive.setSelected(false);
				llRechargeSix.setSelected(true);
				amount = "2000";
			}
		});
		
		// The two boxes act like radio buttons: each click forces its own box checked and the
		// other unchecked, so tapping a box that is already checked does not clear it.
		cbWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payType = "2";
				cbAlipay.setChecked(false);
				cbWechat.setChecked(true);
			}
		});
		cbAlipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payType = "1";
				cbAlipay.setChecked(true);
				cbWechat.setChecked(false);
			}
		});
		edtRechargeNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus every tile is deselected and amount takes the field's text at
				// that moment, which is normally empty because losing focus clears it.
				if(hasFocus){
					amount = edtRechargeNum.getText().toString();
					llRechargeOne.setSelected(false);
					llRechargeTwo.setSelected(false);
					llRechargeThree.setSelected(false);
					llRechargeFour.setSelected(false);
					llRechargeFive.setSelected(false);
					llRechargeSix.setSelected(false);
				}else{
					// Losing focus, for example because a tile was tapped, discards a typed custom
					// amount.
					edtRechargeNum.setText("");
				}	
			}
		});
		
		// Custom input is limited to digits and a dot, with no digits after the dot, up to 5000;
		// see CashierInputFilter.
		InputFilter[] filters = { new CashierInputFilter() };
		edtRechargeNum.setFilters(filters);
		
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isEmpty is checked first so parseDouble never sees an empty string; the initial
				// "0" fails the > 0 test, so nothing happens until an amount is chosen.
				if(!TextUtils.isEmpty(amount) && Double.parseDouble(amount)>0){
					getOrderString();
				}
			}
		});
		
	}

	

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		mHandler = new Handler();
		// The loading overlay attaches to layoutMain, so initView must run before initData.
		refreshLoading = new JaldaroRefreshLoading(getActivity(), layoutMain);
		// Shared executor from JaldaroMyExecutorService, not owned by this fragment.
		executorService = JaldaroMyExecutorService.getExecutorService();
		cbAlipay.setChecked(false);
		cbWechat.setChecked(true);
	}
	
	private void getOrderString() {
		
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
	}
	// Returning "" drops the typed text. Returning dest.subSequence(dstart, dend) keeps the text
	// that would have been replaced, so the edit has no effect. The last return accepts the input.
	public class CashierInputFilter implements InputFilter {

		Pattern mPattern;

		private static final int MAX_VALUE = 5000;
		/**
		 * Zero digits are allowed after the dot, so once a "." is present nothing can be typed
		 * after it.
		 */
		private final static int POINTER_LENGTH = 0;
		private final static String POINTER = ".";
		private static final String ZERO = "0";

		public CashierInputFilter() {
			mPattern = Pattern.compile("([0-9]|\\.)*");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			String sourceText = source.toString();
			String destText = dest.toString();

			//验证删除等按键
			if (TextUtils.isEmpty(sourceText)) {
				// An empty source is a deletion; returning "" lets it remove the selected range.
				return "";
			}
			
			//验证输入格式
			Matcher matcher = mPattern.matcher(source);
			
			
			if(destText.contains(POINTER)){
				
				if (!matcher.matches()) {
					return "";
				}
				
				if (POINTER.equals(source)) { // 只允许一次 "."
					return "";
				}
				
				//验证小数点精度，保证小数点后只能输入POINTER_LENGTH位小数
				int index = destText.indexOf(POINTER);
				// Distance from the dot to the end of the replaced range. Example: with dest "12."
				// the dot index is 2; typing at the end gives dend 3 and length 1 > 0, so the
				// input is refused. Typing before the dot gives a negative length and passes.
				int length = dend - index;
				if (length > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}else{
				if (!matcher.matches()) {
					return "";
				}
				if (POINTER.equals(source)&&TextUtils.isEmpty(destText)) { // 不能一开始输入 "."
					return "";
				}
				// A lone "0" can only be followed by a dot, so "05" is refused.
				if(ZERO.equals(destText)&&!POINTER.equals(sourceText)){		//输入为0时，只能通过输入"."来达成有效输入
					return "";
				}
			}
			
			// Parses dest followed by the new text as if it were typed at the end, wherever the
			// cursor actually is.
			Double amount = Double.parseDouble(destText+ sourceText);

			//验证最高金额
			if (amount> MAX_VALUE) {
				Toast.makeText(getActivity(), "最多" + MAX_VALUE + "元", Toast.LENGTH_SHORT).show();
				return dest.subSequence(dstart, dend);
			}
			
			// For a plain insertion dstart equals dend, so this returns just the typed text.
			return dest.subSequence(dstart, dend) + sourceText;
		}

	}
	
	/**
	 * 阿里支付
	 * 
	 */
	Runnable payRunnable = new Runnable() {

		// payV2 blocks until the payment flow ends, so this runs on the thread from alipay(); the
		// result map is handed back to the handler as a message.
		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(getActivity());
			// 调用支付接口，获取支付结果
			Map<String, String> result = alipay.payV2(orderString, true);

			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mAliPayHandler.sendMessage(msg);
		}
	};
	
	private void alipay() {
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	// The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	// normally the main thread, where toasts and fragment transactions are allowed.
	@SuppressLint("HandlerLeak")
	private Handler mAliPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				JaldaroPayResult payResult = new JaldaroPayResult((Map<String, String>) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_SHORT).show();
					// On success the screen also closes, through the same broadcast-and-pop path
					// as the back button.
					onBackPressed();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(getActivity(), "充值结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "充值失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 处理fragment返回
	 */
	public boolean onBackPressed() {
		// Broadcasts the com.gasFragment action with tag "binding", then pops this fragment off
		// the back stack; returning true marks the back press as handled, unlike the base class.
		Intent mIntent = new Intent();
		mIntent.setAction("com.gasFragment");
		mIntent.putExtra("tag", "binding");
		getActivity().sendBroadcast(mIntent);
		getFragmentManager().popBackStack();
        return true;
	}

}
