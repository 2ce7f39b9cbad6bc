package view;

import presenter.BasePresenter;

/**
 * Extends BasePresenter, not Viewable; this is a presenter contract.
 */
public interface SearchPresenterBase extends BasePresenter {


}
