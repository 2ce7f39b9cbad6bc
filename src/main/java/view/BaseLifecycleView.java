package view;

import presenter.BasePresenter;

/**
 * Adds nothing to BasePresenter; HomePresenter implements it to get onDestroy.
 */
public interface BaseLifecycleView extends BasePresenter {


}
