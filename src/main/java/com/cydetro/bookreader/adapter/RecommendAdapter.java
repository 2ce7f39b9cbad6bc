/*
 * Shows a recommendation feed in which the first entry is a header grid of books and each later
 * entry is a single book row. getItemViewType picks the header type only for position 0, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then tells the two kinds apart
 * by holder class. Taps in both parts go to the same CubeListener: book rows call it directly, and
 * the header passes it into a HorAdapter.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.adapter.holder.BookListItemHolder;
import app.adapter.holder.HorRecyclerHolder;
import app.book.callback.CubeListener;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZCube;
import com.cydetro.bookreader.bean.ZCubeItem;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entry 0 is read only for its books list, and every other entry only for its single book.
     */
    public List<ZCubeItem> items;
    /**
     * The two view-type ids must stay distinct, because onCreateViewHolder compares against
     * topType alone and treats any other value as a book row.
     */
    public int topType = 0;
    public int normalType = 1;
    public CubeListener listener;

    public RecommendAdapter(CubeListener listener){
        this.listener = listener;
    }

    public void setItems(List<ZCubeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the header, whatever that entry holds. For example, a list of 5
        // entries gives one header and 4 book rows.
        if(position == 0) return topType;
        return normalType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == topType)
            return new HorRecyclerHolder(TextBuilder.inflate(parent, R.layout.item_recommendtop, parent, false));
        return new BookListItemHolder(TextBuilder.inflate(parent, R.layout.item_ver, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ZCubeItem bean = items.get(position);
        if(bean == null) return;

        // The branch is chosen by holder class, which follows the view type because each type
        // creates exactly one holder class.
        if(holder instanceof BookListItemHolder){
            final ZCube book = bean.book;
            // An entry without a book leaves its row unbound.
            if(book == null) return;
            BookListItemHolder bHolder = (BookListItemHolder) holder;
            bHolder.titleView.setText(TextUtil.toLocalizedText(book.xsTitle));
            bHolder.authorView.setText(TextUtil.toLocalizedText(book.xsAuthor));
            // The formatted word count and reader count are joined by a middle dot.
            bHolder.wordsView.setText(AppUtils.formatWordCount(book.words)+"·"+AppUtils.formatPeopleCount(book.userView));
            AppUtils.loadCover(book.cover, bHolder.coverView);
            bHolder.descView.setText(book.xsInfo);
            bHolder.scoreView.setText(AppUtils.formatRating(book.praise));
            bHolder.bookItem.setOnClickListener(view -> {
                listener.onCubeClick(book, position);
            });
        }else {
            final List<ZCube> topBooks = bean.books;
            // A null or empty books list leaves the header unbound.
            if(topBooks == null || topBooks.isEmpty()) return;
            HorRecyclerHolder bHolder = (HorRecyclerHolder) holder;

            // A new inner adapter is made on each header bind, so it only ever carries the current
            // entry's books.
            HorAdapter adapter = new HorAdapter(listener);

            // Three columns with scrolling turned off in both directions, so the header lays out
            // all of its books at once. For example, 6 books fill 2 rows.
            bHolder.horRecycler.setLayoutManager(
                    new GridLayoutManager(bHolder.horRecycler.getContext(), 3){
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }

                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
            bHolder.horRecycler.setAdapter(adapter);

            // The cubes are set after the adapter is attached; bean.books is the same list checked
            // above.
            adapter.setCubes(bean.books);
        }
    }
}
