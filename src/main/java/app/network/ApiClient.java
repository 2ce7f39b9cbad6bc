/*
 * Builds Retrofit instances that all send requests through one OkHttpClient, created when first
 * needed. getClient creates that client on first use and keeps it in sharedClient. The client has
 * 15-second timeouts, the system trust store, the app hostname verifier, HTTP/1.1 only and two
 * interceptors. createRetrofit adds Gson conversion and an RxJava 2 call adapter on top of it.
 */
package app.network;

import com.google.gson.Gson;

import app.utils.AppHostnameVerifier;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Null until the first getClient call. Whatever is assigned here is used by every Retrofit
     * built afterwards.
     */
    public static OkHttpClient sharedClient;

    /**
     * A new Retrofit and Gson are made on each call, but they all share one OkHttpClient and its
     * connections. Endpoints declared with absolute URLs ignore the host given here.
     */
    public Retrofit createRetrofit(String host) {
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Gson gson = new Gson();
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        return builder.client(getClient()).build();
    }

    /**
     * Synchronized so that threads making the first call at the same time build the client only
     * once.
     */
    public static synchronized OkHttpClient getClient() {
        if (sharedClient != null) return sharedClient;

        List<ConnectionSpec> connectionSpecs = new ArrayList<>();
        connectionSpecs.add(ConnectionSpec.MODERN_TLS);
        connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
        connectionSpecs.add(ConnectionSpec.CLEARTEXT);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;

        try {
            // platform default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Casts the first manager without checking its type. If it were not X509, the
            // ClassCastException would be rethrown below as a RuntimeException.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{
                    trustManager
            }, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // sharedClient stays null after a failure here, so a later call runs the whole setup
            // again.
            throw new RuntimeException(e);
        }


        if (sslSocketFactory == null) {
            throw new NullPointerException("sslSocketFactory == null");
        }
        if (trustManager == null) {
            throw new NullPointerException("trustManager == null");
        }

        builder.sslSocketFactory(sslSocketFactory, trustManager);
        // AppHostnameVerifier.instance must be set before the first getClient call, or client
        // creation fails here.
        if (AppHostnameVerifier.instance == null) {
            throw new NullPointerException("hostnameVerifier == null");
        }
        builder.hostnameVerifier(AppHostnameVerifier.instance);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.connectionSpecs(connectionSpecs);
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // Interceptors run in the order added. ErrorLogInterceptor therefore logs the URL after
        // HeaderInterceptor has already added its query parameters.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new ErrorLogInterceptor());
        sharedClient = builder.build();

        return sharedClient;
    }
}
