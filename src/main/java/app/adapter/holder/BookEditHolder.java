/*
 * Caches the views of an editable book row so binding code can set them without repeated lookups.
 * Each view is found by id once, in the constructor. The views cover title, author, cover, the top
 * and up icons, the progress text, a checkbox and the row container.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class BookEditHolder extends RecyclerView.ViewHolder {

	public TextView titleView;
	public TextView authorView;
	public ImageView coverView;
	public ImageView topIcon;
	public View anchorView;
	public ImageView upIcon;
	public TextView downProgress;
	public CheckBox checkBox;
	public View bookItem;
	
	public BookEditHolder(View convertView) {
		super(convertView);
		titleView = convertView.findViewById(R.id.tvTitle);
		authorView = convertView.findViewById(R.id.tvAuthor);
		coverView = convertView.findViewById(R.id.ivCover);
		topIcon = convertView.findViewById(R.id.ivInTop);
		anchorView = convertView.findViewById(R.id.anchor);
		upIcon = convertView.findViewById(R.id.tvUp);
		downProgress = convertView.findViewById(R.id.downProgress);
		// The checkbox id comes from the AppCompat library's resources, not from the app's own R
		// class.
		checkBox = convertView.findViewById(androidx.appcompat.R.id.checkbox);
		bookItem = convertView.findViewById(R.id.itembook);
	}

}
