package view;

import presenter.Viewable;

/**
 * View bound to CloudSyncPresenter; the presenter calls nothing on it beyond getViewContext.
 */
public interface CloudSyncView extends Viewable {
}
