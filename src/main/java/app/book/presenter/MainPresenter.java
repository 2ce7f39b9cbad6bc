package app.book.presenter;

import presenter.BasePresenter;
import presenter.BasePresenter2;
import view.MainView;

public class MainPresenter extends BasePresenter2<MainView>
        implements BasePresenter {



    /**
     * No setup is needed; the view is bound later through attachView.
     */
    public MainPresenter() {
    }

    @Override
    public void onDestroy() {

    }
}
