/*
 * Holds a RecyclerView nested inside a row, so an outer list can host an inner list with its own
 * adapter.
 */
package app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class HorRecyclerHolder extends RecyclerView.ViewHolder {

	public RecyclerView horRecycler;
	
	public HorRecyclerHolder(View convertView) {
		super(convertView);
		horRecycler = convertView.findViewById(R.id.horRecycler);
	}

}
