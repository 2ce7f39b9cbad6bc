package view;

import presenter.Viewable;

/**
 * No members beyond getContext2 from Viewable.
 */
public interface TagListView extends Viewable {


}
