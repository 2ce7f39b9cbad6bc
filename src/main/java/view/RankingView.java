/*
 * Ranking screen view: a ZCubeRoot result, an empty state, or an error.
 */
package view;

import com.cydetro.bookreader.bean.ZCubeRoot;

import presenter.Viewable;

public interface RankingView extends Viewable {

    void showCube(ZCubeRoot zCubeRoot);

    void showEmpty();

    void showError();
}
