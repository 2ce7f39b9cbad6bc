/*
 * Search screen view: a HotWall and its error, then a PullList or SearchList passed together with
 * the key they belong to, and a search error.
 */
package view;

import com.cydetro.bookreader.bean.HotWall;
import com.cydetro.bookreader.bean.PullList;
import com.cydetro.bookreader.bean.SearchList;

import presenter.Viewable;

public interface SearchResultView extends Viewable {

    void showHotWall(HotWall hotWall);

    void showHotError();

    void showPullList(PullList pullList,String key);

    void showSearchList(SearchList searchList,String key);

    void showSearchError();
}
