/*
 * Caches the title, author, cover and row container of a small book cell, each found by id once in
 * the constructor.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class SmallBookHolder extends RecyclerView.ViewHolder {

	public TextView titleView;
	public TextView authorView;
	public ImageView coverView;
	public View bookItem;
	
	public SmallBookHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		bookItem = convertView.findViewById(R.id.itembook);
	}
	
}
