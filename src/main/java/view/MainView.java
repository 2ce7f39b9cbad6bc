package view;

import presenter.Viewable;

/**
 * Declares nothing beyond getContext2; MainPresenter binds to this type.
 */
public interface MainView extends Viewable {
}
