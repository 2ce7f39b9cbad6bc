/*
 * Logs a server_load_fail event with the URL whenever a response has a non-2xx status or the call
 * throws. After an exception it tries the request once more and lets that attempt's result or
 * failure reach the caller.
 */
package app.network;

import app.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final String url = request.url().toString();

        try {
            final Response response = chain.proceed(request);
            // Responses with a non-2xx status are returned after logging, not turned into errors.
            if (!response.isSuccessful()) {
                AppUtils.logEventPair("server_load_fail", "err", url+" = "+response.message());
            }
            return response;
        } catch (Exception e) {
            // log the failure, then send the request once more
            AppUtils.logEventPair("server_load_fail", "err", url+" = "+e.getMessage());
            return chain.proceed(request);
        }
    }
}
