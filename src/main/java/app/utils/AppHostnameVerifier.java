package app.utils;

import javax.net.ssl.HostnameVerifier;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The hostname check of the app's HTTPS connections: the certificate must name the host.
 */
public class AppHostnameVerifier {
    /**
     * OkHttp's verifier, which matches the host against the certificate's subject alternative
     * names.
     */
    public static HostnameVerifier instance = OkHostnameVerifier.INSTANCE;
}
