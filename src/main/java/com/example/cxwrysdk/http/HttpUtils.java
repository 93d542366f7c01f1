/*
 * Builds a fresh Apache HttpClient on each call and turns a response into a readable stream. The
 * client has 15-second connect and read timeouts and schemes for http on port 80 and https on port
 * 443. Each client gets its own SingleClientConnManager, so it handles one connection at a time,
 * and the caller shuts that manager down when done.
 */
package com.example.cxwrysdk.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the SDK (http, and https through SSLSocketFactoryEx) and reading a reply.
 */
public class HttpUtils {

    /**
     * 15 * 1000 = 15000 ms, used both for connecting and for waiting on socket reads.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            // An empty key store of the default type is loaded and handed to SSLSocketFactoryEx.
            // If any of this throws, the error is printed and the client is returned with http
            // only, so https requests then fail when sent.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
    }

    /**
     * If reading the entity throws, including when the response has no entity, an empty stream is
     * returned so callers see end of input at once.
     */
    public static InputStream getInputStreamResponse(HttpResponse response) {
        try {
            return response.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return new ByteArrayInputStream(new byte[0]);
        }
    }
}
