package app.network;

import app.utils.AppUtils;
import app.util.LocaleConfig;

import android.os.Build;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device id, a timestamp and version values to both the URL and the request on every
 * call. The system property bookapi.host, where it is set, gives another base URL (such as a
 * local stand-in) for the book server hosts that the code names.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            HttpUrl originalHttpUrl = request.url();
            HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
            String bookHost = System.getProperty("bookapi.host");
            if (bookHost != null && originalHttpUrl.host().endsWith(".example")) {
                HttpUrl base = HttpUrl.get(bookHost);
                urlBuilder.scheme(base.scheme()).host(base.host()).port(base.port());
            }

            urlBuilder.addQueryParameter("u_id", AppUtils.getDeviceId());
            // Whole seconds since the epoch, truncated: 123456 ms becomes "123".
            urlBuilder.addQueryParameter("ts",""+(System.currentTimeMillis()/1000));
            urlBuilder.addQueryParameter("vc",AppUtils.getVersionCode());
            urlBuilder.addQueryParameter("vn",AppUtils.getVersionName());

            Request.Builder builder = request.newBuilder();
            builder.header("m2", AppUtils.getDeviceId());
            builder.header("device_id", AppUtils.getDeviceId());
            builder.header("Keep-Alive", "300");
            // This is computed separately from the URL value, so the two can differ by one second.
            builder.header("ts", ""+(System.currentTimeMillis()/1000));
            builder.header("Connection", "Keep-Alive");
            builder.header("Cache-Control", "no-cache");
            builder.header("app_name", "com.example.reader");
            builder.header("phone_md", Build.MODEL);
            builder.header("vc",AppUtils.getVersionCode());
            builder.header("vn",AppUtils.getVersionName());
            builder.header("channel","def_channel");
            builder.header("language",LocaleConfig.language);
            builder.method(request.method(), request.body());
            builder.url(urlBuilder.build());
            request = builder.build();
        } catch (Exception e) {
            // on any failure in adding the values the request goes out unchanged
        }
        // A failure of the call itself is passed on to the caller.
        return chain.proceed(request);
    }
}
