/*
 * Holds the TagFlowLayout of a tags-only row, resolved from the tags id when the holder is
 * created.
 */
package app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.flowlayout.TagFlowLayout;

public class TagsHolder extends RecyclerView.ViewHolder{
	
	public TagFlowLayout tagsView;
	
	public TagsHolder(View convertView) {
		super(convertView);
		tagsView = convertView.findViewById(R.id.tags);
	}

}
