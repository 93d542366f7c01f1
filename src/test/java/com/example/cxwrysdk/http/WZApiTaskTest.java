/*
 * Exercises the HTTP layer in three ways. A request signed with the wrong app key is refused by
 * the stub server and surfaces as an init failure, with the server's message shown as a toast. A
 * GET request carries an MD5 sign over its parameter values and the key. The shared HttpClient
 * refuses a server whose certificate it cannot trust. The stub server is started once for the
 * class, while the TLS test builds its own short-lived key store and HTTPS server.
 */
package com.example.cxwrysdk.http;

import static com.example.cxwrysdk.http.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.config.WebApi;
import com.example.cxwrysdk.sdk.InitData;
import com.example.cxwrysdk.utils.SecurityUtils;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import stubs.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WZApiTaskTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; the init test reaches it through InitData.
        SdkServer.start();
    }

    @Test
    public void wrongSignIsRefusedAndReachesInitFailure() {
        // Init's sign is computed with this key, so the server's check fails and it answers with
        // its sign error.
        AppConfig.appKey = "not_the_app_key";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        // Creating InitData starts the init; the one-element array lets the anonymous listener
        // hand back its result.
        new InitData(activity, AppConfig.agnet, true, new InitListener() {
            public void Success(String msg) { result[0] = "success " + msg; }

            public void fail(String msg) { result[0] = "fail " + msg; }
        });
        // await polls until either callback has written result[0], so success would also end the
        // wait and fail the comparison.
        assertEquals("fail fail", await(() -> result[0]));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getRequestIsSignedOverItsParameters() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", "10001");
        params.put("appid", "7");
        String url = ApiRequestFactory.getRequest(WebApi.ACTION_CHECK_ORDER, "get", params, "key").getURI().toString();
        // The expected sign is the MD5 of the values in appid-then-uid order followed by the key,
        // that is "710001key", and the sign parameter must come last in the URL.
        assertTrue(url.endsWith("&sign=" + SecurityUtils.getMD5Str("7" + "10001" + "key")));
    }

    // The host JVM's TLS stack stands for the device's (Robolectric's Conscrypt on a JVM closes the
    // socket instead of failing the handshake).
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void httpsToUntrustedCertificateIsRefused() throws Exception {
        // createTempFile reserves a unique name; the empty file is deleted so keytool can create a
        // new PKCS12 store at that path.
        File ks = File.createTempFile("tls", ".p12");
        ks.delete();
        // keytool from the running JDK generates a self-signed 2048-bit RSA key for CN=localhost,
        // valid for two days, which nothing on the client side trusts.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret1", "-keypass", "secret1")
                .redirectErrorStream(true).start();
        // Exit code 0 means the store was written; redirectErrorStream merges keytool's error
        // output into its standard output.
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret1".toCharArray());
        }
        ks.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are supplied, so the server presents the self-signed certificate, with
        // the default trust managers and random source.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        AtomicInteger served = new AtomicInteger();
        // The handler counts requests that reach it; a refused handshake must leave the count at
        // zero.
        https.createContext("/", ex -> {
            served.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        https.start();
        // The SDK's own shared client is the one under test, with whatever trust settings
        // HttpUtils gives it.
        HttpClient client = HttpUtils.getHttpClient();
        try {
            client.execute(new HttpGet("https://127.0.0.1:" + https.getAddress().getPort() + "/"));
            fail("untrusted certificate accepted");
        } catch (SSLException expected) {
            // Zero served requests shows the refusal happened during the handshake, before any
            // HTTP exchange.
            assertEquals(0, served.get());
        } finally {
            // On either outcome the connections are released and the server stops with no delay.
            client.getConnectionManager().shutdown();
            https.stop(0);
        }
    }
}
