/*
 * Caches the views of a ranking row (title, author, score icon, cover and row container), each
 * looked up once by id.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class RankHolder extends RecyclerView.ViewHolder{
	
	public TextView titleView;
	public TextView authorView;
	public ImageView scoreIcon;
	public ImageView coverView;
	public View bookItem;
	
	public RankHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		authorView = convertView.findViewById(R.id.tvAuthor);
		// In this holder the score id resolves to an ImageView, while the other holders treat it
		// as a TextView.
		scoreIcon = convertView.findViewById(R.id.score);
		coverView = convertView.findViewById(R.id.ivCover);
		bookItem = convertView.findViewById(R.id.itembook);
	}
}
