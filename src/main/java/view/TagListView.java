package view;

import presenter.Viewable;

/**
 * No members beyond getViewContext from Viewable.
 */
public interface TagListView extends Viewable {


}
