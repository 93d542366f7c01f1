package com.example.cxwrysdk.http;

/**
 * Result of one SDK server request: the parsed reply object, or an HTTP status / -1 when the
 * request did not get a 200 reply. Called on the request's own thread.
 */
public interface ApiRequestListener {

    void onSuccess(Object obj);

    /**
     * -1 cannot clash with a real HTTP status, which is always three digits.
     */
    void onError(int statusCode);
}
