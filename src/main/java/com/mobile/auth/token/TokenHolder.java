/*
 * Holds a token string, a scene code, a worker id and an enabled flag on top of a TimeoutResponse
 * built from the needTimeout flag, and leaves subclasses to supply vendor configs in an int-keyed
 * SparseArray. Scene code and worker id are fixed by the constructor, while token and enabled are
 * changed later through their setters. Each accessor wraps its body in a try/catch that passes any
 * Throwable to ExceptionProcessor.processException, and each getter then returns a fallback value.
 */
package com.mobile.auth.token;

import android.util.SparseArray;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.model.VendorConfig;
import com.pellalix.tools.requestqueue.TimeoutResponse;

public abstract class TokenHolder extends TimeoutResponse {
    /**
     * Stays null until setToken is called; getToken turns that null into an empty string.
     */
    private String token;
    private String sceneCode;
    private String workerId;
    /**
     * Starts false, so getEnabled reports false until setEnabled(true) is called.
     */
    private boolean enabled;

    /**
     * needTimeout goes unchanged to TimeoutResponse, and token and enabled keep their defaults.
     */
    public TokenHolder(boolean needTimeout, String sceneCode, String workerId) {
        super(needTimeout);
        this.sceneCode = sceneCode;
        this.workerId = workerId;
    }

    /**
     * Stores the value as given, so a null here later reads back from getToken as "".
     */
    public void setToken(String token){
        try {
            this.token = token;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        try {

            this.enabled = enabled;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
            }
        }
    }

    /**
     * The catch paths return false, the same value as a holder that was never enabled.
     */
    public boolean getEnabled(){
        try {
            return this.enabled;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
                return false;
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
                return false;
            }
        }
    }


    /**
     * Normal reads map null to "" so callers can test with isEmpty, but the catch paths return
     * null instead.
     */
    public String getToken() {
        try {
            String token = this.token;
            return token == null ? "" : token;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
                return null;
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
                return null;
            }
        }
    }

    public String getSceneCode() {
        try {
            return this.sceneCode;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
                return null;
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
                return null;
            }
        }
    }

    public String getWorkerId() {
        try {
            return this.workerId;
        } catch (Throwable throwable) {
            try {
                ExceptionProcessor.processException(throwable);
                return null;
            } catch (Throwable nested) {
                ExceptionProcessor.processException(nested);
                return null;
            }
        }
    }

    /**
     * Subclasses supply the vendor configuration table, keyed by int.
     */
    public abstract SparseArray<VendorConfig> getVendorConfigs();
}
