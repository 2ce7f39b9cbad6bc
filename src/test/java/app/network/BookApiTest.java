package app.network;

import com.cydetro.bookreader.bean.SearchList;

import app.util.LocaleConfig;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BookApiTest extends AppTest {

    @Test
    public void theAppsApiReachesTheStandInWithItsHeadersAndQueryAndFillsTheBeans() {
        String base = BookServer.start();
        final List<Request> sent = new ArrayList<>();
        OkHttpClient appClient = ApiClient.getClient();
        // Sees each request as it goes on the wire, after the app's own interceptors.
        ApiClient.sharedClient = appClient.newBuilder().addNetworkInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        try {
            BookApi api = new BookApiBuilder().createRetrofit("https://api.reader.example").create(BookApi.class);
            SearchList found = api.getSearchQuery("青灯", LocaleConfig.language).blockingFirst();
            assertEquals("b101", found.books.get(0)._id);
            assertEquals("墨川", found.books.get(0).xsAuthor);

            Request search = sent.get(0);
            assertTrue(search.url().toString().startsWith(base + "/query/refer?"));
            assertEquals("青灯", search.url().queryParameter("query"));
            assertFalse(AppUtils.getDeviceId().isEmpty());
            assertEquals(AppUtils.getDeviceId(), search.url().queryParameter("u_id"));
            assertEquals("1", search.url().queryParameter("vc"));
            assertEquals("1.0", search.url().queryParameter("vn"));
            assertEquals(AppUtils.getDeviceId(), search.header("device_id"));
            assertEquals("com.example.reader", search.header("app_name"));
            assertEquals(LocaleConfig.language, search.header("language"));
        } finally {
            ApiClient.sharedClient = appClient;
        }
    }
}
