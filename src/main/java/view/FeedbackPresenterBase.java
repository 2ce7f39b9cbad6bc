package view;

import com.cydetro.bookreader.bean.FeedbackPost;

import presenter.BasePresenter;

/**
 * Contract implemented by FeedbackPresenter; the feedback screen calls both through this type.
 */
public interface FeedbackPresenterBase extends BasePresenter {

    void loadFeedbackList();

    void postFeedback(FeedbackPost feedbackPost);

}
