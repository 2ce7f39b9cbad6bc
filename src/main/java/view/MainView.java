package view;

import presenter.Viewable;

/**
 * Declares nothing beyond getViewContext; MainPresenter binds to this type.
 */
public interface MainView extends Viewable {
}
