/*
 * Reports login, registration, payment, real-name and page events to TapDB through one lazily
 * created instance. Most methods build a properties object stamped with the current time by
 * getJoTime, add a user id, call TapDB.trackEvent and return the shared instance so calls can be
 * chained, as OneLogin does with loginState(true).setUser(uid).setName(name). The isInit flag only
 * stops a second TapDB.init; the tracking methods don't consult it. When a property cannot be
 * added, the exception is printed and, depending on where the try block ends, the event is either
 * still sent or skipped.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.util.Log;

import com.example.cxwrysdk.config.AppConfig;
import com.tds.tapdb.sdk.TapDB;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TapDBUtils {
    /**
     * Log tag used by log for every message this class writes.
     */
    private final String TAG = "Tap\u4e0a\u62a5\u5de5\u5177 TapDBUtils";
    /**
     * Set to true before TapDB.init is called, so any later init call returns at once.
     */
    private boolean isInit = false;
    /**
     * Created on the first get call; every chaining method returns this field.
     */
    private static TapDBUtils utils;
    private TapDBUtils() {
    }

    public static TapDBUtils get() {
        if (utils == null) {
            utils = new TapDBUtils();
        }
        return utils;
    }

    /**
     * Returns a new object holding the current epoch milliseconds under "#event_time". The object
     * is returned even if the put fails.
     */
    private JSONObject getJoTime() {
        JSONObject jsonObject = new JSONObject();
        try {
            long time = new Date().getTime();
            jsonObject.put("#event_time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Writes every message at error level, whatever its content.
     */
    private void log(String message) {
        Log.e(TAG, "log: " + message);
    }


    /**
     * 上报自定义游戏事件
     * @param eventName 事件名称
     * @param params 事件  包含必要参数
     */
    public void upGameData(String eventName, HashMap<String, Object> params) throws JSONException {
        // The time and user id go in first, so a params entry with the key "#event_time" or
        // "#user_id" overwrites them.
        JSONObject properties = getJoTime();
        properties.put("#user_id", AppConfig.uid);
        // Integer and Long values are rebuilt from their text, so 5 becomes "5" and then 5 again.
        // Other numbers such as Double go in unchanged, while null values and any other types,
        // such as a List, are silently left out.
        for (String key : params.keySet()) {
            Object object = params.get(key);
            log("key" + ":" + key + " vlaue:" + object);
            if (object instanceof String) {
                properties.put(key, object);
            } else if (object instanceof Boolean) {
                properties.put(key, object);
            } else if (object instanceof Integer) {
                properties.put(key, Integer.parseInt(object.toString()));
            } else if (object instanceof Long) {
                properties.put(key, Long.parseLong(object.toString()));
            } else if (object instanceof Number) {
                properties.put(key, object);
            }
        }
        // The event name is passed through exactly as given, with no prefix.
        TapDB.trackEvent(eventName, properties);
    }

    /**
     * 初始化
     */
    public TapDBUtils init(Context context, String id, String ch) {
        // A repeated call returns without touching TapDB, even if the id or channel differ.
        if (isInit)
            return utils;
        isInit = true;
        log("\u521d\u59cb\u5316  init: tap_appid   " + id);
        // The channel and a fixed version string are passed along with the app id.
        TapDB.init(context, id, ch, "1.2.0");
        return utils;
    }

    /**
     * 设置用户
     *
     * @param id 下发的用户唯一id
     */
    public TapDBUtils setUser(String id) {
        log("\u8bbe\u7f6e\u8d26\u53f7  setUser: userId" + id);
        TapDB.setUser(id);
        return utils;
    }

    /**
     * 清除用户
     */
    public TapDBUtils clearUser() {
        TapDB.clearUser();
        return utils;
    }

    /**
     * 设置用户名称
     *
     * @param name 设置的用户昵称
     */
    public TapDBUtils setName(String name) {
        log(" \u540d\u79f0 setName: name" + name);
        TapDB.setName(name);
        return utils;
    }

    /**
     * 设置角色等级
     *
     * @param level 角色等级
     */
    public TapDBUtils setLevel(int level) {
        TapDB.setLevel(level);
        return utils;
    }

    /**
     * 设置用户所在区服
     *
     * @param server 所在区服
     */
    public TapDBUtils setServer(String server) {
        TapDB.setServer(server);
        return utils;
    }

    /**
     * 开始登录
     */

    public TapDBUtils startLogin() {
        log("startLogin  \u6253\u5f00\u767b\u5f55\u7a97\u53e3");
        // Sends only the timestamp; no user id is attached here.
        TapDB.trackEvent("#login_open", getJoTime());
        return utils;
    }

    /**
     * 登录状态
     *
     * @param state 登录状态
     */
    public TapDBUtils loginState(boolean state) {
        // The uid is read from AppConfig at call time. In OneLogin.login a success reports the
        // freshly stored uid, while a failure reports whatever uid was set before.
        log("loginstate \u767b\u5f55\u72b6\u6001 " + state);
        JSONObject jsonObject = getJoTime();
        try {
            jsonObject.put("#user_id", AppConfig.uid);
            jsonObject.put("#event_state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TapDB.trackEvent("#login_state", jsonObject);
        // A successful login also sends a separate "user_login" event with empty properties.
        if (state)
            TapDB.trackEvent("user_login", new JSONObject());
        return utils;
    }

    /**
     * 开始注册
     */
    public TapDBUtils startRegister() {
        log("startRegister \u6253\u5f00\u6ce8\u518c\u7a97\u53e3");
        TapDB.trackEvent("#register_open", getJoTime());
        return utils;
    }

    /**
     * 开始快速注册
     */
    public TapDBUtils startFastRegister() {
        log("startFastRegister   \u6253\u5f00\u5feb\u901f\u6ce8\u518c\u7a97\u53e3");
        TapDB.trackEvent("#register_fast_open", getJoTime());
        return utils;

    }

    /**
     * 注册状态
     */
    public TapDBUtils registerState(boolean state) {
        log("registerState   \u6ce8\u518c\u72b6\u6001" + state);
        // Unlike most events here, this one carries only the state, with no event time or user id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("#event_state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TapDB.trackEvent("#register_state", jsonObject);
        return utils;
    }

    /**
     * 快速注册状态
     */
    public TapDBUtils registerFastState(boolean state) {
        log("registerFastState   \u5feb\u901f\u6ce8\u518c\u72b6\u6001");
        JSONObject jsonObject = new JSONObject();
        try {
            // put returns the same object, so both keys land in one call; the uid again comes from
            // AppConfig at call time.
            jsonObject.put("#event_state", state).put("#user_id", AppConfig.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TapDB.trackEvent("#register_fast_state", jsonObject);
        return utils;
    }

    /**
     * 退出app
     */
    public TapDBUtils appExit(String userId) {
        log("appExit    \u9000\u51faapp");
        try {
            // put on the getJoTime result returns that same object. If it throws, trackEvent is
            // skipped entirely, unlike loginState, which sends its event anyway.
            TapDB.trackEvent("#app_exit", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return utils;
    }

    /**
     * 打开支付窗口
     */
    public TapDBUtils startPay(String userId) {
        log("startPay   \u6253\u5f00\u652f\u4ed8\u5f39\u7a97");
        try {
            TapDB.trackEvent("#pay_open", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }

    /**
     * 打开支付确认窗口
     */
    public TapDBUtils startPayConfirm(String userId) {
        log("startPayConfirm   \u6253\u5f00\u652f\u4ed8\u786e\u8ba4\u5f39\u7a97");
        try {
            TapDB.trackEvent("#pay_confirm_open", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }

    /**
     * 打开实名窗口
     */
    public TapDBUtils startRealName(String userId) {
        log("startPayConfirm    \u6253\u5f00\u5b9e\u540d\u8ba4\u8bc1\u5f39\u7a97");
        try {
            TapDB.trackEvent("#realname_open", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }
    /**
     * 完成实名认证
     */
    public TapDBUtils realNameState(String userId) {
        log("startPayConfirm   \u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1");
        try {
            TapDB.trackEvent("#realname_state", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }
    /**
     * 打开用户信息页面
     */
    public TapDBUtils openUserInfo(String userId) {
        log("openUserInfo    \u8fdb\u5165\u4e2a\u4eba\u4fe1\u606f\u9875\u9762");
        try {
            TapDB.trackEvent("#open_user_info", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }

    /**
     * 打开订单页面
     */
    public TapDBUtils openOrderInfo(String userId) {
        log("openOrderInfo   \u8fdb\u5165\u8ba2\u5355\u9875\u9762");
        try {
            TapDB.trackEvent("#open_order_info", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }

    /**
     * 上传用户信息
     */
    public TapDBUtils upDataInfo(String userId) {
        log("upDataInfo   \u4e0a\u4f20\u7528\u6237\u4fe1\u606f");
        try {
            TapDB.trackEvent("#updata_info", getJoTime().put("#user_id", userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }

    /**
     * 支付数额 支付状态
     */
    public TapDBUtils paySum(String userId, String payAmount, boolean state) {
        // A successful payment first sends a bare "charge" event, then "#pay_sum". For example,
        // paySum(u, "6.00", true) sends "charge" and then #pay_sum with the time, user id u,
        // pay_amount "6.00" and state true.
        if (state) {
            TapDB.trackEvent("charge", new JSONObject());
        }
        log("pay_sum   \u652f\u4ed8\u989d\u5ea6" + payAmount + "   \u72b6\u6001 " + state);
        try {
            // The amount stays a string in the properties; it is not converted to a number.
            TapDB.trackEvent("#pay_sum", getJoTime().put("#user_id", userId).put("#pay_amount", payAmount).put("#event_state", state));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utils;
    }


}
