/*
 * A payment screen that reads an order from its launching Intent, asks PayRequest for the payment
 * configuration, and then lets the user choose a coupon and a payment method. initData must run
 * before initView and requestHttp, because both read the order fields and the list it fills.
 * Answers come back through one Handler: code 6 builds the coupon popup and the method grid, 7
 * shows text and closes, 8 opens the web payment page, and 9 and 18 show a result dialog. The back
 * arrow, the back key and the dialog's close button report "close" to the SDK handler through
 * callBack.
 */
package com.example.cxwrysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.adapter.CouponAdapter;
import com.example.cxwrysdk.adapter.PaymethodAdapter;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.model.CouponBean;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayData;
import com.example.cxwrysdk.model.PayMsg;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.sdk.PayRequest;
import com.example.cxwrysdk.utils.TapDBUtils;
import com.example.cxwrysdk.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class CXWPaymentActivity extends CXWBaseActivity {

    /**
     * The parcelled order read from the "cxw_pay_info" extra, which is the source of every order
     * field below.
     */
    public  PaymentInfo payInfo;
    private ImageView mcxwback;
    private TextView mcxwusername,mcxwmoney,mcxwpingtai,mcxwqq,mJihpone;
    private GridView mcxwcardgrid;
    private List<PayData> mcxwpaydataList;
    private int appId;
    /**
     * These start as "" so they hold a value before initData copies the order in.
     */
    public String appKey = "",agent="",serverId="",billNo="",amount="",extraInfo="",subject="",
            uid="",isTest="",oritation="",pt="",gudinjine="";
    private String rolename, level, gameuid, roleid;
    private PaymethodAdapter mcxwPaymethodAdapter;
    private ApiAsyncTask mcxwinittask,mcxwpaytask;
    /**
     * mcxwcouponList holds every coupon from the config, and couponBeanList holds only those whose
     * threshold the amount reaches.
     */
    private List<CouponBean> mcxwcouponList,couponBeanList;
    private TextView mCouponid;
    private PopupWindow typeSelectPopup;
    private CouponAdapter mCouponAdapter;
    /**
     * Empty means no coupon is chosen. It is sent with each pay request and set to the first
     * qualifying coupon once the config arrives.
     */
    private String couponId="";
    private ResultDialog mcxwresultdialog;
    /**
     * Gates turnToActivity so that only one web payment screen opens. It becomes false after
     * launch and is reset to true only on RESULT_OK.
     */
    private Boolean ispay=true;
    /**
     * Bound to the looper of the constructing thread, which is where PayRequest's replies are
     * handled, since this handler is passed to handleData.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The config builds the coupon popup first and then replaces the method grid and
                // fills the labels.
                case 6:
                    PayConfig config = (PayConfig) msg.obj;
                    initSelectPopup(config);
                    initConfigData(config);
                    break;
                // Error text closes the screen without calling callBack.
                case 7:
                    String text = (String) msg.obj;
                    showMsg(text);
                    finish();
                    break;
                // An order was created: its URL, bill number and money open the web page with
                // request code 10.
                case 8:
                    PayMsg payMsg = (PayMsg) msg.obj;

                    turnToActivity(10, payMsg.getPayUrl(), payMsg.getBillno(), payMsg.getMoney());
                    break;

                // Both result codes go to showResult, which shows only the first message it
                // receives.
                case 9:
                    String resultmsg = (String) msg.obj;
                    showResult(resultmsg);
                    break;

                case 18:
                    PayMsg  payResult = (PayMsg) msg.obj;
                    showResult(payResult.getMsg());
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name at runtime through AppConfig.resourceId.
        setContentView(AppConfig.resourceId(this,"cxwpay", "layout"));
        initData();
        initView();
        requestHttp();
        // Records the start of payment for the current AppConfig uid.
        TapDBUtils.get().startPay(AppConfig.uid);

    }

    private void initView() {
        mcxwback = (ImageView)findViewById(AppConfig.resourceId(this,"cxw_backiv", "id"));
        mcxwusername = (TextView)findViewById(AppConfig.resourceId(this,"cxw_usernametv", "id"));
        mcxwmoney = (TextView)findViewById(AppConfig.resourceId(this,"cxw_moneytv", "id"));
        mcxwpingtai = (TextView)findViewById(AppConfig.resourceId(this,"cxw_pingtaitv", "id"));
        mcxwqq = (TextView)findViewById(AppConfig.resourceId(this,"cxw_qqtv", "id"));
        mJihpone = (TextView)findViewById(AppConfig.resourceId(this,"cxw_iphoentv", "id"));
        mcxwcardgrid = (GridView)findViewById(AppConfig.resourceId(this,"cxw_cardgrid", "id"));
        mCouponid = (TextView)findViewById(AppConfig.resourceId(this,"cxw_coupon", "id"));

        // The grid starts on the empty list from initData. initConfigData swaps in a new adapter
        // once the methods arrive.
        mcxwPaymethodAdapter = new PaymethodAdapter(this,mcxwpaydataList);
        mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);
        // Position indexes mcxwpaydataList, the same list the current adapter was built on. A
        // paychar of "platform" sends pay type "2" and any other sends "5", each with the coupon
        // chosen at that moment.
        mcxwcardgrid.setOnItemClickListener((parent, view, position, id) -> {
            PayData payData = mcxwpaydataList.get(position);
            String payChar = payData.getPaychar();
            if (payChar.equals("platform")){
                requestpayHttp("2",payChar,couponId);
            }else {
                requestpayHttp("5",payChar,couponId);
            }
        });

        mCouponid.setOnClickListener(v -> {
            // Only coupons that qualify for this amount count; with none, the toast shows.
            if(couponBeanList == null || couponBeanList.size() == 0){
                Toast.makeText(this, "您暂无待使用优惠券！", Toast.LENGTH_SHORT).show();
            } else {
                // The popup exists only after a config message has built it, so a tap before that
                // does nothing.
                if (typeSelectPopup != null) {
                    typeSelectPopup.setFocusable(true);
                    typeSelectPopup.showAsDropDown(mCouponid,0,0);
                }
            }
        });
        mcxwback.setOnClickListener(v -> {
            callBack("close");
            finish();
        });
    }

    private void initSelectPopup(PayConfig config) {
        try {
            // A fresh list is built each time a config arrives, so stale coupons are not carried
            // over.
            couponBeanList = new ArrayList<>(); // 用于存储符合条件的优惠券

            mcxwcouponList = config.getCouponBean();

            for (int i = 0; i < mcxwcouponList.size(); i++) {

                CouponBean couponBean = mcxwcouponList.get(i);
                // Amount and threshold are compared as doubles. An amount of "30" qualifies for a
                // detail of "20" but not "50". A value that does not parse, or a null list, lands
                // in the catch and can leave the popup unbuilt.
                if (Double.parseDouble(amount) >= Double.parseDouble(couponBean.getDetail())) {
                    Log.i("kk", "couponAmount:"+amount+".Detail:"+couponBean.getDetail());
                    couponBeanList.add(couponBean); // 将符合条件的优惠券加入新的列表
                }
            }

            if (couponBeanList != null && couponBeanList.size() > 0) {
                couponId = couponBeanList.get(0).getId(); // 默认选中第一张符合条件的优惠券
                mCouponid.setText(couponBeanList.get(0).getCoupon_title());
            }

            View outerView = getLayoutInflater().inflate(AppConfig.resourceId(this,"popup_text_item", "layout"), null);
            ListView listView = (ListView) outerView.findViewById(AppConfig.resourceId(this,"list_view", "id"));
            // The adapter and the click handler below share couponBeanList, so a clicked position
            // maps to the shown coupon.
            mCouponAdapter = new CouponAdapter(CXWPaymentActivity.this, couponBeanList); // 使用过滤后的优惠券列表构造适配器
            listView.setAdapter(mCouponAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CouponBean coupon = couponBeanList.get(position);
                    couponId = coupon.getId();
                    mCouponid.setText(coupon.getCoupon_title());
                    typeSelectPopup.dismiss();
                }
            });

            // Sized to its content. It is shown under the coupon label by that label's click
            // listener.
            typeSelectPopup = new PopupWindow(outerView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            typeSelectPopup.setFocusable(true);
            // 设置点击窗口外边窗口消失
            typeSelectPopup.setOutsideTouchable(true);
            typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    typeSelectPopup.dismiss();

                }
            });
        } catch (Exception e) {
            Log.e("kk-initSelectPopup", "Exception: " + e.getMessage());
        }

    }

    public void initData() {
        if (this.getIntent() != null) {
            payInfo = this.getIntent().getParcelableExtra("cxw_pay_info");
            // App credentials come from static AppConfig state rather than from the Intent.
            appId = AppConfig.appId;
            appKey = AppConfig.appKey;
            agent = AppConfig.agnet;
            serverId = payInfo.getServerid();
            billNo = payInfo.getBillno();
            amount = payInfo.getAmount();
            extraInfo = payInfo.getExtrainfo();
            subject = payInfo.getSubject();
            uid = payInfo.getUid();
            pt = "0";
            // An order without a uid falls back to the logged-in AppConfig uid.
            if (uid == null || uid.equals("")) {
                uid = AppConfig.uid;
            }
            isTest = payInfo.getIstest();

            rolename = payInfo.getRolename();
            level = payInfo.getRolelevel();
            roleid = payInfo.getRoleid();

            mcxwpaydataList = new ArrayList<>();
        }
    }
    private void requestHttp() {
        // The first request uses pay type "1" with an empty paychar and, at this point, an empty
        // couponId. Its answer arrives as handler message 6 or 7.
        PayRequest.get().handleData(this,appId, appKey, agent,
                billNo, uid, amount, "1", "",
                serverId, extraInfo, subject, isTest, rolename,
                level, gameuid, roleid, "", handler, couponId);
        PayRequest.get().initRequest(mcxwinittask);
    }

    public void initConfigData(PayConfig config) {
        try {
            // The field now points at a different list than the first adapter received, so a new
            // adapter is built to keep grid clicks and rows in step.
            mcxwpaydataList = config.getPaylist();
            mcxwPaymethodAdapter = new PaymethodAdapter(this,mcxwpaydataList);
            mcxwPaymethodAdapter.notifyDataSetChanged();
            mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);
            // The displayed money is the rate times the amount, cut to an int: "6.5" at rate 10
            // shows 65.
            mcxwmoney.setText(""+(int)(config.getRate() * Double.parseDouble(amount)));
            mcxwpingtai.setText(""+config.getMoney());
            // String concatenation turns a missing "qq" entry into the text "null".
            mcxwqq.setText(""+AppConfig.initMap.get("qq"));
            mJihpone.setText(AppConfig.initMap.get("phone"));
            String username = AppConfig.userName;
            // The user name falls back to the uid when it is empty.
            if (username == null || username.equals("")){
                username = AppConfig.uid;
            }
            mcxwusername.setText(""+username);
        } catch (Exception e) {
            Log.e("kk", "initConfigData: "+e.getMessage());
        }
    }

    /**
     * The same order data is sent again, with the chosen pay type, paychar and coupon. The reply
     * comes back as handler message 8, 9 or 18.
     */
    private void requestpayHttp(String payType,String paychar,String coupon_id) {
        PayRequest.get().handleData(this,appId, appKey, agent,
                billNo, uid, amount, payType, paychar,
                serverId, extraInfo, subject, isTest, rolename,
                level, gameuid, roleid, "", handler, coupon_id);
        PayRequest.get().CenterToPayRequest(mcxwpaytask);
    }

    /**
     * The request code is also passed as the "type" extra, so the web screen and onActivityResult
     * see the same value (10 from the handler).
     */
    public void turnToActivity(int requestCode, String payUrl, String
            orderId, String money) {
        if (ispay) {
            // Records the confirm step before leaving for the web page.
            TapDBUtils.get().startPayConfirm(AppConfig.uid);
            Intent intent = new Intent();
            intent.putExtra("url", payUrl);
            intent.putExtra("type", requestCode);
            intent.putExtra("orderId", orderId);
            intent.putExtra("money", money);
            intent.setClass(CXWPaymentActivity.this, CXWpayWebActivity.class);
            startActivityForResult(intent, requestCode);
            ispay = false;
        }

    }

    public void showResult(String resultmsg) {
        // The dialog is created and shown only once, so later messages are ignored while it
        // exists.
        if(mcxwresultdialog == null) {
            mcxwresultdialog= new ResultDialog(this,getResources().getIdentifier("cxw_MyDialog", "style",
                    getPackageName()),resultmsg,result -> {
                        if (result.equals("close")){
                            mcxwresultdialog.dismiss();
                            callBack("close");
                            finish();
                        }
                    });
            // The dialog is not cancelable, so only its "close" result dismisses it, reports
            // "close" and ends the screen.
            mcxwresultdialog.setCancelable(false);
            mcxwresultdialog.show();
        }


    }

    /**
     * The SDK is notified through its handler with code 2 and the given text as payload.
     */
    public void callBack(String status) {
        Message msg = new Message();
        msg.obj = status;
        msg.what = 2;
        CXWSDK.handler.sendMessage(msg);

    }


    /**
     * OK and cancel both close this screen without calling callBack. Any other result code keeps
     * it open with ispay false, so a new order reply would not reopen the web page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            ispay = true;
            finish();
        } else if (Activity.RESULT_CANCELED == resultCode) {
            ispay = false;
            finish();
        }
    }

    /**
     * The back key reports "close" and then falls through to the default handling, which finishes
     * the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack("close");
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Empties both coupon lists when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mcxwcouponList != null){
            mcxwcouponList.clear();
        }
        if (couponBeanList != null){
            couponBeanList.clear();
        }
    }
}
