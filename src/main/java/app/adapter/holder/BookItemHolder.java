/*
 * Caches the views of a book row so the adapter can bind each book cheaply. The title,
 * description, score, author, cover, word count and row container are each looked up by id once,
 * when the holder is built.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class BookItemHolder extends RecyclerView.ViewHolder{

	public TextView titleView;
	public TextView descView;
	public TextView scoreView;
	public TextView authorView;
	public ImageView coverView;
	public TextView wordsView;
	public View bookItem;

	public BookItemHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		descView = convertView.findViewById(R.id.tvDesc);
		// Here the score id resolves to a TextView; RankHolder treats the same id as an ImageView.
		scoreView = convertView.findViewById(R.id.score);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		wordsView = convertView.findViewById(R.id.tvWords);
		bookItem = convertView.findViewById(R.id.itembook);
	}

}
