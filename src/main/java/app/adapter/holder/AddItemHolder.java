/*
 * Keeps a reference to the add-item view inside an inflated RecyclerView row, so the adapter can
 * bind it.
 */
package app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class AddItemHolder extends RecyclerView.ViewHolder{
	
	public View addView;
	
	public AddItemHolder(View convertView) {
		super(convertView);
		addView = convertView.findViewById(R.id.itemAdd);
	}

}
