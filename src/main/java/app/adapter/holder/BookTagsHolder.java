/*
 * Caches the views of a book row whose description area is a tag flow layout. The title, score,
 * author, cover, word count and row container are each looked up by id once, at construction.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.flowlayout.TagFlowLayout;

public class BookTagsHolder extends RecyclerView.ViewHolder{
	
	public TextView titleView;
	public TagFlowLayout tagsView;
	public TextView scoreView;
	public TextView authorView;
	public ImageView coverView;
	public TextView wordsView;
	public View bookItem;
	
	public BookTagsHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		// The tags id resolves to a TagFlowLayout. TagsHolder looks up the same id with the same
		// type.
		tagsView = convertView.findViewById(R.id.tags);
		scoreView = convertView.findViewById(R.id.score);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		wordsView = convertView.findViewById(R.id.tvWords);
		bookItem = convertView.findViewById(R.id.itembook);
	}

}
