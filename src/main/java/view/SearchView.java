package view;

import presenter.BasePresenter;

/**
 * Extends BasePresenter, not Viewable, despite the name; this is a presenter contract.
 */
public interface SearchView extends BasePresenter {


}
