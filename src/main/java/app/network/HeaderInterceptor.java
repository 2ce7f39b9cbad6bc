package app.network;

import app.utils.AppUtils;
import app.util.LocaleConfig;

import android.os.Build;

import f.a0;
import f.c0;
import f.u;
import f.v;

import java.io.IOException;

/**
 * Adds the device id, a timestamp and version values to both the URL and the request on every
 * call.
 */
public class HeaderInterceptor implements v {
    @Override
    public c0 intercept(a_2 chain) throws IOException {
        a0 request = chain.request();
        try {
            u originalHttpUrl = request.a;
            u.a_2 urlBuilder = originalHttpUrl.f();

            urlBuilder.b("u_id", AppUtils.getDeviceId());
            // Whole seconds since the epoch, truncated: 123456 ms becomes "123".
            urlBuilder.b("ts",""+(System.currentTimeMillis()/1000));
            urlBuilder.b("vc",AppUtils.getVersionCode());
            urlBuilder.b("vn",AppUtils.getVersionName());

            a0.a_2 builder = new a0.a_2(request);
            builder.c_4.c("m2", AppUtils.getDeviceId());
            builder.c_4.c("device_id", AppUtils.getDeviceId());
            builder.c_4.c("Keep-Alive", "300");
            // This is computed separately from the URL value, so the two can differ by one second.
            builder.c_4.c("ts", ""+(System.currentTimeMillis()/1000));
            builder.c_4.c("Connection", "Keep-Alive");
            builder.c_4.c("Cache-Control", "no-cache");
            builder.c_4.c("app_name", "com.example.reader");
            builder.c_4.c("phone_md", Build.MODEL);
            builder.c_4.c("vc",AppUtils.getVersionCode());
            builder.c_4.c("vn",AppUtils.getVersionName());
            builder.c_4.c("channel","def_channel");
            builder.c_4.c("language",LocaleConfig.language);
            builder.a(request.b, request.d);
            builder.a(urlBuilder.a());
            // A failure thrown by proceed itself is also caught below. In that case the call is
            // sent again without any of the added values.
            return chain.proceed(builder.a());
        } catch (Exception e) {
            // on any failure the request goes out unchanged
            return chain.proceed(request);
        }
    }
}
