/*
 * Runs XQPresenter.loadBookInfo for an id that the local BookServer has no book for, and checks
 * through a view that records its calls that only the error state is shown. Both schedulers are
 * replaced with trampoline, so the whole request finishes before the assertion runs.
 */
package app.book.presenter;

import android.content.Context;

import com.cydetro.bookreader.bean.BookInfos;
import com.cydetro.bookreader.bean.DiscussRoot;

import bookserver.BookServer;
import testing.AppTest;
import view.XQView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

public class XQPresenterTest extends AppTest {

    static class FakeXQView implements XQView {
        /**
         * Each callback appends its name, so the string shows both which callbacks ran and in what
         * order.
         */
        final StringBuilder calls = new StringBuilder();

        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showError() { calls.append("error;"); }
        @Override public void showBookInfos(BookInfos bookInfos) { calls.append("info;"); }
        @Override public void showDiscussError() { calls.append("discussError;"); }
        @Override public void showDiscuss(DiscussRoot discussRoot) { calls.append("discuss;"); }
    }

    @After
    public void realSchedulers() {
        // Puts the default schedulers back so the trampoline hooks do not carry into later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aBookTheServerDoesNotKnowReachesTheErrorState() {
        BookServer.start();
        // The request and its answer run on the test thread, one after the other.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        XQPresenter presenter = new XQPresenter();
        FakeXQView view = new FakeXQView();
        presenter.attachView(view);

        presenter.loadBookInfo("no-such-book");

        // Exactly one call: no book info was shown before or after the error.
        assertEquals("error;", view.calls.toString());
    }
}
