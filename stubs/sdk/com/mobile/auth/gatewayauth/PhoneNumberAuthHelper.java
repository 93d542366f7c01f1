// Stand-in for the carrier phone-number sign-in SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper,
// one-click login and own-number check). The carrier gateway can't be had, so the device's own SIM number
// (TelephonyManager: SIM ready and a line-1 number) stands for what the carrier knows. Only the members
// OneLogin calls; results reach the TokenResultListener on the main thread as JSON {code, msg[, token]}:
// 600024 environment usable, 600000 token, failures 600017 (no sdk info), 600007 (no SIM number),
// 700000 (page cancelled), 700001 (other login way chosen). A token reads "gw-<number>-<random>": the
// SDK server stand-in takes the number from it, as the real server would get it from the carrier.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String LOGIN_TEXT = "本机号码一键登录";
    private final Context context;
    private final TokenResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String sdkInfo;
    private AuthUIConfig config = new AuthUIConfig.Builder().create();
    private Dialog page;
    private Button loginButton;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns a new helper on each call, whereas the real SDK's getInstance hands back one shared
     * instance; two callers here keep separate listeners, settings and pages.
     */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.config = config;
    }

    /**
     * The type argument is ignored here, while the real SDK checks for the kind of authentication
     * that type names.
     */
    public void checkEnvAvailable(int type) {
        main.post(() -> {
            if (envReady()) listener.onTokenSuccess(result("600024", "终端支持认证", null));
        });
    }

    /** 显示授权页，用户点登录后回调token */
    public void getLoginToken(Context activity, int timeout) {
        // The timeout is ignored, so this stub never reports a timeout and the page waits for a
        // tap, unlike the real SDK, which fails once the timeout passes.
        main.post(() -> {
            if (envReady()) showPage(activity, number());
        });
    }

    /** 本机号码校验：不显示页面，直接回调token */
    public void getVerifyToken(int timeout) {
        // This timeout is ignored as well, and the token is answered at once.
        main.post(() -> {
            if (envReady()) listener.onTokenSuccess(result("600000", "获取token成功", token(number())));
        });
    }

    public void hideLoginLoading() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
            loginButton.setText(LOGIN_TEXT);
        }
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
        loginButton = null;
    }

    private boolean envReady() {
        if (TextUtils.isEmpty(sdkInfo)) {
            listener.onTokenFailed(result("600017", "未设置SDK密钥", null));
        } else if (number() == null) {
            listener.onTokenFailed(result("600007", "未检测到可用的SIM卡号码", null));
        } else {
            return true;
        }
        return false;
    }

    private String number() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) return null;
        try {
            String n = tm.getLine1Number();
            return TextUtils.isEmpty(n) ? null : n;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void showPage(Context activity, String number) {
        quitLoginPage();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.addView(text(activity, config.sloganText, config.sloganTextSizeDp));
        String masked = number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
        root.addView(text(activity, masked, config.numberSizeDp));
        loginButton = new Button(activity);
        loginButton.setText(LOGIN_TEXT);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.logBtnTextSizeDp);
        loginButton.setOnClickListener(v -> {
            loginButton.setEnabled(false);
            loginButton.setText("登录中…");
            listener.onTokenSuccess(result("600000", "获取token成功", token(number)));
        });
        root.addView(loginButton);
        if (!config.switchAccHidden) {
            Button other = new Button(activity);
            other.setText("其他方式登录");
            other.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.switchAccTextSizeDp);
            other.setOnClickListener(v -> {
                quitLoginPage();
                listener.onTokenFailed(result("700001", "用户切换其他登录方式", null));
            });
            root.addView(other);
        }
        page = new Dialog(activity);
        page.setContentView(root);
        page.setOnCancelListener(d -> {
            page = null;
            loginButton = null;
            listener.onTokenFailed(result("700000", "用户取消登录", null));
        });
        page.show();
        if (config.dialogWidthDp > 0 && page.getWindow() != null) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.dialogWidthDp,
                    activity.getResources().getDisplayMetrics());
            page.getWindow().setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView text(Context context, String s, int sizeDp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return tv;
    }

    private static String token(String number) {
        return "gw-" + number + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String result(String code, String msg, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) o.put("token", token);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
