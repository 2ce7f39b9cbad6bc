/*
 * Contract EndBooksPresenter implements; it adds nothing to onDestroy.
 */
package view;

import presenter.BasePresenter;

public interface DetailPresenterBase extends BasePresenter {


}
