package view;

import presenter.BasePresenter;

/**
 * Marker contract; declares nothing beyond onDestroy from BasePresenter.
 */
public interface HomePresenterBase extends BasePresenter {


}
