/*
 * Keeps the bound view; attachView casts any Viewable to T, unchecked.
 */
package presenter;

/**
 * MVP Presenter
 */

public abstract class ViewPresenter<T extends Viewable> implements BasePresenter {


    public T view;

    public void attachView(Viewable view){
        this.view = (T) view;
    }
}
