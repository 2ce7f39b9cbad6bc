package view;

import presenter.BasePresenter;

/**
 * Marker contract; declares nothing beyond onDestroy from BasePresenter.
 * Adds nothing to BasePresenter; HomePresenter implements it to get onDestroy.
 */
public interface HomePresenterBase extends BasePresenter {


}
