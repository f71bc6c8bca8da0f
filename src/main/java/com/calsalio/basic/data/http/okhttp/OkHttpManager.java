/*
 * Everything is static: getClient builds the client once from the current timeout and certificate
 * fields and caches it, so changing those fields needs a rebuild. setCertificates clears the
 * cached client itself, while the timeouts wait for release. The loading interceptor is a single
 * static object carried into every rebuilt client, so a listener or tag set on it survives
 * release. RetrofitManager takes this client when it builds its Retrofit, and HttpApi derives
 * per-instance clients from it.
 */
package com.calsalio.basic.data.http.okhttp;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the app: timeouts, the response cache, the loading-dialog interceptor
 * and (after setCertificates) the trusted certificates. Settings take effect on the next
 * getClient after release.
 */
public class OkHttpManager {
    private static OkHttpClient client;
    private static long connectTimeout = 15000L;
    private static long readTimeout = 15000L;
    private static long writeTimeout = 15000L;
    private static SSLContext sslContext;
    private static X509TrustManager trustManager;
    private static final HeTNetworkLoadingInterceptor loadingInterceptor = new HeTNetworkLoadingInterceptor();

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(loadingInterceptor)
                    .addInterceptor(new HttpCacheInterceptor())
                    .addNetworkInterceptor(new HttpCacheInterceptor());
            // Without an application context the client is built with no disk cache and stays that
            // way until it is released.
            if (AppNetDelegate.getAppContext() != null) {
                builder.cache(new Cache(new File(AppNetDelegate.getAppContext().getCacheDir(), "okhttp"), 10L * 1024 * 1024));
            }
            if (sslContext != null) {
                // Without setCertificates, OkHttp uses the platform's default TLS setup.
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            }
            client = builder.build();
        }
        return client;
    }

    public static void setConnectTimeout(long millis) {
        connectTimeout = millis;
    }

    public static void setReadTimeout(long millis) {
        readTimeout = millis;
    }

    public static void setWriteTimeout(long millis) {
        writeTimeout = millis;
    }

    /**
     * Trusts the given X.509 certificates (PEM or DER streams) for HTTPS; with none, the
     * platform's trusted certificates.
     */
    public static synchronized void setCertificates(InputStream... certificates) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            if (certificates.length == 0) {
                factory.init((KeyStore) null);
            } else {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty keystore in memory that holds only the given
                // certificates.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    Certificate cert = certificateFactory.generateCertificate(certificate);
                    // The aliases are the positions "0", "1" and so on, so each certificate gets
                    // its own entry; each stream is closed here once it has been read.
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                    certificate.close();
                }
                factory.init(keyStore);
            }
            // Keeps the X509TrustManager from the factory, because both the SSLContext and the
            // OkHttp builder need it.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // Clearing the client makes the next getClient use the new socket factory.
            client = null;
        } catch (Exception e) {
            // Any failure, such as bad certificate data or a missing algorithm, reaches the caller
            // as an unchecked exception.
            throw new IllegalStateException("could not set certificates", e);
        }
    }

    /**
     * The loading dialog shown while tagged requests run.
     */
    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        loadingInterceptor.setLoadingListener(listener);
    }

    /**
     * Shows the tag's dialog over its activity while the request to its path runs.
     */
    public static void setOkHttpTag(OkHttpTag tag) {
        loadingInterceptor.setOkHttpTag(tag);
    }

    /**
     * Drops the client; the next getClient builds a new one with the current settings.
     */
    public static synchronized void release() {
        client = null;
    }
}
