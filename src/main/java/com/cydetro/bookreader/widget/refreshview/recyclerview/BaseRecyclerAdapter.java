package com.cydetro.bookreader.widget.refreshview.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter type of the lists that XRefreshView pulls to refresh.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
