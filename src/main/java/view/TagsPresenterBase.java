/*
 * Presenter contract with nothing beyond onDestroy from BasePresenter.
 */
package view;

import presenter.BasePresenter;

public interface TagsPresenterBase extends BasePresenter {


}
