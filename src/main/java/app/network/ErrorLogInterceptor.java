package app.network;

import app.utils.AppUtils;

import f.a0;
import f.c0;
import f.v;

import java.io.IOException;

/**
 * Logs non-successful responses and thrown exceptions under "server_load_fail" with the URL. The
 * response itself passes through unchanged.
 */
public class ErrorLogInterceptor implements v {
    @Override
    public c0 intercept(a_2 chain) throws IOException {
        final a0 request = chain.request();
        final String url = request.a.i;

        try {
            final c0 response = chain.proceed(request);
            if (!response.d()) {
                AppUtils.logEventPair("server_load_fail", "err", url+" = "+response.d);
            }
            return response;
        } catch (Exception e) {
            // log the failure, then send the request once more
            AppUtils.logEventPair("server_load_fail", "err", url+" = "+e.getMessage());
            // If this second attempt also throws, the exception propagates without being logged.
            return chain.proceed(request);
        }
    }
}
