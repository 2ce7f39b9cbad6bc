/*
 * Caches the views of one comment row, each resolved by id once when the holder is created. The
 * views are the discuss and report icons, rating bar, author name, content, date, rate count and
 * separator line.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.RatingBar;

public class CommentHolder extends RecyclerView.ViewHolder{
	
	public ImageView discussIcon;
	public ImageView reportIcon;
	public RatingBar ratingBar;
	public TextView nameView;
	public TextView contentView;
	public TextView dateView;
	public TextView rateCountView;
	public View lineView;
	
	public CommentHolder(View convertView) {
		super(convertView);
		discussIcon = convertView.findViewById(R.id.ivDiscuss);
		// ReportClickListener.INSTANCE is a shared handler that shows a report toast and can be
		// set on this icon.
		reportIcon = convertView.findViewById(R.id.ratingReport);
		// This is the app's own RatingBar widget, not android.widget.RatingBar.
		ratingBar = convertView.findViewById(R.id.rating);
		nameView = convertView.findViewById(R.id.tvNamePeople);
		contentView = convertView.findViewById(R.id.tvDiscussContent);
		dateView = convertView.findViewById(R.id.tvDiscussDate);
		rateCountView = convertView.findViewById(R.id.tvRateCount);
		lineView = convertView.findViewById(R.id.line);
	}

}
