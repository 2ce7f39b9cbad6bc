/*
 * Lists the books of one big category for a gender, with a row of sub-category tags drawn as the
 * first list entry. initData loads the category list, and showSortList collects the sub-tags whose
 * big name equals the simplified bigSort, stores them in headerBook and requests the first page.
 * showTagBooks appends each page to books and advances offset; scrolling near the end or loadMore
 * fetches the next page while the presenter is not loading. Picking a tag reloads the first page
 * with that tag as filter. gender, bigSort and sortOrder come from setParams and go into every
 * query.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.book.callback.TagListener;
import app.book.presenter.SortPresenter;
import view.SortView;
import view.SortBooksPresenter;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.SortBooksAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.SortList;
import com.cydetro.bookreader.bean.Sorts;
import com.cydetro.bookreader.bean.TagBook;
import com.cydetro.bookreader.bean.TagBookList;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类书籍子页面
 */
public class SortBooksFragment extends BaseFragment<SortBooksPresenter> implements SortView, View.OnClickListener, TagListener, NsRefreshLayout.RefreshListener {
    public StatefulLayout stateful;
    public StatefulLayout statefulBooks;
    public RecyclerView labelRecycler;
    public NsRefreshLayout refreshLayout;


    /**
     * Books received since the last reset, and the start position of the next page; the header row
     * is not counted.
     */
    public int offset = 0;
    public int pageSize = 20;
    public int gender;
    public String bigSort;

    public String sortOrder = "hot";
    /**
     * Empty until onTagSelected stores the picked tag's text, which is then sent as the filter.
     */
    public String tagFilter = "";
    /**
     * The "all" label first, then the raw sub-category names of bigSort.
     */
    public List<String> subSorts = new ArrayList<>();
    /**
     * A pseudo book that holds only allTags. It is put back at index 0 of books on every reset, so
     * the tag row is always the first entry.
     */
    public TagBook headerBook;
    public List<TagBook> books = new ArrayList<>();
    public SortBooksAdapter adapter;

    /**
     * Analytics label: "全部" when position 0 is picked, otherwise the tag text. tagFilter holds the
     * tag text even for position 0.
     */
    public String selectedLabel = "全部";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sortbooks;
    }

    @Override
    public void initView(View view) {
        adapter = new SortBooksAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        labelRecycler.setLayoutManager(layoutManager);
        labelRecycler.setAdapter(adapter);

        labelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Prefetch: with 40 items, scrolling down until item 35 is visible asks for the
                // next page. dy > 0 limits this to downward scrolls, and the loading flag stops
                // duplicate requests.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (lastItem >= layoutManager.getItemCount() - 5) {
                    if (dy > 0 && !((SortPresenter) presenter).loading) {
                        ((SortPresenter) presenter).loadTagBooks(gender, sortOrder, bigSort, tagFilter, offset, pageSize, true);
                    }
                }
            }
        });

        refreshLayout.setRefreshLayoutListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackTabShow();
        }
    }

    @Override
    public void initData() {
        stateful.showLoading();
        ((SortPresenter) presenter).loadSortList();
    }

    @Override
    public SortPresenter createPresenter() {
        return new SortPresenter();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMore() {
        if (!((SortPresenter) presenter).loading)
            ((SortPresenter) presenter).loadTagBooks(gender, sortOrder, bigSort, tagFilter, offset, pageSize, true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishLoading();
    }

    @Override
    public void showError() {
        // Retry reloads the category list, which rebuilds the tag row and then fetches books
        // again.
        stateful.showError(v -> ((SortPresenter) presenter).loadSortList());
    }

    @Override
    public void showEmpty() {
        refreshLayout.finishLoading();
        statefulBooks.showEmpty();
    }

    public void setParams(int gender, String bigSort, String sortOrder) {
        this.gender = gender;
        this.bigSort = bigSort;
        this.sortOrder = sortOrder;
    }

    @Override
    public void onClick(View v) {
        // Uses the same arguments as the scroll-triggered request, so the fetch continues from the
        // current offset.
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((SortPresenter) presenter).loadTagBooks(gender, sortOrder, bigSort, tagFilter, offset, pageSize, true);
        }
    }

    @Override
    public void showSortList(SortList sortList) {
        if (sortList == null) {
            showError();
            return;
        }
        // If either gender's list is missing, the method returns and the loading state stays.
        if (sortList.male == null || sortList.female == null) return;
        subSorts.clear();
        subSorts.add(getString(R.string.tataltag));
        // Gender 0 searches the male list and any other value the female list. The first entry
        // whose big equals the simplified bigSort adds its sub list; if none matches, only the
        // "all" label remains.
        if (gender == 0) {
            for (Sorts sort : sortList.male) {
                if (TextUtil.toSimplified(this.bigSort).equals(sort.big)) {
                    subSorts.addAll(sort.sub);
                    break;
                }
            }
        } else {
            for (Sorts sort : sortList.female) {
                if (TextUtil.toSimplified(this.bigSort).equals(sort.big)) {
                    subSorts.addAll(sort.sub);
                    break;
                }
            }
        }
        List<String> tagList = new ArrayList<>();
        // Labels are converted to simplified form for display, while subSorts keeps the raw
        // strings.
        for (int i = 0; i < subSorts.size(); i++) {
            tagList.add(TextUtil.toSimplified(subSorts.get(i)));
        }
        // 标签行作为列表的第一项
        headerBook = new TagBook();
        headerBook.allTags = tagList;
        stateful.showContent();

        // statefulBooks covers only the book area, while stateful covers the whole page. The
        // request starts at offset 0.
        statefulBooks.showLoading();
        ((SortPresenter) presenter).loadTagBooks(gender, sortOrder, bigSort, tagFilter, 0, pageSize, false);
    }

    public final void trackTabShow() {
        // Example: gender 1 gives "TAB_F"; bigSort "X" with sortOrder "hot" and the default label
        // gives the path "X_hot_全部".
        String from = TextBuilder.create("TAB_").append(gender == 0 ? "M" : "F").toString();
        String labelPath = bigSort + "_" + sortOrder + "_" + selectedLabel;
        AppUtils.logEventPair("fenlei_list_show", from, labelPath);
    }

    @Override
    public void showTagBooks(TagBookList tagBooks, boolean reset) {
        refreshLayout.finishLoading();
        // A null or empty page only shows a toast; books, offset and the adapter are left as they
        // were.
        if (tagBooks == null) {
            AppUtils.showToastRes(R.string.nomorebooks);
            return;
        }
        if (tagBooks.books == null || tagBooks.books.isEmpty()) {
            AppUtils.showToastRes(R.string.nomorebooks);
            return;
        }
        // Example: a reset page of 20 sets offset to 20 and books to the header plus 20 entries
        // (21). A further page of 20 makes offset 40.
        if (reset) {
            this.offset = 0;
            books.clear();
            adapter.clearItems();
            if (headerBook != null)
                books.add(headerBook);
        }
        this.offset += tagBooks.books.size();
        books.addAll(tagBooks.books);

        if (books.isEmpty()) {
            statefulBooks.showEmpty();
        } else {
            statefulBooks.showContent();
            adapter.setItems(books);
            if (reset)
                labelRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onTagSelected(String tag, int position) {
        // Position 0 is the "all" entry, so its analytics label is the fixed text.
        selectedLabel = position == 0 ? "全部" : tag;
        this.tagFilter = tag;
        statefulBooks.showLoading();
        trackTabShow();
        ((SortPresenter) presenter).loadTagBooks(gender, sortOrder, bigSort, tagFilter, 0, pageSize, false);
    }

    public void click(View view) {
        if (view.getId() == R.id.gototop) {
            if (null != labelRecycler)
                labelRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onTagBookClick(TagBook book, int position) {
        String from = TextBuilder.create("TAB_").append(gender == 0 ? "M" : "F").toString();
        // Uses tagFilter rather than selectedLabel, so for the "all" tag this path can differ from
        // the one trackTabShow logs.
        String labelPath = bigSort + "_" + sortOrder + "_" + tagFilter;
        AppUtils.logEventWithParams("fenlei_list_click", "bid", book._id, from, labelPath);
        XQActivity.start(getContext(), book._id, book.xsTitle);
    }

    @Override
    public void showTagError() {
        refreshLayout.finishLoading();
        // With neither books nor a header there is nothing to draw, so the empty state is shown.
        if ((books == null || books.isEmpty()) && headerBook == null) {
            statefulBooks.showEmpty();
            return;
        }
        // Otherwise the list is reduced to just the tag row, so another tag can still be picked
        // after a failed load.
        List<TagBook> bookList = new ArrayList<>();
        bookList.add(headerBook);
        adapter.setItems(bookList);
    }
}
