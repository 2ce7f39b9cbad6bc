/*
 * Shows a MainList from the cache or the network, or showMainError.
 */
package view;

import com.cydetro.bookreader.bean.MainList;

import presenter.Viewable;

public interface MainChildView extends Viewable {

    void showMain(MainList mainList);

    void showMainError();
}
