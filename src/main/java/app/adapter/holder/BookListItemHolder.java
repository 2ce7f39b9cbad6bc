/*
 * Caches the views of a book list row, each found once by id in the constructor. The views are
 * title, description, score, author, cover, word count and the row container.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class BookListItemHolder extends RecyclerView.ViewHolder{

	public TextView titleView;
	public TextView descView;
	public TextView scoreView;
	public TextView authorView;
	public ImageView coverView;
	public TextView wordsView;
	public View bookItem;

	public BookListItemHolder(View convertView) {
		super(convertView);
		// Uses exactly the same ids and field types as BookItemHolder.
		titleView = convertView.findViewById(R.id.tvTitle);
		descView = convertView.findViewById(R.id.tvDesc);
		scoreView = convertView.findViewById(R.id.score);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		wordsView = convertView.findViewById(R.id.tvWords);
		bookItem = convertView.findViewById(R.id.itembook);
	}

}
