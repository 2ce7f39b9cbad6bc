/*
 * Contract of MainChildPresenter; it adds nothing to BasePresenter.
 */
package view;

import presenter.BasePresenter;

public interface MainChildContract extends BasePresenter {
}
