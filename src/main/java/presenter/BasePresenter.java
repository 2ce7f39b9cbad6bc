/*
 * Base contract for presenters, which each provide onDestroy.
 */
package presenter;

public interface BasePresenter {

    void onDestroy();
}
