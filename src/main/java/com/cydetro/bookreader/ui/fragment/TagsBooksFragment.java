/*
 * Pages through the books of one tag, gender and sort order, all set by setParams. initData
 * requests the first page at offset 0. showTagBooks appends each page to books and advances
 * offset, and scrolling within five items of the end, or loadMore, asks for the next page at that
 * offset unless the presenter is already loading. Failures and empty results stop the refresh
 * indicator and switch stateful. Tapping a book logs an event and opens XQActivity.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.book.callback.TagListener;
import view.TagBookPresenterBase;
import view.TagBookView;
import app.book.presenter.TagBookPresenter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.TagBooksAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.TagBook;
import com.cydetro.bookreader.bean.TagBookList;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 子目录（标签）书籍子页面
 */
public class TagsBooksFragment extends BaseFragment<TagBookPresenterBase> implements TagBookView, View.OnClickListener, TagListener, NsRefreshLayout.RefreshListener {
    public StatefulLayout stateful;
    public RecyclerView tagRecycler;

    public NsRefreshLayout refreshLayout;

    /**
     * Books received since the last reset, and the start position of the next page request.
     */
    public int offset = 0;
    public int pageSize = 20;
    public int gender;
    public String tagName = "";

    public String sortOrder = "hot";

    public List<TagBook> books = new ArrayList<>();
    public TagBooksAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tagbooks;
    }

    @Override
    public void initView(View view) {
        adapter = new TagBooksAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        tagRecycler.setLayoutManager(layoutManager);
        tagRecycler.setAdapter(adapter);

        tagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // With 40 items, the next page is fetched once item 35 becomes visible on a
                // downward scroll, unless a load is already running.
                if (lastItem >= layoutManager.getItemCount() - 5) {
                    if (dy > 0 && !((TagBookPresenter) presenter).loading) {
                        ((TagBookPresenter) presenter).loadTagBooks(gender, tagName, sortOrder, offset, pageSize, true);
                    }
                }
            }
        });

        refreshLayout.setRefreshLayoutListener(this);
    }

    @Override
    public void initData() {
        stateful.showLoading();
        ((TagBookPresenter) presenter).loadTagBooks(gender, tagName, sortOrder, 0, pageSize, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String from = TextBuilder.create("TAB_").append(gender == 0 ? "M" : "F").toString();
            // Example: tag "A" with order "hot" logs the value "A_hot".
            AppUtils.logEventPair("biaoqian_list_show", from, tagName + "_" + sortOrder);
        }
    }

    @Override
    public TagBookPresenter createPresenter() {
        return new TagBookPresenter();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMore() {
        if (!((TagBookPresenter) presenter).loading)
            ((TagBookPresenter) presenter).loadTagBooks(gender, tagName, sortOrder, offset, pageSize, true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishLoading();
    }

    @Override
    public void showTagError() {
        refreshLayout.finishLoading();
        // Passing this as the listener sends the retry button to onClick, which reloads from
        // offset 0.
        stateful.showError(this);
    }

    @Override
    public void showError() {
        showTagError();
    }

    @Override
    public void showEmpty() {
        refreshLayout.finishLoading();
        stateful.showEmpty();
    }

    public void setParams(int gender, String tagName, String sortOrder) {
        this.gender = gender;
        this.tagName = tagName;
        this.sortOrder = sortOrder;
    }

    @Override
    public void onClick(View v) {
        // Retry restarts at the first page (offset 0), while loadMore continues from offset.
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((TagBookPresenter) presenter).loadTagBooks(gender, tagName, sortOrder, 0, pageSize, false);
        }
    }

    @Override
    public void showTagBooks(TagBookList tagBooks, boolean reset) {
        refreshLayout.finishLoading();
        if (tagBooks == null) {
            AppUtils.showToastRes(R.string.nomorebooks);
            return;
        }
        // An empty page only shows a toast; books and offset are kept.
        if (tagBooks.books == null || tagBooks.books.isEmpty()) {
            AppUtils.showToastRes(R.string.nomorebooks);
            return;
        }
        // Example: a first page of 20 sets offset to 20; a next page of 15 makes offset 35 with 35
        // books.
        if (reset) {
            this.offset = 0;
            books.clear();
            adapter.clearBooks();
        }
        this.offset += tagBooks.books.size();
        books.addAll(tagBooks.books);
        if (books.isEmpty()) {
            stateful.showEmpty();
        } else {
            stateful.showContent();
            adapter.setBooks(books);
            if (reset)
                tagRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onTagSelected(String tag, int position) {
    }

    public void click(View view) {
        if (view.getId() == R.id.gototop) {
            if (null != tagRecycler)
                tagRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onTagBookClick(TagBook book, int position) {
        String from = TextBuilder.create("TAB_").append(gender == 0 ? "M" : "F").toString();
        String labelPath = tagName + "_" + sortOrder;
        AppUtils.logEventWithParams("biaoqian_list_click", "bid", book._id, from, labelPath);
        XQActivity.start(getContext(), book._id, book.xsTitle);
    }

}
