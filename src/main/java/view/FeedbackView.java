/*
 * Feedback screen callbacks: a list or a list error, and a post result or a post error, each pair
 * tied to one FeedbackPresenter request.
 */
package view;

import com.cydetro.bookreader.bean.FeedbackList;
import com.cydetro.bookreader.bean.FeedbackPostResult;

import presenter.Viewable;

public interface FeedbackView extends Viewable {

    void showFeedbackList(FeedbackList feedbackList);

    void showListError();

    void showPostResult(FeedbackPostResult feedbackPostResult);

    void showPostError();
}
