/*
 * Runs the in-game checkout screen. It loads an order for the price and role passed in the
 * launching intent, lets the player pick a coupon or spend platform balance, and then places the
 * order with the chosen pay type. Each server call follows one pattern: a get method checks the
 * session and submits a runnable to the shared executor. The matching initNetData method posts the
 * request and parses the reply into a field and a static status code, and the runnable posts UI
 * work back through mHandler. A placed order then goes to the Alipay SDK, to
 * JaldaroPayWechatActivity, to a QR dialog polled by a timer, or straight to success, with results
 * reported through JaldaroConstant.mCallBack.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jaldaro.sdk.custom.JaldaroMyConfirmDialog;
import com.jaldaro.sdk.custom.JaldaroPayFinishedDialog;
import com.jaldaro.sdk.custom.JaldaroRefreshLoading;
import com.jaldaro.sdk.custom.JaldaroScanPayDialog;
import com.jaldaro.sdk.data.JaldaroAlipayOrderData;
import com.jaldaro.sdk.data.JaldaroBaseData;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroCouponDiscountData;
import com.jaldaro.sdk.data.JaldaroGamePayData;
import com.jaldaro.sdk.data.JaldaroPayResult;
import com.jaldaro.sdk.data.JaldaroScanAlipayOrderData;
import com.jaldaro.sdk.data.JaldaroScanWechatOrderData;
import com.jaldaro.sdk.data.JaldaroWechatOrderData;
import com.jaldaro.sdk.util.JaldaroHttpManager;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Expects the launching intent to carry the string extras price, serverId, serverName, roleId,
 * roleName, productName, productDec and extend. They are forwarded unchanged to the order request
 * and to the coupon screen.
 */
public class JaldaroPayActivity extends Activity {
    private Context context;
    private RelativeLayout layoutVouchers;//点击兑换的布局
    private Handler mHandler;
    /**
     * Status codes come in groups of three, one group per request kind, and each group is only
     * compared against its own static status field. Because the verification group is held in
     * loadStatusVerOrder, its reuse of 301 to 303 from the pay-order group does not mix the two
     * up.
     */
    private static final int LOADING = 101;
    private static final int LOADERROR = 102;
    private static final int LOADSUCCESS = 103;
    private static final int LOADINGCOUPON = 201;
    private static final int LOADERRORCOUPON = 202;
    private static final int LOADSUCCESSCOUPON = 203;
    private static final int LOADINGPAYORDER = 301;
    private static final int LOADERRORPAYORDER = 302;
    private static final int LOADSUCCESSPAYORDER = 303;
    private static final int LOADINGVERORDER = 301;
    private static final int LOADERRORVERORDER = 302;
    private static final int LOADSUCCESSVERORDER =303;
    private JaldaroRefreshLoading refreshLoading;
    private ExecutorService executorService ;

    /**
     * These fields are static, so every instance of this class shares them. Each background
     * runnable sets its field to the loading code, lets its initNetData method overwrite it, then
     * reads it back. If a reply parses to null, the loading code stays, and the runnable takes its
     * failure branch.
     */
    private static int loadStatus;
    private static int loadStatusCoupon;
    private static int loadStatusPayOrder;
    private static int loadStatusVerOrder;

    /**
     * Stays empty until the server accepts a chosen coupon. The pay buttons send whatever this
     * holds at the moment they are tapped, and clearing the coupon on the coupon screen sets it
     * back to empty.
     */
    private  String couponId="" ;//优惠券ID
    /**
     * Kept in step with checkBoxDeduction by its listener and sent with every order request, so
     * the deduction choice counts as it stands when a pay button is tapped.
     */
    private String useCash = "0";//抵扣时为1；
    private LinearLayout layoutPay;//布局
    private CheckBox checkBoxDeduction;//抵扣框
    private TextView tvBack;//返回
    private TextView tvDeduction;//平台币抵扣
    private TextView tvLabour;//手续费
    private TextView tvActualPrice;//实际价格
    private TextView tvAvailableVouchers;//可用优惠券
    private TextView tvProp;//道具
    private TextView tvCurrencyDeduction;//货币抵扣
    private TextView tvNeedPay;//需支付
    private TextView tvAlipay;
    private TextView tvWechat;
    private TextView tvScanAlipay;
    private TextView tvScanWechat;
    private TextView payType1;
    private LinearLayout payType2;
    /**
     * Both values are in whole currency units: the server's hundredths divided by 100, so an
     * amount of "1250" gives 12.5. mNeedPay leaves out the balance deduction, and the checkbox
     * listener subtracts mCashDeduct from it when the box is checked.
     */
    private double mNeedPay;
    private double mCashDeduct;

   private String price;
   private String serverId;
   private String serverName;
   private String roleId;
   private String roleName;
   private String productName;
   private String productDec;
   private  String extend;

    /**
     * Set by the pay button tapped last: "11" from tvAlipay, "22" from tvWechat, "31" and "32"
     * from the two scan buttons, and "0" from payType1. The same string later picks both the reply
     * parser and the follow-up step.
     */
    private String paytype;
    private String orderString;
    /**
     * Each of these holds the last parsed reply of its request. It is written on an executor
     * thread and read in runnables that are posted to mHandler after the write.
     */
    private JaldaroGamePayData mGamePayData;
    private JaldaroCouponDiscountData mCouponData;
    private JaldaroAlipayOrderData mAlipayOrderData;
    private JaldaroWechatOrderData mWechatOrderData;
    private JaldaroBaseData mBaseData;
    private JaldaroBaseData mVerOrderData;
    private JaldaroScanAlipayOrderData mScanAlipayOrderData;
    private JaldaroScanWechatOrderData mScanWechatOrderData;
    /**
     * Written when a scan dialog opens and read by the timer task on every poll, so they point at
     * the most recently placed scan order.
     */
    private String orderQueryUrl;
    private String scanPayType;

    private JaldaroScanPayDialog scanPayDialog;

    /**
     * Message code that payRunnable uses to hand the Alipay result map to mAliPayHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the framework throws.
        // The fullscreen flag, together with hideBottomUIMenu, hides both system bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Layout and view ids are looked up by resource name through JaldaroUtil, so the names
        // used here and in init must match the resource names exactly.
        this.setContentView(JaldaroUtil.getLayoutId(JaldaroPayActivity.this,"jaldaro_activity_pay"));//布局文件
        // Created on the main thread, so runnables that background work posts here run on the UI
        // thread. Every view update after a network call goes through it.
        mHandler=new Handler();
        RelativeLayout layoutMain = (RelativeLayout) findViewById(JaldaroUtil.getId(JaldaroPayActivity.this,"pay_container"));
        refreshLoading = new JaldaroRefreshLoading(JaldaroPayActivity.this, layoutMain);
        // Shared pool from JaldaroMyExecutorService; every network call in this class is submitted
        // to it rather than to a thread this activity owns.
        executorService =  JaldaroMyExecutorService.getExecutorService();

        // context must be set before init() runs, because init passes it to every id lookup and to
        // the confirm dialog.
        JaldaroPayActivity.this.context=JaldaroPayActivity.this;
        // An extra missing from the intent comes back as null and is passed on as null, both to
        // the order request and to the coupon screen.
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        serverId = intent.getStringExtra("serverId");
        serverName =  intent.getStringExtra("serverName");
        roleId = intent.getStringExtra("roleId");
        roleName = intent.getStringExtra("roleName");
        productName = intent.getStringExtra("productName");
        productDec = intent.getStringExtra("productDec");
        extend = intent.getStringExtra("extend");

        hideBottomUIMenu();//隐藏手机下方虚拟导航键

        // init has to bind the views before getOrderData runs, because the runnables that
        // getOrderData posts write into those views.
        init();

        //获得后台固定支付接口的信息，初始信息
        getOrderData(price, serverId,serverName,roleId, roleName, productName, productDec, extend,"1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the INVISIBLE state set when the coupon screen opens, so the pay panel reappears
        // on return whether or not a coupon was picked.
        layoutPay.setVisibility(View.VISIBLE);

    }
    /**
     * 隐藏手机下方虚拟导航键
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // On API 12 to 18 the decor view is given View.GONE as its system UI visibility. API
            // 11 and below fall through both branches untouched.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From API 19 on, sticky immersive mode hides the navigation and status bars, and
            // hides them again shortly after a swipe brings them back.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void init() {

        layoutPay = (LinearLayout)findViewById(JaldaroUtil.getId(context, "layout_pay"));
        tvBack = (TextView)findViewById(JaldaroUtil.getId(context,"tv_back"));
        tvProp = (TextView) findViewById(JaldaroUtil.getId(context, "tv_prop"));
        tvActualPrice = (TextView) findViewById(JaldaroUtil.getId(context, "tv_actual_price"));
        tvAvailableVouchers = (TextView) findViewById(JaldaroUtil.getId(context, "tv_available_vouchers"));
        layoutVouchers = (RelativeLayout) findViewById(JaldaroUtil.getId(context, "layout_vouchers"));
        checkBoxDeduction = (CheckBox) findViewById(JaldaroUtil.getId(context, "check_box_deduction"));
        tvDeduction = (TextView) findViewById(JaldaroUtil.getId(context, "tv_deduction"));
        tvCurrencyDeduction = (TextView) findViewById(JaldaroUtil.getId(context, "tv_currency_deduction"));
        tvLabour = (TextView) findViewById(JaldaroUtil.getId(context, "tv_labour"));
        tvNeedPay = (TextView) findViewById(JaldaroUtil.getId(context, "tv_need_pay"));
        tvAlipay = (TextView) findViewById(JaldaroUtil.getId(context, "tv_alipay"));
        tvWechat = (TextView) findViewById(JaldaroUtil.getId(context, "tv_wechat"));
        tvScanAlipay = (TextView) findViewById(JaldaroUtil.getId(context, "tv_scan_alipay"));
        tvScanWechat = (TextView) findViewById(JaldaroUtil.getId(context, "tv_scan_wechat"));
        payType1 = (TextView) findViewById(JaldaroUtil.getId(context, "pay_type1"));
        payType2 = (LinearLayout) findViewById(JaldaroUtil.getId(context, "pay_type2"));

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this dialog, doConfirm only dismisses it and keeps the player paying.
                // doCancel is the path that reports the close to the caller and finishes the
                // activity.
                final JaldaroMyConfirmDialog confirmDialog=new JaldaroMyConfirmDialog(context,"交易未完成，是否确认退出？","继续支付","确认退出");
                confirmDialog.show();
                confirmDialog.setClicklistener(new JaldaroMyConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                        JaldaroConstant.mCallBack.JaldaroPayClose();
                        JaldaroPayActivity.this.finish();

                    }
                });
            }
        });
        layoutVouchers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking first fires the checkbox listener, which sets useCash back to "0" and
                // shows the undeducted total, so the coupon result is applied to the plain
                // figures.
                if (checkBoxDeduction.isChecked()) {
                    checkBoxDeduction.setChecked(false);
                }
                // The coupon screen gets the same order fields the order request used, and it
                // returns its choice through onActivityResult under request code 1001.
                Intent intent = new Intent(JaldaroPayActivity.this, JaldaroCashCouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("price", price);
                bundle.putString("serverId", serverId);
                bundle.putString("serverName", serverName);
                bundle.putString("roleId", roleId);
                bundle.putString("roleName", roleName);
                bundle.putString("productName", productName);
                bundle.putString("productDec", productDec);
                bundle.putString("extend", extend);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
                // INVISIBLE keeps the panel's space in the layout; onResume shows the panel again
                // when this activity comes back to the front.
                layoutPay.setVisibility(View.INVISIBLE);

            }
        });
        checkBoxDeduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with mNeedPay at 12.5 and mCashDeduct at 2.5, sub gives 10.0, so the
                // screen shows ¥10.0 along with the pay-type buttons. If mCashDeduct were 12.5,
                // the result would be 0.0 and payType1 would replace them.
                if(checkBoxDeduction.isChecked())
                {
                    useCash = "1";
                    tvNeedPay.setText("¥"+ sub(mNeedPay,mCashDeduct));
                    // A remainder of zero or less shows payType1, whose order goes out with
                    // paytype "0". A remainder above zero shows the pay-type buttons in payType2.
                    if(sub(mNeedPay,mCashDeduct) >0)
                    {
                        payType1.setVisibility(View.GONE);
                        payType2.setVisibility(View.VISIBLE);
                    }
                    else {
                        payType1.setVisibility(View.VISIBLE);
                        payType2.setVisibility(View.GONE);
                    }

                }
                else
                {
                    // Unchecked falls back to mNeedPay alone, and the same zero test chooses
                    // between payType1 and payType2.
                    useCash = "0";
                    tvNeedPay.setText("¥"+mNeedPay);
                    if(mNeedPay >0)
                    {
                        payType1.setVisibility(View.GONE);
                        payType2.setVisibility(View.VISIBLE);
                    }
                    else {
                        payType1.setVisibility(View.VISIBLE);
                        payType2.setVisibility(View.GONE);
                    }
            }
            }
        });
        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only records the pay type and requests an order; couponId and useCash
                // are read as they stand when it is tapped.
                paytype = "11";
                getPayOrderData(paytype, couponId);
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytype = "22";
                getPayOrderData(paytype, couponId);
            }
        });
        tvScanAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytype = "31";
                getPayOrderData(paytype, couponId);
            }
        });
        tvScanWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytype = "32";
                getPayOrderData(paytype, couponId);
            }
        });
        payType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paytype "0" is used when nothing is left to pay. It falls through to
                // JaldaroBaseData parsing, and a successful response goes straight to the
                // success callback.
                paytype = "0";
                // The order for this button carries the current couponId and useCash, like the
                // other pay buttons.
                getPayOrderData(paytype, couponId);

            }
        });

    }
    //两个数字-法
    public static double sub(double v1,double v2){
        // Each double goes through Double.toString before the BigDecimal subtraction, so the
        // decimal values shown on screen subtract exactly. For example, sub(0.3, 0.1) gives 0.2,
        // whereas 0.3 - 0.1 in plain double arithmetic gives 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * payV2 blocks until the payment flow returns, so it runs on a new thread and never on the
     * main thread. orderString must be set before this call.
     */
    private void alipay() {
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(JaldaroPayActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderString, true);
            // The result map goes to the main thread through mAliPayHandler, where it is safe to
            // touch views and finish the activity.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mAliPayHandler.sendMessage(msg);
        }
    };
    //打开activity请求返回接口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the coupon screen, and only RESULT_OK with extras changes the
        // selection, once the order has loaded: both branches below read mGamePayData.
        if(requestCode==1001&&resultCode== Activity.RESULT_OK)
        {
            // Any other request code or result code leaves the coupon and the figures unchanged.
            if (data!=null&&mGamePayData!=null)
            {
                Bundle bundle = data.getExtras();
                String chosenId = bundle.getString("coupon_id");
                String couponName = bundle.getString("coupon_name");
                String sendType =bundle.getString("send_type");
                // When coupon id, name and send type are all empty, the coupon was cleared. The
                // base figures from mGamePayData are restored and no coupon is sent, instead of
                // asking the server for a discount.
                if(chosenId.equals("")&&couponName.equals("")&&sendType.equals(""))
                {
                    couponId = chosenId;
                    // These are the same figures as the initial load. Amounts arrive in
                    // hundredths, so "1250" shows as ¥ 12.5, and the labour fee line is hidden
                    // because no coupon is applied.
                    tvActualPrice.setText("¥ "+Double.parseDouble(mGamePayData.getAmount()) / 100.00+"("+mGamePayData.getDiscount()+"折)");
                    tvAvailableVouchers.setText(mGamePayData.getCoupons_num() + "张");
                    tvCurrencyDeduction.setText("-¥ "+Double.parseDouble(mGamePayData.getCash_deduct()) / 100);
                    tvDeduction.setText("平台币抵扣 (当前余额：" + mGamePayData.getCash()+")");
                    tvNeedPay.setText("¥ " + Double.parseDouble(mGamePayData.getAmount()) / 100);
                    mNeedPay = Double.parseDouble(mGamePayData.getAmount()) / 100;
                    if(mNeedPay >0)
                    {
                        payType1.setVisibility(View.GONE);
                        payType2.setVisibility(View.VISIBLE);
                    }
                    else {
                        payType1.setVisibility(View.VISIBLE);
                        payType2.setVisibility(View.GONE);
                    }
                    // mCashDeduct is reset as well, so a later tick of the deduction box subtracts
                    // the base deduction rather than a coupon's.
                    mCashDeduct = Double.parseDouble(mGamePayData.getCash_deduct()) / 100;
                    tvLabour.setVisibility(View.INVISIBLE);
                }
                else {
                    // A picked coupon is not applied here. The server prices it against the loaded
                    // order amount and order number, and couponId changes only if the server
                    // accepts it.
                    getCouponDiscountData(mGamePayData.getAmount(), chosenId, mGamePayData.getOrder_no(), couponName, sendType);
                }
            }
        }
       else if(requestCode == 1002&&resultCode == JaldaroConstant.INTENT_WX_PAY_RESULT_CODE)
        {
            // Request code 1002 belongs to the JaldaroPayWechatActivity opened for paytype "22".
            // When it returns this result code, the finished dialog opens, and confirming that
            // dialog queries the order's status.
            payFinishedDialog("22");
        }
    }

    /**
     * Initialised as a field while the activity is constructed on the main thread, so the default
     * Handler binds to the main looper. payRunnable posts here with SDK_PAY_FLAG.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    JaldaroPayResult payResult = new JaldaroPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")){
                        // On success the caller is told first and then the activity closes. The
                        // 8000 branch only shows the memo and leaves the screen open.
                        JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
                        JaldaroPayActivity.this.finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(JaldaroPayActivity.this, payResult.getMemo(),Toast.LENGTH_SHORT).show();

                        } else {
                            // Any other status reports the memo through the error callback and
                            // also keeps the screen open, so the player can pick a pay type again.
                            JaldaroConstant.mCallBack.JaldaroPayErrorCallBack(payResult.getMemo());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private void getOrderData(final String price, final String serverId, final String serverName, final String roleId, final String roleName,
                              final String productName, final String productDec, final String extend, final String paytype_channel) {
        // Without both a session id and a uid, nothing is requested: the login screen opens
        // instead and the page figures stay blank. The same guard opens each of the four request
        // methods below.
        if (JaldaroConstant.sessionId != null && !JaldaroConstant.sessionId.equals("") && JaldaroConstant.uid != null
                && !JaldaroConstant.uid.equals(""))

        {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // An exception from the request counts as a failed load and shows the
                    // failure message.
                    try {
                        // If parsing returns null, loadStatus stays at LOADING, which the check
                        // below treats the same as LOADERROR.
                        loadStatus = LOADING;
                        try {
                            initNetDataOrder(price, serverId,serverName,roleId, roleName, productName, productDec, extend,paytype_channel);
                        } catch (Exception e) {
                            loadStatus = LOADERROR;
                        }

                        // Views are filled on the main thread from mGamePayData, which
                        // initNetDataOrder wrote on the executor thread before this post was made.
                        if (loadStatus == LOADSUCCESS) {
                            //初始化页面
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                        tvProp.setText(mGamePayData.getProduct_name());
                                        // Amounts arrive in hundredths: an amount of "1250" with a
                                        // discount of "8" shows "¥ 12.5(8折)". tvNeedPay starts at
                                        // that same amount because no deduction or coupon is
                                        // applied yet.
                                        tvActualPrice.setText("¥ "+Double.parseDouble(mGamePayData.getAmount()) / 100.00+"("+mGamePayData.getDiscount()+"折)");
                                        tvAvailableVouchers.setText(mGamePayData.getCoupons_num() + "张");
                                        tvCurrencyDeduction.setText("-¥ "+Double.parseDouble(mGamePayData.getCash_deduct()) / 100);
                                        tvDeduction.setText("平台币抵扣 (当前余额：" + mGamePayData.getCash()+")");
                                        tvNeedPay.setText("¥ " + Double.parseDouble(mGamePayData.getAmount()) / 100);
                                        mNeedPay = Double.parseDouble(mGamePayData.getAmount()) / 100;
                                        if(mNeedPay >0)
                                        {
                                            payType1.setVisibility(View.GONE);
                                            payType2.setVisibility(View.VISIBLE);
                                        }
                                     else {
                                        payType1.setVisibility(View.VISIBLE);
                                        payType2.setVisibility(View.GONE);
                                    }
                                    mCashDeduct = Double.parseDouble(mGamePayData.getCash_deduct()) / 100;
                                    // Pay-type buttons are only ever made visible here, one per
                                    // matching entry. A type the server does not list keeps the
                                    // visibility the layout gave it, and unknown type strings are
                                    // skipped.
                                    List<JaldaroGamePayData.payTypeData> payTypes = mGamePayData.getTypeData();
                                    for(int i = 0 ; i<payTypes.size();i++)
                                    {
                                        if("11".equals(payTypes.get(i).getPaytype()))
                                        {
                                            tvAlipay.setVisibility(View.VISIBLE);
                                        }

                                        else if("22".equals(payTypes.get(i).getPaytype())){
                                            tvWechat.setVisibility(View.VISIBLE);

                                        }
                                       else if("31".equals(payTypes.get(i).getPaytype())){
                                            tvScanAlipay.setVisibility(View.VISIBLE);

                                        }
                                        else if("32".equals(payTypes.get(i).getPaytype())){
                                            tvScanWechat.setVisibility(View.VISIBLE);

                                        }
                                    }
                                }
                            });

                        }
                        else {
                            //loadStatus == LOADERROR
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // mGamePayData is also set when the server returns a non-zero
                                    // err, so the server's message is shown in that case. It is
                                    // null only when no reply has parsed.
                                    if (mGamePayData != null) {
                                        Toast.makeText(JaldaroPayActivity.this, mGamePayData.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(JaldaroPayActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // Once submitted, the request runs on the pool; this method returns at once, and the
            // page fills in later through mHandler.
            executorService.submit(runnable);
        }
        else {
            Intent intent = new Intent(context, JaldaroLoginActivity.class);
            startActivity(intent);

        }
    }


    private void initNetDataOrder(final String price, final String serverId, final String serverName, final String roleId, final String roleName,
                                  final String productName, final String productDec, final String extend,final String paytype_channel) throws IOException {
        // Runs on the executor thread. A parsed reply is stored in mGamePayData whatever its err,
        // but only err "0" counts as success. An empty or null body marks failure, and an
        // IOException from post goes up to the runnable, which also marks failure.
        String url = JaldaroURLMarker.makeGamePayUrl();
        Map<String, String> para = JaldaroURLMarker.makeGamePayMap(price, serverId, serverName,roleId, roleName, productName, productDec, extend,paytype_channel);
        Log.d("url:" + url+"para:",""+para);

        String result = JaldaroHttpManager.post(url, para);
        Log.d("result",""+result);

        if (result != null&&!result.equals("")) {
            JaldaroGamePayData data = JaldaroGamePayData.getData(result);
            if (data != null) {
                mGamePayData = data;
                if (data.getErr().equals("0")) {
                    loadStatus = LOADSUCCESS;
                } else {
                    loadStatus = LOADERROR;
                }
            }
        } else {
            loadStatus = LOADERROR;
        }
    }

    /**
     * Called only from onActivityResult with a non-empty choice. The amount and order number come
     * from mGamePayData, and the coupon name and send type are kept for display once the reply
     * arrives.
     */
    private void getCouponDiscountData(final String amount, final String coupon_user_id, final String order_no,final String couponName,final String send_type) {
        if (JaldaroConstant.sessionId != null && !JaldaroConstant.sessionId.equals("") && JaldaroConstant.uid != null
                && !JaldaroConstant.uid.equals(""))

        {
            // The loading overlay shown here is closed by refreshLoading.complete in both of the
            // posted branches below.
            refreshLoading.loading();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        loadStatusCoupon = LOADINGCOUPON;
                        try {
                            initNetDataCouponDiscount(amount, coupon_user_id, order_no);
                        } catch (Exception e) {
                            loadStatusCoupon = LOADERRORCOUPON;
                        }
                        if (loadStatusCoupon == LOADSUCCESSCOUPON) {
                            //初始化页面
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLoading.complete();
                                    // Can_use "0" means the coupon applies, and only then are the
                                    // figures, the need-pay state and the coupon the pay buttons
                                    // send replaced. Otherwise the previous figures and coupon
                                    // stay and only the server's reason is shown.
                                    if (mCouponData.getCan_use().equals("0")) {
                                        // couponId changes only here, so the pay buttons send a
                                        // coupon only after the server has accepted it for this
                                        // order.
                                        couponId = coupon_user_id;
                                        tvAvailableVouchers.setText(couponName);
                                        // The coupon reply carries its own price, discount,
                                        // deduction and amount in hundredths, and these replace
                                        // the base figures; for example, a price of "1000" shows
                                        // as ¥ 10.0.
                                        tvActualPrice.setText("¥ " + Double.parseDouble(mCouponData.getPrice()) / 100.00 + "(" + mCouponData.getDiscount() + "折)");
                                        tvCurrencyDeduction.setText("-¥ " + Double.parseDouble(mCouponData.getCash_deduct()) / 100);
                                        tvNeedPay.setText("¥" + Double.parseDouble(mCouponData.getAmount() )/ 100);
                                        mNeedPay = Double.parseDouble(mCouponData.getAmount() )/ 100;
                                        if(mNeedPay >0)
                                        {
                                            payType1.setVisibility(View.GONE);
                                            payType2.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            payType1.setVisibility(View.VISIBLE);
                                            payType2.setVisibility(View.GONE);
                                        }
                                        // mCashDeduct now comes from the coupon reply, so ticking
                                        // the deduction box subtracts this value from the coupon
                                        // amount.
                                        mCashDeduct = Double.parseDouble(mCouponData.getCash_deduct())/100;
                                        // A send type of "4" from the coupon screen shows the
                                        // labour fee line; any other value hides it.
                                        if(send_type.equals("4"))
                                        {
                                            tvLabour.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            tvLabour.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        // The refusal message comes from the coupon reply itself;
                                        // couponId and every figure keep their earlier values.
                                        Toast.makeText(JaldaroPayActivity.this, mCouponData.getUse_msg(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            //loadStatus == LOADERROR
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLoading.complete();
                                    // mCouponData can hold a reply from an earlier coupon request,
                                    // and it is null only if no coupon reply has parsed yet.
                                    if (mCouponData != null) {
                                        Toast.makeText(JaldaroPayActivity.this, mCouponData.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(JaldaroPayActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            };
            executorService.submit(runnable);
        }
        else {
            Intent intent = new Intent(context, JaldaroLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Posts the order amount, the chosen coupon's id and the order number. The parse rules match
     * initNetDataOrder, with the reply stored in mCouponData and the outcome in loadStatusCoupon.
     */
    private void initNetDataCouponDiscount(String amount, String coupon_user_id, String order_no) throws IOException {
        String url = JaldaroURLMarker.makeCouponDiscountUrl();
        Map<String, String> para = JaldaroURLMarker.makeCouponDiscountMap(amount, coupon_user_id, order_no);
        String result = JaldaroHttpManager.post(url, para);
        Log.d("para",""+para.toString());
        Log.d("result",""+result);

        if (result != null&&!result.equals("")) {
            JaldaroCouponDiscountData data = JaldaroCouponDiscountData.getData(result);
            if (data != null) {
                mCouponData = data;
                if (data.getErr().equals("0")) {
                    loadStatusCoupon = LOADSUCCESSCOUPON;
                } else {
                    loadStatusCoupon = LOADERRORCOUPON;
                }
            }
        } else {
            loadStatusCoupon = LOADERRORCOUPON;
        }
    }

    private void getPayOrderData(final String paytype,final String couponId) {
        if (JaldaroConstant.sessionId != null && !JaldaroConstant.sessionId.equals("") && JaldaroConstant.uid != null
                && !JaldaroConstant.uid.equals(""))

        {
            // Shows the loading overlay, places the order on the executor, then acts on paytype on
            // the main thread. The paytype and couponId captured as parameters are used
            // throughout, even if the fields change in the meantime.
            refreshLoading.loading();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        loadStatusPayOrder = LOADINGPAYORDER;
                        try {
                            initNetDataPayOrder(paytype,couponId);
                        } catch (Exception e) {
                            loadStatusPayOrder = LOADERRORPAYORDER;
                        }
                        if (loadStatusPayOrder == LOADSUCCESSPAYORDER) {
                            //初始化页面
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLoading.complete();
                                    if (paytype.equals("11")) {

                                    // When getShould_pay is "0", the Alipay SDK is started with
                                    // the returned order string. Any other value is reported as
                                    // paid at once and the screen closes.
                                    if (mAlipayOrderData.getShould_pay().equals("0"))
                                    {
                                        orderString = mAlipayOrderData.getOrderString();
                                        alipay();
                                    }
                                    else
                                    {
                                        JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
                                        JaldaroPayActivity.this.finish();
                                    }
                                    }
                                   else if (paytype.equals("22"))
                                    {
                                        if (mWechatOrderData.getShould_pay().equals("0"))
                                        {
                                            // Opens JaldaroPayWechatActivity with the returned url
                                            // and refrer values. Its result comes back under
                                            // request code 1002 and leads to
                                            // payFinishedDialog("22").
                                            Intent intent = new Intent(JaldaroPayActivity.this, JaldaroPayWechatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", mWechatOrderData.getWeixin_url());
                                            bundle.putString("refrer", mWechatOrderData.getRefre());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1002);
                                        }
                                        else
                                        {
                                            JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
                                            JaldaroPayActivity.this.finish();
                                        }
                                    }
                                    else if (paytype.equals("31"))
                                    {
                                        // orderQueryUrl and scanPayType are set before the task is
                                        // scheduled, because the task reads these fields rather
                                        // than local copies.
                                        orderQueryUrl = mScanAlipayOrderData.getOrder_query_url();
                                        scanPayType = "31";
                                        scanPayDialog = new JaldaroScanPayDialog(JaldaroPayActivity.this, mScanAlipayOrderData.getAlipay_html(), "支付宝扫码支付", "打开支付宝扫一扫付款",31);
                                        scanPayDialog.setClicklistener(new JaldaroScanPayDialog.ClickListenerInterface() {
                                            @Override
                                            public void doCancel() {

                                                // Closing the QR dialog stops this poll and opens
                                                // payFinishedDialog; confirming there runs one more
                                                // status query.
                                                scanPayDialog.dismiss();
                                                alipayScanTask.cancel();
                                                payFinishedDialog("31");

                                            }
                                        });
                                        scanPayDialog.show();
                                        alipayScanTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                getVerificationOrderData(orderQueryUrl,scanPayType);
                                            }
                                        };
                                        // With a delay of 0 and a period of 3000 ms, the first
                                        // status query starts at once, then one runs every three
                                        // seconds until the task is cancelled or onDestroy cancels
                                        // the timer. Each run only submits a query to the
                                        // executor.
                                        timer.schedule(alipayScanTask, 0, 3000);


                                    }
                                    else if (paytype.equals("32"))
                                    {
                                        orderQueryUrl = mScanWechatOrderData.getOrder_query_url();
                                        scanPayType = "32";
                                        String url = null;
                                        try {
                                            // The QR url arrives URL-encoded and is decoded before
                                            // it reaches the dialog, whereas the "31" case passes
                                            // its HTML through unchanged.
                                            url = URLDecoder.decode(mScanWechatOrderData.getQrcode_url(), "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        scanPayDialog = new JaldaroScanPayDialog(JaldaroPayActivity.this, url, "微信扫码支付", "打开微信扫一扫付款",32);
                                        scanPayDialog.setClicklistener(new JaldaroScanPayDialog.ClickListenerInterface() {
                                            @Override
                                            public void doCancel() {

                                                scanPayDialog.dismiss();
                                                wechatScanTask.cancel();
                                                payFinishedDialog("32");

                                            }
                                        });
                                        scanPayDialog.show();
                                        wechatScanTask= new TimerTask() {
                                            @Override
                                            public void run() {
                                                getVerificationOrderData(orderQueryUrl,scanPayType);

                                            }
                                        };
                                        timer.schedule(wechatScanTask, 0, 3000);


                                    }
                                    else {
                                        // Apart from "0", the buttons set no other pay type. This
                                        // needs no payment step, so a successful reply is reported
                                        // as paid and the screen closes.
                                        JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
                                        JaldaroPayActivity.this.finish();
                                    }


                                }
                            });
                        } else {
                            //loadStatus == LOADERRORPAYORDER
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLoading.complete();
                                    // The message comes from mWechatOrderData whenever that field
                                    // has been set, whichever pay type failed; otherwise a generic
                                    // network message is shown.
                                    if (mWechatOrderData != null) {
                                        Toast.makeText(JaldaroPayActivity.this, mWechatOrderData.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(JaldaroPayActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }

            };
            executorService.submit(runnable);
        }
        else {
            Intent intent = new Intent(context, JaldaroLoginActivity.class);
            startActivity(intent);
        }
    }
    private void initNetDataPayOrder(final String paytype, final String couponId) throws IOException {
        String url = JaldaroURLMarker.makePayOrderUrl();
        // Sends paytype, couponId and the current useCash, then parses the reply with the parser
        // for that paytype. Every branch applies the same rule: only err "0" is success, and a
        // null parse leaves the status at loading.
        Map<String, String> para = JaldaroURLMarker.makePayOrderMap(paytype, couponId, useCash);
        Log.d("url:" + url + "order_para:" ,""+para.toString());

        String result = JaldaroHttpManager.post(url, para);
        Log.d("order_result",""+result);

        if (result != null&&!result.equals("")) {
           if(paytype.equals("11")) {
               JaldaroAlipayOrderData data = JaldaroAlipayOrderData.getData(result);
                    if (data != null) {
                        mAlipayOrderData = data;
                        if (data.getErr().equals("0")) {
                            loadStatusPayOrder = LOADSUCCESSPAYORDER;
                        } else {
                            loadStatusPayOrder = LOADERRORPAYORDER;
                        }
                    }
           }

            else if(paytype.equals("22")) {

                JaldaroWechatOrderData data = JaldaroWechatOrderData.getData(result);
                if (data != null) {
                    mWechatOrderData = data;
                    if (data.getErr().equals("0")) {
                        loadStatusPayOrder = LOADSUCCESSPAYORDER;
                    } else {
                        loadStatusPayOrder = LOADERRORPAYORDER;
                    }
                }
            }
            else if(paytype.equals("31")) {

                JaldaroScanAlipayOrderData data = JaldaroScanAlipayOrderData.getScanData(result);
                if (data != null) {
                    mScanAlipayOrderData = data;
                    if (data.getErr().equals("0")) {
                        loadStatusPayOrder = LOADSUCCESSPAYORDER;
                    } else {
                        loadStatusPayOrder = LOADERRORPAYORDER;
                    }
                }
            }
            else if(paytype.equals("32")) {

                JaldaroScanWechatOrderData data = JaldaroScanWechatOrderData.getScanData(result);
                if (data != null) {
                    mScanWechatOrderData = data;
                    if (data.getErr().equals("0")) {
                        loadStatusPayOrder = LOADSUCCESSPAYORDER;
                    } else {
                        loadStatusPayOrder = LOADERRORPAYORDER;
                    }
                }
            }
            else {
              // Any other paytype, including "0", is parsed as JaldaroBaseData and stored in
              // mBaseData.
              JaldaroBaseData data = JaldaroBaseData.getData(result);
              if (data != null) {
                  mBaseData = data;
                  if (data.getErr().equals("0")) {
                      loadStatusPayOrder = LOADSUCCESSPAYORDER;
                  } else {
                      loadStatusPayOrder = LOADERRORPAYORDER;
                  }
              }
            }
        } else {
            loadStatusPayOrder = LOADERRORPAYORDER;
        }
    }

    /**
     * Called from the timer thread for scan payments and from payFinishedDialog on the main
     * thread. It only submits work, so neither thread waits on the network.
     */
    private void getVerificationOrderData(final String url,final String paytype) {
        if (JaldaroConstant.sessionId != null && !JaldaroConstant.sessionId.equals("") && JaldaroConstant.uid != null
                && !JaldaroConstant.uid.equals(""))

        {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        loadStatusVerOrder = LOADINGVERORDER;
                        try {
                            initNetDataVerificationOrder(url);
                        } catch (Exception e) {
                            loadStatusVerOrder = LOADERRORVERORDER;
                        }
                        if (loadStatusVerOrder == LOADSUCCESSVERORDER) {
                            //初始化页面
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Success is reported before the scan dialog is dismissed and
                                    // the activity finishes, once: queries still queued when it
                                    // finishes report nothing.
                                    if (JaldaroPayActivity.this.isFinishing()) {
                                        return;
                                    }
                                    JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
                                    // Both scan types dismiss the same scanPayDialog. For "22" no
                                    // dialog is open, so only the callback and finish run.
                                    if (paytype.equals("31")) {
                                        scanPayDialog.dismiss();
                                    }
                                    else if (paytype.equals("32")) {
                                        scanPayDialog.dismiss();
                                    }
                                    JaldaroPayActivity.this.finish();
                                }
                            });
                        } else {
                            //loadStatus == LOADERRORVERORDER
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Failed polls for scan types stay silent, so the timer keeps
                                    // querying every three seconds. For the other type, which
                                    // comes from payFinishedDialog, the failure is reported with
                                    // the server's message or a fixed fallback.
                                    if(!(paytype.equals("31"))&&!(paytype.equals("32"))) {
                                        if (mVerOrderData != null) {
                                            JaldaroConstant.mCallBack.JaldaroPayErrorCallBack(mVerOrderData.getMsg());
                                        } else {
                                            JaldaroConstant.mCallBack.JaldaroPayErrorCallBack("支付失败");
                                        }
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                }

            };
            executorService.submit(runnable);
        }
        else {
            Intent intent = new Intent(context, JaldaroLoginActivity.class);
            startActivity(intent);
        }
    }

    private void initNetDataVerificationOrder(String url) throws IOException {
        // Uses GET on the url built from the order query url, unlike the POSTs elsewhere in this
        // class. The parse rules match the other initNetData methods, and the reply is stored in
        // mVerOrderData.
        String result = JaldaroHttpManager.get(JaldaroURLMarker.makeVerificationOrderUrl(url));
        Log.i("url",""+url);
        Log.i("result",""+result);

        if (result != null&&!result.equals("")) {
            JaldaroBaseData data = JaldaroBaseData.getData(result);
            if (data != null) {
                mVerOrderData = data;
                if (data.getErr().equals("0")) {
                    loadStatusVerOrder = LOADSUCCESSVERORDER;
                } else {
                    loadStatusVerOrder = LOADERRORVERORDER;
                }
            }
        } else {
            loadStatusVerOrder = LOADERRORVERORDER;
        }
    }

    /**
     * Kept in fields so that each scan dialog's cancel action can stop its own poll. Placing a new
     * scan order of the same kind replaces the field.
     */
    TimerTask alipayScanTask;
    TimerTask wechatScanTask;

    /**
     * A daemon timer, so its thread does not keep the process alive. All scan polls share it, and
     * once onDestroy cancels it, it accepts no new tasks.
     */
    Timer timer = new Timer(true);

    /**
     * Asks whether the payment went through, after a scan dialog closes or
     * JaldaroPayWechatActivity returns. Confirm runs a single status query for the given pay type,
     * and cancel reports a close and finishes. The matching order data field must already be set,
     * which the order step does.
     */
    private void payFinishedDialog(final String paytype)
    {
        final JaldaroPayFinishedDialog confirmDialog=new JaldaroPayFinishedDialog(JaldaroPayActivity.this);
        confirmDialog.show();
        confirmDialog.setClicklistener(new JaldaroPayFinishedDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
                if (paytype.equals("31")) {
                    // Unlike the timer polls, this single query for "31" or "32" ends silently on
                    // failure, because its poll task was already cancelled; the player stays on
                    // the screen.
                    getVerificationOrderData(mScanAlipayOrderData.getOrder_query_url(), "31");
                }
                else if(paytype.equals("32")) {
                    getVerificationOrderData(mScanWechatOrderData.getOrder_query_url(), "32");
                }
                else {
                    // Any pay type other than "31" or "32" queries the order from
                    // mWechatOrderData, and a failure there goes to the error callback.
                    getVerificationOrderData(mWechatOrderData.getOrder_query_url(), "22");
                }

            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
                JaldaroConstant.mCallBack.JaldaroPayClose();
                JaldaroPayActivity.this.finish();

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends any scan poll still scheduled, including one still running
        // after a successful poll has finished the activity.
        if (timer!=null) {
            timer.cancel();
        }
    }


}
