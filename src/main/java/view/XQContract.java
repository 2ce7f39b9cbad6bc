/*
 * Presenter contract that adds nothing to BasePresenter.
 */
package view;

import presenter.BasePresenter;

public interface XQContract extends BasePresenter {
}
