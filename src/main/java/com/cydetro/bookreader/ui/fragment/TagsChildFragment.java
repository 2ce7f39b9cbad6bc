/*
 * Shows the tag categories for one gender as a list and opens a book list when a tag is picked.
 * After initView sets up the adapter and layout manager, initData shows the loading state and asks
 * the presenter for tags. The presenter answers through showTags or showTagsError, which switch
 * the state layout between content, empty, error and offline. Retry clicks, tag picks and every
 * load all read the gender field that setGender stores.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.presenter.TagsPresenter;
import view.TagsPresenterBase;
import view.TagsView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.LabelParentAdapter;
import com.cydetro.bookreader.adapter.LabelsAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.TagData;
import com.cydetro.bookreader.bean.TagsList;
import com.cydetro.bookreader.ui.activity.SortBooksActivity;
import com.cydetro.bookreader.ui.activity.TagBooksActivity;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.List;

/**
 * des: 标签分类界面
 */
public class TagsChildFragment extends BaseFragment<TagsPresenterBase> implements
    TagsView,
    View.OnClickListener,
    LabelsAdapter.OnTagSelectListener {

    public StatefulLayout stateful;
    public RecyclerView tagRecycler;

    public LabelParentAdapter parentAdapter;

    //男女
    public int gender;

    /**
     * Set this before the first load, because initData, onClick and onSelect all read the field;
     * if it is never called, gender stays 0.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tags_sub;
    }

    @Override
    public void initView(View view) {
        //初始化适配器
        parentAdapter = new LabelParentAdapter(this, getContext());
        //初始化布局管理器
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.setAdapter(parentAdapter);
    }

    @Override
    public TagsPresenter createPresenter() {
        // The casts to TagsPresenter in onClick and initData depend on this method returning a
        // TagsPresenter.
        return new TagsPresenter();
    }

    @Override
    public void showTags(TagsList tags) {
        List<TagData> list = tags.data;
        // A null or empty list shows the empty state and leaves the adapter's earlier data as it
        // was.
        if (list == null || list.isEmpty()) {
            stateful.showEmpty();
            return;
        }
        //默认第一个为主分类
        list.get(0).isCate = true;
        // Only the first entry is set to isCate true above; the other entries keep the value they
        // arrived with.
        stateful.showContent();
        parentAdapter.setData(list);
    }

    @Override
    public void showTagsError() {
        // A failure reported after the fragment is detached is ignored, so the state layout is not
        // touched.
        if (!isAdded()) {
            return;
        }
        // No network picks the offline state, otherwise the error state; both take this fragment
        // as their click listener, which onClick handles.
        if (AppUtils.isNetworkConnected()) {
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    @Override
    public void onSelect(String tag, boolean isCate) {
        // The tab value is M when gender is 0 and F for any other value, so gender 1 logs F
        // together with the chosen tag.
        AppUtils.logEventWithParams("fenlei_index_click", "tab", gender == 0 ? "M" : "F", "can",
            tag);
        // isCate chooses between the category screen and the tag screen; both get the same tag and
        // gender.
        if (isCate) {
            //主分类点击
            SortBooksActivity.start(getContext(), tag, gender);
        } else {
            //子标签点击
            TagBooksActivity.startTagBooks(getContext(), tag, gender);
        }
    }

    @Override
    public void onClick(View view) {
        // Only a view with id stButton starts a reload, which shows loading again and repeats the
        // request that initData makes.
        if (view.getId() == R.id.stButton) {
            stateful.showLoading();
            ((TagsPresenter) presenter).loadTags(gender);
        }
    }

    @Override
    public void initData() {
        stateful.showLoading();
        ((TagsPresenter) presenter).loadTags(gender);
    }
}
