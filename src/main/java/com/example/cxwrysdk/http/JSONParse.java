/*
 * Converts JSON response strings from the API into model objects. Most responses carry a boolean
 * "result" and a string "msg". Their "data" object is read only when result is true, though
 * parseIsCertification and parseCheckTicket2 treat it differently. Missing keys read through the
 * opt methods give defaults such as false, "" or 0. getString, getJSONObject and the use of a
 * missing object or array throw, and each such exception propagates to the caller.
 */
package com.example.cxwrysdk.http;

import android.util.Log;

import com.example.cxwrysdk.model.CertificationMsg;
import com.example.cxwrysdk.model.CheckOrder;
import com.example.cxwrysdk.model.CouponBean;
import com.example.cxwrysdk.model.InitMsg;
import com.example.cxwrysdk.model.IsCertificationMsg;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayData;
import com.example.cxwrysdk.model.PayMsg;
import com.example.cxwrysdk.model.UpdateApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

    private static final String LOGTAG = "JSONParse";

    public static Object parseInitMsg(String json) throws JSONException {
        InitMsg msg = new InitMsg();
        JSONObject jsonObject = new JSONObject(json);
        // A missing "result" reads as false, so the data block is skipped and the object carries
        // only msg.
        boolean reflag = jsonObject.optBoolean("result");
        msg.setResult(reflag);
        msg.setMsg(jsonObject.optString("msg"));
        if (reflag) {
            // optJSONObject returns null when "data" is missing or is not an object. The next line
            // would then throw NullPointerException, so a successful result must include data.
            JSONObject object = jsonObject.optJSONObject("data");
            msg.setToken(object.optString("token"));
            msg.setSessid(object.optString("sessid"));
            msg.setQq(object.optString("qq"));
            msg.setPhone(object.optString("phone"));
            msg.setFpwd(object.optString("fpwd"));
            msg.setCouponurl(object.optString("couponurl"));
        }
        return msg;
    }

    public static Object parseUpdateApp(String json) throws JSONException {

        UpdateApp app = new UpdateApp();
        JSONObject jsonObject = new JSONObject(json);

        boolean reflag = jsonObject.optBoolean("result");

        app.setResult(reflag);
        app.setMsg(jsonObject.optString("msg"));
        if (reflag) {
            JSONObject object = jsonObject.optJSONObject("data");
            app.setAnnouncemenstatus(object.optBoolean("announcemenstatus"));
            app.setAnnouncementurl(object.optString("announcementurl"));
            app.setUpdatecontent(object.optString("updatecontent"));
            app.setNewversion(object.optBoolean("newversion"));
            app.setVersionurl(object.optString("versionurl"));
            // Unlike the opt reads, getString throws JSONException when updatetype is missing,
            // which fails the whole parse.
            app.setUpdatetype(object.getString("updatetype"));
        }
        return app;
    }

    public static Object parseRequestSMS(String json) throws JSONException {

        Msg msg = new Msg();
        JSONObject jsonObject = new JSONObject(json);
        // Only the flag and the message are taken. Any data in the response is ignored.
        msg.setResult(jsonObject.optBoolean("result"));
        msg.setMsg(jsonObject.optString("msg"));
        return msg;
    }

    public static Object parseRegister(String json) throws JSONException {

        LoginMessage loginMsg = new LoginMessage();
        JSONObject jsonObject = new JSONObject(json);
        boolean reflag = jsonObject.optBoolean("result");
        loginMsg.setResult(reflag);
        loginMsg.setMsg(jsonObject.optString("msg"));

        if (reflag) {
            JSONObject object = jsonObject.optJSONObject("data");
            loginMsg.setTime(object.optString("time"));
            loginMsg.setUid(object.optString("uid"));
            loginMsg.setGametoken(object.optString("gametoken"));
            loginMsg.setUname(object.optString("uname"));
            loginMsg.setPwd(object.optString("pwd"));
            loginMsg.setUserurl(object.optString("userurl"));
            loginMsg.setOrderurl(object.optString("orderurl"));
            loginMsg.setLibaourl(object.optString("libaourl"));
            loginMsg.setGiftmoneyurl(object.optString("giftmoneyurl"));
            // The JSON key "service" feeds servicesurl, and on the next line "voucherurl" feeds
            // couponurl. The key names differ from the setter names.
            loginMsg.setServicesurl(object.optString("service"));
            loginMsg.setCouponurl(object.optString("voucherurl"));
            loginMsg.setUserurlstatus(object.optString("userurlstatus"));
            loginMsg.setOrderurlstatus(object.optString("orderurlstatus"));
            loginMsg.setVoucherurlstatus(object.optString("voucherurlstatus"));
            loginMsg.setGiftmoneyurlstatus(object.optString("giftmoneyurlstatus"));
            loginMsg.setLibaourlstatus(object.optString("libaourlstatus"));
            loginMsg.setTuijianstatus(object.optString("tuijianstatus"));
            loginMsg.setServicestatus(object.optString("servicestatus"));
            loginMsg.setValidstatus(object.optString("validstatus"));
        }
        return loginMsg;
    }

    public static Object parseGetPay(String json) throws JSONException {

        PayConfig payConfig = new PayConfig();
        List<PayData> list = new ArrayList<PayData>();
        List<CouponBean> couponBeans = new ArrayList<CouponBean>();

        JSONObject jsonObject = new JSONObject(json);
        boolean reflag = jsonObject.optBoolean("result");
        payConfig.setResult(reflag);
        payConfig.setMsg(jsonObject.optString("msg"));

        if (reflag) {
            JSONObject object = jsonObject.optJSONObject("data");
            // optLong gives 0 for a missing or non-numeric field.
            payConfig.setGlod(object.optLong("glod"));
            payConfig.setMoney(object.optLong("money"));
            payConfig.setRate(object.optLong("rate"));
            JSONArray array = object.optJSONArray("paylist");
            JSONArray array_coupon = object.optJSONArray("coupon");
            // Both arrays must be present. A missing paylist or coupon array is null and throws at
            // length(). Elements are cast to JSONObject, so a non-object element throws
            // ClassCastException.
            for (int i = 0; i < array.length(); i++) {

                JSONObject obj = (JSONObject) array.opt(i);

                PayData data = new PayData();
                data.setOverdrawn(obj.optLong("overdrawn"));
                data.setPaychar(obj.optString("paychar"));
                data.setPayname(obj.optString("payname"));
                list.add(data);
            }

	        // setCouponBean is called only when at least one coupon exists.
	        if (array_coupon.length() > 0){

		        for (int i = 0; i < array_coupon.length(); i++) {
			        JSONObject obj = (JSONObject) array_coupon.opt(i);
			        CouponBean bean = new CouponBean();
			        bean.setCoupon_id(obj.optString("coupon_id"));
			        bean.setId(obj.optString("id"));
			        bean.setCoupon_title(obj.optString("coupon_title"));
			        bean.setDetail(obj.optString("detail"));
			        bean.setAmount(obj.optString("amount"));
			        bean.setCoupon_name(obj.optString("coupon_name"));
			        couponBeans.add(bean);
		        }
		        payConfig.setCouponBean(couponBeans);
	        }
            // The pay list is set only on success, even when it is empty.
            payConfig.setPaylist(list);
        }
        return payConfig;
    }

    public static Object parseCenterToPay(String json) throws JSONException {

        PayMsg msg = new PayMsg();
        JSONObject jsonObject = new JSONObject(json);
        boolean reflag = jsonObject.optBoolean("result");
        msg.setResult(reflag);
        msg.setMsg(jsonObject.optString("msg"));

        if (reflag) {
            JSONObject object = jsonObject.optJSONObject("data");
            // Unlike the other parsers, this one tolerates a missing data object. PayUrl and
            // Billno then stay unset.
            if (object != null) {
                msg.setPayUrl(object.optString("PayUrl"));
                msg.setBillno(object.optString("Billno"));
            }
        }
        return msg;
    }

    public static Object parseLoginout(String json) throws JSONException {
        Msg msg = new Msg();
        JSONObject jsonObject = new JSONObject(json);
        msg.setResult(jsonObject.optBoolean("result"));
        msg.setMsg(jsonObject.optString("msg"));
        return msg;
    }

    public static Object parseIsCertification(String json) throws JSONException {

        IsCertificationMsg msg = new IsCertificationMsg();
        JSONObject jsonObject = new JSONObject(json);
        boolean reflag = jsonObject.optBoolean("result");
        msg.setResult(reflag);
        msg.setMsg(jsonObject.optString("msg"));
        // getJSONObject is called before the flag is checked, so data is required whether result
        // is true or false. A missing data object throws JSONException.
        JSONObject object = jsonObject.getJSONObject("data");
        IsCertificationMsg.DataBean data = new IsCertificationMsg.DataBean();
        if (reflag){
            // On success only "age" is read, as a string, into valid. On failure age, is_adult and
            // birthday are read as numbers. For example, {"age":17,"is_adult":0} gives age 17 and
            // is_adult 0.
            data.setValid(object.optString("age"));
        }else {
            data.setAge(object.optInt("age"));
            data.setIs_adult(object.optInt("is_adult"));
            data.setBirthday(object.optLong("birthday"));
        }
        msg.setData(data);
        return msg;
    }

    public static Object parseCertification(String json) throws JSONException {

        CertificationMsg msg = new CertificationMsg();
        JSONObject jsonObject = new JSONObject(json);
        boolean reflag = jsonObject.optBoolean("result");
        msg.setResult(reflag);
        msg.setMsg(jsonObject.optString("msg"));
        if (reflag) {
            // A successful response without a data object throws here. On failure data is never
            // set.
            JSONObject object = jsonObject.getJSONObject("data");
            CertificationMsg.DataBean data = new CertificationMsg.DataBean();
            data.setAge(object.optInt("age"));
            data.setIs_adult(object.optInt("is_adult"));
            data.setBirthday(object.optLong("birthday"));
            msg.setData(data);
        }
        return msg;
    }

    public static Object parseIgnore(String json) throws JSONException {

        // 不解析响应, 直接视为成功
        CertificationMsg msg = new CertificationMsg();
        // The response text is not read at all, so msg stays unset.
        msg.setResult(true);
        return msg;
    }

    public static Object parseCheckTicket2(String json) throws JSONException {

        CertificationMsg msg = new CertificationMsg();
        JSONObject jsonObject = new JSONObject(json);
        boolean result = jsonObject.optBoolean("result");
        if (result) {
            // optInt also converts numeric strings and gives 0 when data is missing. Data "3"
            // gives true, and data 0, missing or negative gives false.
            int data = jsonObject.optInt("data");
            if (data > 0) {
                msg.setResult(true);
            } else {
                msg.setResult(false);
            }
        } else {
            msg.setResult(false);
        }
        Log.d("kkkk", "2222222222");
        return msg;
    }

    public static Object checkOrder(String json) throws JSONException{
        CheckOrder msg = new CheckOrder();

        JSONObject jsonObject = new JSONObject(json);
        // The top-level flag is copied as it stands, and msg is not read.
        boolean result = jsonObject.optBoolean("result");
        msg.setResult(result);
        if (result) {
            int data = jsonObject.optInt("data");
            if (data > 0) {
                msg.setResult(true);
            }
        }
        return msg;
    }
}
