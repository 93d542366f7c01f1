package com.example.cxwrysdk.utils;

import com.example.cxwrysdk.common.ApiListenerInfo;
import com.example.cxwrysdk.model.LoginMessageinfo;

import java.util.ArrayList;
import java.util.List;

/** The caller's login listener: records each result as "result:uid", or "error" and the code. */
class LoginResults implements ApiListenerInfo {
    final List<String> results = new ArrayList<>();

    /**
     * A refused login also arrives here, as "fail:" with an empty uid, so tests tell the outcomes
     * apart by this string alone.
     */
    public void onSuccess(Object data) {
        LoginMessageinfo m = (LoginMessageinfo) data;
        results.add(m.getResult() + ":" + m.getUid());
    }

    public void onError(int code) {
        results.add("error" + code);
    }
}
