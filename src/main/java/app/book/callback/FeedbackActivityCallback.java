/*
 * Passes one feedback bean to the implementer through a single callback.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.Feedback;

public interface FeedbackActivityCallback {
    void onFeedback(Feedback bean);
}
