/*
 * Sends real requests through the app's Retrofit API to a local BookServer. OkHttp interceptors
 * record the URL, query and headers each request carries, and the test checks them along with the
 * beans parsed from the answer. It then stops the server to check that a failing feedback post
 * still carries the device id on each try. A second test checks that PlatformTrustManager refuses
 * a self-signed certificate. ApiClient.sharedClient is swapped during the first test and put back
 * in finally.
 */
package app.network;

import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.SearchList;

import app.util.LocaleConfig;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class BookApiTest extends AppTest {

    @Test
    public void theAppsApiReachesTheStandInWithItsHeadersAndQueryAndFillsTheBeans() {
        // start returns the local server's base URL, which the requests are checked against.
        String base = BookServer.start();
        final List<Request> sent = new ArrayList<>();
        OkHttpClient appClient = ApiClient.getClient();
        // Sees each request as it goes on the wire, after the app's own interceptors.
        ApiClient.sharedClient = appClient.newBuilder().addNetworkInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        try {
            // The Retrofit base names another host, yet the request is expected at the local
            // server's base, so the client routes it there.
            BookApi api = new BookApiBuilder().createRetrofit("https://api.reader.example").create(BookApi.class);
            SearchList found = api.getSearchQuery("青灯", LocaleConfig.language).blockingFirst();
            assertEquals("b101", found.books.get(0)._id);
            assertEquals("墨川", found.books.get(0).xsAuthor);

            Request search = sent.get(0);
            assertTrue(search.url().toString().startsWith(base + "/query/refer?"));
            assertEquals("青灯", search.url().queryParameter("query"));
            // A non-empty id keeps the u_id and device_id checks from passing on two empty values.
            assertFalse(AppUtils.getDeviceId().isEmpty());
            assertEquals(AppUtils.getDeviceId(), search.url().queryParameter("u_id"));
            // The app's version code and version name travel in the query as vc and vn.
            assertEquals("1", search.url().queryParameter("vc"));
            assertEquals("1.0", search.url().queryParameter("vn"));
            assertEquals(AppUtils.getDeviceId(), search.header("device_id"));
            assertEquals("com.example.reader", search.header("app_name"));
            assertEquals(LocaleConfig.language, search.header("language"));

            // with the server down, a feedback goes out with the app's values each time it is
            // tried, and is not sent again without them
            BookServer.stop();
            final List<Request> tried = new ArrayList<>();
            // An application interceptor sees each attempt even when no connection opens, which a
            // network interceptor would not.
            ApiClient.sharedClient = appClient.newBuilder().addInterceptor(chain -> {
                tried.add(chain.request());
                return chain.proceed(chain.request());
            }).build();
            BookApi down = new BookApiBuilder().createRetrofit("https://api.reader.example").create(BookApi.class);
            // The connection failure reaches the caller as a RuntimeException from blockingFirst.
            assertThrows(RuntimeException.class, () -> down.postFeedbackRefer(new FeedbackPost()).blockingFirst());
            assertFalse(tried.isEmpty());
            for (Request one : tried) {
                assertEquals(AppUtils.getDeviceId(), one.url().queryParameter("u_id"));
            }
        } finally {
            // Restores the app's own client so later tests do not see these interceptors.
            ApiClient.sharedClient = appClient;
        }
    }

    /** A self-signed certificate, which the platform does not trust. */
    static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBijCCAS+gAwIBAgIUeUwQvfATREqtDx+W6HqK3xD+CqwwCgYIKoZIzj0EAwIw\n"
            + "GTEXMBUGA1UEAwwOcmVhZGVyLmV4YW1wbGUwIBcNMjYxMjEzMTAzMzU3WhgPMjEy\n"
            + "NjExMTkxMDMzNTdaMBkxFzAVBgNVBAMMDnJlYWRlci5leGFtcGxlMFkwEwYHKoZI\n"
            + "zj0CAQYIKoZIzj0DAQcDQgAELY5l6glzWeWyOBzdI4xhKrsVqUAh5HjKhuqE9xeR\n"
            + "+MbfyOJZOrUEPXe8oA1UT7VxoPjXiL5+qs1QYBTracO61qNTMFEwHQYDVR0OBBYE\n"
            + "FI9J+EQryxufpt+E6Z88BoO9O79GMB8GA1UdIwQYMBaAFI9J+EQryxufpt+E6Z88\n"
            + "BoO9O79GMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAO8ukiJE\n"
            + "r/kuk0cvxMlEcSS7tmlXiVbwKtZG0Owe3ssIAiEAqblQ6ghIMz6hM8MspoiM+JTc\n"
            + "bnMC6G5voeEFlX1ALDk=\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void aServerCertificateThePlatformRefusesFailsAsACertificateError() throws Exception {
        // Parsed from PEM with the platform's X.509 certificate factory.
        X509Certificate self = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        // checkServerTrusted must refuse the chain with a CertificateException, not some other
        // error.
        assertThrows(CertificateException.class,
                () -> new PlatformTrustManager().checkServerTrusted(new X509Certificate[]{self}, "ECDHE_ECDSA"));
    }
}
