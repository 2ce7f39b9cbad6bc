package view;

import presenter.Viewable;

/**
 * View bound to CloudSyncPresenter; the presenter calls nothing on it beyond getContext2.
 */
public interface CloudSyncBaseView extends Viewable {
}
