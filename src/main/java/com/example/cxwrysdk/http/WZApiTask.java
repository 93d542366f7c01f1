/*
 * Runs one SDK server request on its own thread. run() creates a client and builds the request
 * through ApiRequestFactory, using the HTTP method registered for the url in WebApi.HttpTypeMap.
 * It sends the request and parses a 200 reply with ApiResponseFactory. A non-200 reply gives
 * onError with its status, and a throw while building, sending or parsing gives onError(-1).
 * Otherwise onSuccess is called, after the connection manager has been shut down.
 */
package com.example.cxwrysdk.http;

import android.util.Log;

import com.example.cxwrysdk.config.WebApi;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds the signed request for url, sends it and hands the parsed reply to the listener.
 */
public class WZApiTask extends ApiAsyncTask {

    private static final String LOGTAG = "WZApiTask";
    private String url;
    private ApiRequestListener listener;
    private HashMap<String, Object> params;
    private String key;

    public WZApiTask(String url, ApiRequestListener listener, HashMap<String, Object> params, String key) {
        this.url = url;
        this.listener = listener;
        this.params = params;
        this.key = key;
    }

    @Override
    public void run() {
        HttpClient client = HttpUtils.getHttpClient();
        Object obj;
        try {
            HttpUriRequest request = ApiRequestFactory.getRequest(url, WebApi.HttpTypeMap.get(url), params, key);
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                listener.onError(status);
                return;
            }
            obj = ApiResponseFactory.handleResponse(url, response);
        } catch (Exception e) {
            Log.e(LOGTAG, url + " " + e);
            // -1 marks a failure that has no HTTP status, for example a timeout after 15000 ms or
            // a parse error.
            listener.onError(-1);
            return;
        } finally {
            // Runs on every path, including the early return after a non-200 status, so the
            // connection is released before run() ends.
            client.getConnectionManager().shutdown();
        }
        listener.onSuccess(obj);
    }
}
