package view;

import presenter.BasePresenter;

/**
 * Marker contract implemented by FeedbackPresenter; declares nothing beyond onDestroy.
 */
public interface FeedbackPresenterBase extends BasePresenter {


}
