/*
 * installTrustAll builds trust managers once from the platform's default TrustManagerFactory
 * algorithm and default key store, caches them in a static field, and sets a TLS SSLContext built
 * from them as the default socket factory for HttpsURLConnection. VolleyHttpRequester calls it
 * before each request it sends.
 */
package com.syrenia.linking.utils.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 用于接受证书
 */
public class TrustAllManager implements X509TrustManager {

    private static TrustManager[] sTrustManagers;
    /**
     * Empty array of accepted issuers
     */
    private static final X509Certificate[] sX509CertificateArray = new X509Certificate[0];

    public static void installTrustAll() {
        // Create trust manager
        if (sTrustManagers == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the system's default trust store.
                tmf.init((KeyStore) null);
                sTrustManagers = tmf.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
        // Install the trust manager
        SSLContext sc = null;
        // A new context is built on every call, while the trust managers are reused from the first
        // successful call.
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, sTrustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the same shared zero-length array on each call.
        return sX509CertificateArray;
    }

}
