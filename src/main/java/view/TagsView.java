/*
 * Tags screen view: shows a TagsList, or showTagsError.
 */
package view;

import com.cydetro.bookreader.bean.TagsList;

import presenter.Viewable;

public interface TagsView extends Viewable {

    void showTags(TagsList tagsList);

    void showTagsError();
}
