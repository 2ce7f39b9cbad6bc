/*
 * Caches the views of a compact book row: title, description, author, cover, word count and row
 * container. Each is found once by id in the constructor.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class CompactBookHolder extends RecyclerView.ViewHolder {
	
	public TextView titleView;
	public TextView descView;
	public TextView authorView;
	public ImageView coverView;
	public TextView wordsView;
	public View bookItem;
	
	/**
	 * Unlike BookItemHolder, this holder has no score view.
	 */
	public CompactBookHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		descView = convertView.findViewById(R.id.tvDesc);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		wordsView = convertView.findViewById(R.id.tvWords);
		bookItem = convertView.findViewById(R.id.itembook);
	}

}
