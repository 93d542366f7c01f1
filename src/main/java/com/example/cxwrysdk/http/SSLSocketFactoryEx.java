/*
 * Supplies TLS sockets to Apache HttpClient from an SSLContext built on the platform's default
 * trust managers, while the key store given to the constructor reaches only the superclass.
 * Sockets come from that context. connectSocket binds, connects and applies timeouts, and both
 * connecting paths run the inherited host name verifier before returning a socket.
 */
package com.example.cxwrysdk.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SSLSocketFactoryEx extends SSLSocketFactory {

    SSLContext sslContext;

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null key store makes the factory load the platform's default trusted
        // certificates.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
        // Null key managers and a null random source let the installed providers supply their
        // defaults.
        sslContext.init(null, trustManager, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A layered socket wraps an existing connection, so the host check runs here before the
        // caller gets the socket.
        verifyHostname(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    private SSLContext getSSLContext() throws IOException {
        return this.sslContext;
    }

    private void verifyHostname(String host, SSLSocket sslSocket) throws IOException {
        try {
            // A failed check closes the socket and rethrows the original exception, and an error
            // from close is dropped so it cannot hide the first one.
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            try {
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    @Override
    public Socket connectSocket(Socket s, String serverName, int port, InetAddress localAddress, int localport, HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(serverName, port);
        SSLSocket sslSocket = s == null ? (SSLSocket)createSocket() : (SSLSocket)s;
        // Binding happens only if an address or a positive port is given. With an address,
        // localport -1 becomes 0, meaning any free port, while a null address with -1 skips
        // binding.
        if (localAddress != null || localport > 0) {
            if (localport < 0) {
                localport = 0;
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localport);
            sslSocket.bind(isa);
        }

        sslSocket.connect(remoteAddress, connTimeout);
        sslSocket.setSoTimeout(soTimeout);
        verifyHostname(serverName, sslSocket);

        return sslSocket;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of exactly this class are equal, which keeps equals consistent with
        // the constant hashCode.
        return obj != null&&obj.getClass().equals(SSLSocketFactoryEx.class);
    }

    @Override
    public int hashCode() {
        return SSLSocketFactoryEx.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket s) throws IllegalArgumentException {
        return true;
    }

}
