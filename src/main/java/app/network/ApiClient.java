package app.network;

import com.google.gson.Gson;

import app.network.gson.GsonConverterFactory;
import app.utils.AppHostnameVerifier;

import f.l;
import f.y;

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

import okhttp3.Protocol;
import okhttp3.internal.Util;
import okhttp3.internal.tls.CertificateChainCleaner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base class for API builders. Every Retrofit it creates shares one client.
 */
public class ApiClient {
    public static y sharedClient;

    public Retrofit createRetrofit(String host) {
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Gson gson = new Gson();
        builder.addConverterFactory(new app.network.gson.GsonConverterFactory(gson));
        return builder.client(getClient()).build();
    }

    /**
     * synchronized so concurrent first calls build only one client; later calls return the cached
     * instance. sharedClient is public and non-final, so assigning it elsewhere replaces the
     * client for all later calls.
     */
    public static synchronized y getClient() {
        if (sharedClient != null) return sharedClient;

        List<l> connectionSpecs = new ArrayList<>();
        connectionSpecs.add(l.g);
        connectionSpecs.add(l.h);
        connectionSpecs.add(l.i_3);

        y.b_2 builder = new y.b_2();
        // checkDuration validates the value and returns milliseconds, here 15000.
        builder.y_2 = Util.checkDuration("timeout", 15, TimeUnit.SECONDS);
        builder.A = Util.checkDuration("timeout", 15, TimeUnit.SECONDS);
        builder.z = Util.checkDuration("timeout", 15, TimeUnit.SECONDS);
        builder.w = true;

        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;

        try {
            // platform default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first entry and casts it. A non-X509 entry throws ClassCastException,
            // which the catch rethrows as RuntimeException.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{
                    trustManager
            }, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        if (sslSocketFactory == null) {
            throw new NullPointerException("sslSocketFactory == null");
        }
        if (trustManager == null) {
            throw new NullPointerException("trustManager == null");
        }

        builder.m = sslSocketFactory;
        // The chain cleaner is derived from the same trust manager the socket factory was
        // initialised with, so both use the same roots.
        builder.n_2 = CertificateChainCleaner.get(trustManager);
        // A null verifier fails client creation. sharedClient then stays null, so the next call
        // tries to build the client again.
        if (AppHostnameVerifier.instance == null) {
            throw new NullPointerException("hostnameVerifier == null");
        }
        builder.o = AppHostnameVerifier.instance;
        builder.v = true;
        builder.u = true;
        builder.d = Util.immutableList(connectionSpecs);
        // Only HTTP/1.1 is offered.
        builder.a(Collections.singletonList(Protocol.HTTP_1_1));
        // These are added only when the client is built, which happens once, so each interceptor
        // appears once.
        builder.e.add(new HeaderInterceptor());
        builder.e.add(new ErrorLogInterceptor());
        sharedClient = new y(builder);

        return sharedClient;
    }
}
