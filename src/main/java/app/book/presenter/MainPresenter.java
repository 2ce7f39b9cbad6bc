/*
 * Presenter for MainView with no state and no requests; onDestroy does nothing.
 */
package app.book.presenter;

import presenter.BasePresenter;
import presenter.ViewPresenter;
import view.MainView;

public class MainPresenter extends ViewPresenter<MainView>
        implements BasePresenter {



    public MainPresenter() {
    }

    @Override
    public void onDestroy() {

    }
}
