/*
 * Collects one feedback report: it loads feedback categories through the presenter into a
 * three-column grid, takes the category the user picks and the typed text, and posts them as a
 * FeedbackPost. The category arrives through onFeedback, and text edits arrive through the
 * TextWatcher. Both paths call refreshSubmit, which marks the submit button selected only when a
 * category is chosen and the text is non-empty. onClick repeats both checks before posting,
 * because the selected state does not block taps. Results come back through the FeedbackView
 * methods, and a successful post closes the screen.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.FeedbackActivityCallback;
import app.book.presenter.FeedbackPresenter;
import view.FeedbackPresenterBase;
import view.FeedbackView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.FeedbackAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.bean.Feedback;
import com.cydetro.bookreader.bean.FeedbackList;
import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.FeedbackPostResult;

public class FeedbackActivity extends BaseActivity<FeedbackPresenterBase> implements FeedbackView, FeedbackActivityCallback {

    public RecyclerView recyclerReport;
    public TextView tvSubmitFeedback;
    public AppCompatEditText etReport;
    public FeedbackAdapter adapter;
    /**
     * "-1" means no category has been picked yet; refreshSubmit and onClick both compare against
     * this exact string, so changing it means changing both.
     */
    public String feedbackType = "-1";
    /**
     * One instance is reused for every submit attempt: initData fills the fixed fields once, and
     * onClick overwrites type and content on each try.
     */
    public final FeedbackPost feedbackPost = new FeedbackPost();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reprot;
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void initViews() {
        // 设置RecyclerView布局和适配器
        recyclerReport.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the activity itself, which implements FeedbackActivityCallback.
        adapter = new FeedbackAdapter(this);
        recyclerReport.setAdapter(adapter);

        // 添加文本变化监听
        etReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluating after every edit means clearing all the text turns the button's
                // selected state off again.
                refreshSubmit();
            }
        });
    }

    @Override
    public void initData() {
        // 初始化反馈数据
        feedbackPost.xs_id = "1";
        feedbackPost.cp_id = "0";
        feedbackPost.dev_id = AppUtils.getDeviceId();
        feedbackPost.app_vn = "com.mtzxs.ydcjdbdnsl";

        // The reply arrives through showFeedbackList on success or showListError on failure.
        presenter.loadFeedbackList();
    }

    /**
     * Bound by the view binding to both the back view and the submit view.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tvSubmitFeedback) {
            // The current selection is copied before validating, so the post always carries the
            // latest pick rather than an earlier one.
            feedbackPost.type = feedbackType;
            if ("-1".equals(feedbackPost.type)) {
                AppUtils.showToast(getString(R.string.feedback_checkfirst));
                return;
            }

            String content = etReport.getText().toString();
            if (TextUtils.isEmpty(content)) {
                AppUtils.showToast(getString(R.string.feedback_keyfirst));
                return;
            }

            feedbackPost.content = content;
            // The outcome comes back through showPostResult or showPostError.
            presenter.postFeedback(feedbackPost);
        }
    }

    // 刷新提交按钮状态
    public final void refreshSubmit() {
        // getText() can return null, so the null case is treated as empty text, which keeps the
        // button unselected.
        String content = etReport.getText() == null ? "" : etReport.getText().toString();
        boolean enabled = !"-1".equals(feedbackType) &&
                !TextUtils.isEmpty(content);
        // Selection only changes the look of the button; taps still reach onClick, which is why
        // onClick validates again.
        tvSubmitFeedback.setSelected(enabled);
    }

    @Override
    public void showListError() {
        AppUtils.showToast(getString(R.string.nonet));
    }

    @Override
    public void showPostError() {
        AppUtils.showToast(getString(R.string.feedbackfailed));
    }

    @Override
    public void onFeedback(Feedback feedback) {
        // The numeric id becomes the type string, for example id 3 gives "3"; an id of -1 would
        // read as no selection.
        feedbackType = String.valueOf(feedback.id);
        refreshSubmit();
    }

    @Override
    public void showFeedbackList(FeedbackList feedbackList) {
        // A null list, null data or empty data leaves the grid as it was.
        if (feedbackList == null || feedbackList.data == null || feedbackList.data.isEmpty())
            return;
        adapter.setFeedbacks(feedbackList.data);
    }

    @Override
    public void showPostResult(FeedbackPostResult result) {
        if (result.ok) {
            AppUtils.showToast(getString(R.string.feedbacksuccess));
            // The keyboard is hidden before finish so it does not stay open after this screen
            // closes.
            AppUtils.hideKeyboard(etReport);
            finish();
        } else {
            AppUtils.showToast(getString(R.string.feedbackfailed));
        }
    }

}
