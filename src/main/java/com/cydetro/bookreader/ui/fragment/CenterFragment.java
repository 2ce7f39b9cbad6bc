/*
 * Shows the bookshelf as a list inside a pull-to-refresh view and a layout that switches between
 * loading, empty, error, offline and content states. The presenter does the loading and calls back
 * into showBooks, showEmpty and onBooksLoaded. Those results reach the adapter only on the main
 * thread. EventBus events switch select mode, check all books, ask to confirm removal and reload
 * the cached shelf. The fragment registers for events in onCreate and unregisters in onDestroy.
 * The bound view fields must be set before initViews runs.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.BasePresenter;
import view.HomePresenterBase;
import view.BookListView;
import app.book.presenter.HomePresenter;
import app.book.callback.BookListener;
import app.ui.dialog.RestoreDialog;
import app.ui.dialog.SelectDialog;
import app.ui.dialog.VerifyDialog;
import app.ui.listener.CenterFragmentCallback;
import app.ui.listener.SortTypeListener;
import app.ui.listener.DeleteConfirmListener;
import app.util.ScreenSize;
import app.util.AsyncRunner;
import app.model.MessageEvent;
import app.model.BookshelfChangeEvent;
import app.model.RefreshEvent;
import app.pref.PrefManager;
import app.reader.page.ChapterFiles;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.CenterAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.cydetro.bookreader.widget.refreshview.XRefreshView;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list view, book listener, refresh listener and click listener at once, so the
 * adapter, the state layout's retry button and the refresh view all call back into this one
 * object.
 */
public class CenterFragment extends BaseFragment<HomePresenterBase> implements BookListView, BookListener, XRefreshView.XRefreshViewListener, View.OnClickListener {
    public StatefulLayout stateful;
    public CenterAdapter adapter;
    public XRefreshView xRefreshView;
    public RecyclerView centerRecycler;
    public RestoreDialog restoreDialog;
    public TextView title;
    public View more, refresh;

    /**
     * True while the shelf is in edit mode, as set by the VISCHECK event; it decides whether
     * tapping a book toggles its check mark or opens the reader.
     */
    public boolean selectMode;
    /**
     * Set by RefreshEvent, so a later initViews skips its own call to refreshOnResume.
     */
    public boolean firstLoaded;

    @Override
    public void initViews(View view) {
        // Only pull-down refresh is used, and its callback is onRefresh(), which reloads the
        // books.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(this);
        ensureAdapter();
        if (!firstLoaded) {
            refreshOnResume();
        }

    }

    /**
     * Handles the "more" and "refresh" header buttons, which are wired to this method by the
     * binding class.
     */
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.more) {
            View anchor = more;
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_handle, null);
            // focusable is true, so an outside tap dismisses the popup.
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // offset[0] is measured from the right edge because the popup uses END gravity, and
            // offset[1] is measured from the top.
            int[] offset = new int[2];
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorHeight = anchor.getHeight();
            int screenHeight = ScreenSize.height;
            // A value of -1 means the screen size was never recorded, and the popup cannot be
            // placed without it.
            if (screenHeight == -1) {
                throw new IllegalStateException("bind first!");
            }
            int screenWidth = ScreenSize.width;
            if (screenWidth == -1) {
                throw new IllegalStateException("bind first!");
            }
            // Measuring with two zero specs (UNSPECIFIED) gives the popup's natural size before it
            // is shown.
            contentView.measure(0, 0);
            int measuredHeight = contentView.getMeasuredHeight();
            int measuredWidth = contentView.getMeasuredWidth();
            // show above the anchor when there is not enough room below it
            if (screenHeight - location[1] - anchorHeight < measuredHeight) {
                // Example: with a 1920 px screen, an anchor at y 1800 that is 100 px tall and a
                // 300 px popup, only 20 px are free below, so y becomes 1800 - 300 = 1500. The x
                // offset is the same in both branches.
                offset[0] = screenWidth - location[0] - measuredWidth / 2;
                offset[1] = location[1] - measuredHeight;
            } else {
                offset[0] = screenWidth - location[0] - measuredWidth / 2;
                offset[1] = location[1] + anchorHeight;
            }
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(CenterFragment::ignoreTouch);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, offset[0], offset[1]);
            contentView.findViewById(R.id.tvModifyAll).setOnClickListener(v -> {
                AppUtils.logEventPair("zy_shujia_click", "can", "manage");
                setBookshelfEditing(true);
                popupWindow.dismiss();
            });
            contentView.findViewById(R.id.tvSort).setOnClickListener(v -> {
                AppUtils.logEventPair("zy_shujia_click", "can", "sort");
                SelectDialog dialog = new SelectDialog(getContext());
                dialog.setCallback(new SortTypeListener(this));
                dialog.titleText.setText(R.string.srot);
                dialog.oneButton.setText(R.string.srottime);
                dialog.twoButton.setText(R.string.srotread);
                // The first option is preselected when SORTTYPE is 0, which is also the default
                // when the key is unset.
                dialog.setSelection(PrefManager.getInstance().prefs.getInt("SORTTYPE", 0) == 0);
                dialog.show();
                popupWindow.dismiss();
            });
        } else if (id == R.id.refresh) {
            AppUtils.logEventPair("zy_shujia_click", "can", "refresh");
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }

    /**
     * Edit mode is owned by MainActivity. This call does nothing while the fragment is detached.
     */
    public final void setBookshelfEditing(boolean isEditing) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setOperateMode(isEditing);
        }
    }

    /**
     * Delivered on the main thread. It marks the first load as done before running the restore or
     * first-launch check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnResume(RefreshEvent event) {
        firstLoaded = true;
        refreshOnResume();
    }

    @Override
    public void onEmpty() {
        AppUtils.logEventPair("zy_shujia_click", "can", "more");
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showMainTab();
        }
    }

    /**
     * Retry button of the error or offline state, because showEmpty passes this fragment as their
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((HomePresenter) presenter).loadBooks();
        }
    }

    /**
     * Uploads the removed books first and then redisplays the cached shelf.
     */
    @Override
    public void onBooksLoaded(List<ZBook> removedBooks) {
        ((HomePresenter) presenter).uploadBooks(removedBooks, true);
        ((HomePresenter) presenter).showCachedBooks();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so events can arrive while no view exists.
        // refreshList guards against a missing adapter for that case.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_center;
    }


    @Override
    public void onRefresh() {
        ((HomePresenter) presenter).loadBooks();
    }

    /**
     * In select mode a tap only flips the check mark and rebroadcasts the count. Otherwise the
     * book is marked as opened and the reader starts.
     */
    @Override
    public void onBookSelectedAt(ZBook book, int pos) {
        if (selectMode) {
            book.isChecked = !book.isChecked;
            adapter.setItemChecked(pos, book.isChecked);
            postRefreshCount();
        } else {
            AppUtils.logEventPair("zy_shujia_click_bid", "bid", book._id);
            book.hasLookBefore = true;
            ReadActivity.launch(getActivity(), book);
        }
    }

    /**
     * Removes one book: it uploads a one-item list, leaves edit mode, then deletes the book's
     * chapter files off the main thread.
     */
    @Override
    public void onBookSelected(ZBook book) {
        List<ZBook> removedBooks = new ArrayList<>();
        removedBooks.add(book);
        ((HomePresenter) presenter).uploadBooks(removedBooks, true);
        setBookshelfEditing(false);

        AsyncRunner.execute(() -> {
            ChapterFiles.deleteBook(book._id);
            AppUtils.deleteChapters(book._id);
        });
    }

    @Override
    public void loadData() {
        // The loading state shows at once. loadBooks runs 500 ms later on the main handler.
        stateful.showLoading();
        Runnable runnable = () -> ((HomePresenter) presenter).loadBooks();
        AsyncRunner.mainHandler.postDelayed(runnable, 500L);
    }

    @Override
    public void refresh() {
        ((HomePresenter) presenter).showCachedBooks();
    }

    @Override
    public void onRefresh(boolean pullDown) {

    }

    @Override
    public void showBooks(List<ZBook> books) {
        // Posting to the main handler lets the presenter call this from any thread. The lambda
        // changes the caller's list in place.
        Runnable runnable = () -> {
            xRefreshView.stopRefresh();

            boolean containsAddItem = false;
            // One "add" item anywhere in the list is enough. The loop scans the whole list.
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).isAdd) {
                    containsAddItem = true;
                }
            }
            // the shelf always ends with the "add book" item
            if (!containsAddItem) {
                ZBook addBook = new ZBook();
                addBook.isAdd = true;
                books.add(addBook);
            }
            if (books.isEmpty()) {
                stateful.showEmpty();
            } else {
                stateful.showContent();
            }
            ensureAdapter();
            adapter.setBooks(books);
        };
        AsyncRunner.mainHandler.postDelayed(runnable, 0L);
    }

    @Override
    public void onLoadMore(boolean pullUp) {

    }

    // lets touches reach the popup instead of consuming them
    public static boolean ignoreTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onHeaderMove(double percent, int offset) {

    }

    public static BasePresenter getPresenterOf(CenterFragment centerFragment) {
        return centerFragment.presenter;
    }

    public static BasePresenter getPresenter(CenterFragment centerFragment) {
        return centerFragment.presenter;
    }

    /**
     * Dispatches by event name. notifyDataSetChanged runs after every event, including names that
     * match no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(MessageEvent event) {
        if (adapter != null) {
            if ("CHECKALL".equals(event.name)) {
                adapter.checkAll(event.enabled);
                postRefreshCount();
            } else if ("VISCHECK".equals(event.name)) {
                // Select mode hides the "more" and "refresh" buttons and swaps the title.
                selectMode = event.enabled;
                more.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                refresh.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                title.setText(selectMode ? R.string.modify : R.string.tab2);
                adapter.setEditMode(event.enabled);
                postRefreshCount();
            } else if ("BKREMOVE".equals(event.name)) {
                if (adapter != null) {
                    // Confirmation is asked only when at least one book is checked.
                    // DeleteConfirmListener handles the answer.
                    if (adapter.getCheckedCount() > 0) {
                        VerifyDialog dialog = new VerifyDialog(getActivity());
                        dialog.showTitle(R.string.dialogdeletetile);
                        dialog.contentText.setText(R.string.dialogdeletedesc);
                        dialog.setCallback(new DeleteConfirmListener(this));
                        dialog.show();
                    } else {
                        AppUtils.showToastRes(R.string.nobookselect);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the adapter and attaches it with a vertical linear layout. It runs from both
     * initViews and showBooks, so whichever comes first creates the adapter.
     */
    public final void ensureAdapter() {
        if (adapter == null || centerRecycler == null) {
            adapter = new CenterAdapter(this, getContext());
            centerRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            centerRecycler.setAdapter(adapter);
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(BookshelfChangeEvent event) {
        // The presenter can be null before it is created. Only the cached books are shown here,
        // with no reload.
        if (presenter != null) {
            ((HomePresenter) presenter).showCachedBooks();
        }
    }

    public void refreshOnResume() {
        if (presenter == null) return;
        // Nothing happens unless AppUtils.checkClipboardCopy() returns true.
        if (!AppUtils.checkClipboardCopy())
            return;
        if (!PrefManager.getInstance().prefs.getBoolean("FIRSTBEGINAPP", true)) {
            // A second dialog is not created while one is still showing.
            if (restoreDialog == null || !restoreDialog.isShowing()) {
                RestoreDialog dialog = new RestoreDialog(getContext());
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.titleText.setText(R.string.huifudialogtitle);
                dialog.confirmButton.setText(R.string.huifu);
                dialog.contentText.setText(R.string.huifudialogdesc);
                RestoreDialog.RestoreCallback listener = new CenterFragmentCallback(this);
                dialog.cancelButton.setOnClickListener(v -> dialog.onCancelClick(listener, v));
                dialog.confirmButton.setOnClickListener(v -> dialog.onConfirmClick(listener, v));
                // The dialog is kept in restoreDialog so the isShowing check above can see it next
                // time.
                restoreDialog = dialog;
                restoreDialog.show();
            }
        } else {
            // On first launch, default books are fetched instead of offering the restore dialog:
            // startRefresh() runs onRefresh, whose loadBooks restores them while FIRSTBEGINAPP is
            // still true.
            xRefreshView.startRefresh();
        }
    }


    /**
     * Broadcasts the current checked count as REFRESHNUM so other screens can show it.
     */
    public final void postRefreshCount() {
        int num = adapter.getCheckedCount();
        EventBus.getDefault().post(new MessageEvent("REFRESHNUM", true, num));
    }

    /**
     * Stops the refresh spinner. It shows the error state when a network is connected and the
     * offline state otherwise, each with this fragment as the retry listener.
     */
    @Override
    public void showEmpty() {
        xRefreshView.stopRefresh();
        if (AppUtils.isNetworkConnected()) {
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

}
