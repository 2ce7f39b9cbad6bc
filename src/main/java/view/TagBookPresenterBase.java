/*
 * Presenter type that adds no members to BasePresenter.
 */
package view;

import presenter.BasePresenter;

public interface TagBookPresenterBase extends BasePresenter {
}
