/*
 * Shows a ranked book list for one gender, with five tabs that pick the ranking order. initView
 * gathers the five tab views into tabViews, attaches a RecommendAdapter and marks the first tab as
 * selected. initData then asks the presenter for the ranking using gender and order. A tab tap
 * changes order, reloads, and restyles the tabs through selectTab, which also records the tabIndex
 * that analytics events read. Results arrive in showCube, which turns the book list into adapter
 * items; errors and empty results switch the StatefulLayout instead.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.CubeListener;
import view.RankingPresenterBase;
import view.RankingView;
import app.book.presenter.RankingPresenter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.RecommendAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.ZCube;
import com.cydetro.bookreader.bean.ZCubeItem;
import com.cydetro.bookreader.bean.ZCubeRoot;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐子页面
 */
public class RecomendChildFragment extends BaseFragment<RankingPresenterBase> implements RankingView, CubeListener, View.OnClickListener {
    public TextView type1;
    public TextView type2;
    public TextView type3;
    public TextView type4;
    public TextView type5;
    public StatefulLayout stateful;
    public RecyclerView verRecycler;

    /**
     * Filled by initView in the order type1 to type5, so a position here is the same index that
     * tabIndex holds.
     */
    public List<TextView> tabViews = new ArrayList<>();
    /**
     * Index into tabViews of the selected tab. Only selectTab changes it, and it starts at 0 to
     * match type1 being selected in initView.
     */
    public int tabIndex;
    public RecommendAdapter adapter;
    /**
     * The initial "hotxs" matches type1, the tab selected at start. click assigns one of five
     * keys, one per tab.
     */
    public String order = "hotxs";
    /**
     * Any value other than 0 is logged under the "_f_" event names below.
     */
    public int gender;//0男1女

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_sub;
    }

    @Override
    public void initView(View view) {
        // Cleared first so that calling initView again still leaves exactly five entries.
        tabViews.clear();
        tabViews.add(type1);
        tabViews.add(type2);
        tabViews.add(type3);
        tabViews.add(type4);
        tabViews.add(type5);
        // Stays on loading until showCube, showEmpty or showError replaces it.
        stateful.showLoading();
        verRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecommendAdapter(this);
        verRecycler.setAdapter(adapter);
        // isInit is true, so no show event is logged here; the call only styles type1 and sets
        // tabIndex to 0.
        selectTab(type1, true);
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Each case stores the tab's order key and reloads with the current gender. For type1,
     * selectTab runs before the reload; for the others it runs after. Both happen within the same
     * tap.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.type1:
                selectTab(view, false);
                order = "hotxs";
                ((RankingPresenter) presenter).loadRanking(gender, order);
                break;
            case R.id.type2:
                order = "score";
                ((RankingPresenter) presenter).loadRanking(gender, order);
                selectTab(view, false);
                break;
            case R.id.type3:
                order = "serial";
                ((RankingPresenter) presenter).loadRanking(gender, order);
                selectTab(view, false);
                break;
            case R.id.type4:
                order = "endxs";
                ((RankingPresenter) presenter).loadRanking(gender, order);
                selectTab(view, false);
                break;
            case R.id.type5:
                order = "newxs";
                ((RankingPresenter) presenter).loadRanking(gender, order);
                selectTab(view, false);
                break;
        }
    }

    @Override
    public void showError() {
        // Without a network the offline layout is shown instead. Passing this as the listener
        // routes either layout's button to onClick.
        if (AppUtils.isNetworkConnected()) {
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    @Override
    public void showEmpty() {
        stateful.showEmpty();
    }

    @Override
    public void initData() {
        ((RankingPresenter) presenter).loadRanking(gender, order);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView has filled tabViews; the emptiness check avoids
        // indexing an empty list.
        if (isVisibleToUser && tabViews != null && !tabViews.isEmpty()) {
            String name = tabViews.get(tabIndex).getText().toString();
            AppUtils.logEventPair(gender == 0 ? "paiming_m_show" : "paiming_f_show", "tab", name);
        }
    }

    @Override
    public RankingPresenter createPresenter() {
        return new RankingPresenter();
    }

    @Override
    public void onClick(View v) {
        // Retry: shows loading again and repeats the query with the current gender and order.
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((RankingPresenter) presenter).loadRanking(gender, order);
        }
    }

    @Override
    public void showCube(ZCubeRoot root) {
        // The first adapter item takes exactly three books, so fewer is shown as empty. For
        // example, 2 books give the empty state, and exactly 3 give a single combined item.
        if (root.books == null || root.books.size() < 3) {
            stateful.showEmpty();
            return;
        }
        stateful.showContent();
        // 前三本合为一项，其余每本单独一项
        List<ZCubeItem> itemList = new ArrayList<>();
        // Example: 10 books give item 0 holding books 0–2 and items 1–7 holding books 3–9, 8 items
        // in all.
        List<ZCube> topBooks = root.books.subList(0, 3);
        ZCubeItem item = new ZCubeItem();
        item.books = topBooks;
        itemList.add(item);
        List<ZCube> otherBooks = root.books.subList(3, root.books.size());
        for (int i = 0; i < otherBooks.size(); i++) {
            ZCube zCube = otherBooks.get(i);
            ZCubeItem zCubeItem = new ZCubeItem();
            zCubeItem.book = zCube;
            itemList.add(zCubeItem);
        }
        adapter.setItems(itemList);
    }

    @Override
    public void onCubeClick(ZCube cube, int position) {
        String bookId = cube._id;
        if (tabViews != null && !tabViews.isEmpty()) {
            String name = tabViews.get(tabIndex).getText().toString();
            AppUtils.logEventWithParams(gender == 0 ? "paiming_m_click" : "paiming_f_click", "tab", name, "bid", bookId);
        }
        XQActivity.start(getContext(), cube._id, cube.xsTitle);
    }

    /**
     * Shows loading, then gives the matching tab the selected state and a medium font and resets
     * every other tab. A user switch (isInit false) logs a show event with the new tab's text. If
     * view matches no tab, tabIndex keeps its old value and every tab is deselected.
     */
    public final void selectTab(View view, boolean isInit) {
        stateful.showLoading();
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            if (view == tv) {
                tabIndex = i;
                if (!isInit) {
                    String name = tabViews.get(tabIndex).getText().toString();
                    AppUtils.logEventPair(gender == 0 ? "paiming_m_show" : "paiming_f_show", "tab", name);
                }
            }
            tv.setSelected(view == tv);
            tv.setTypeface(view == tv ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
        }
    }
}
