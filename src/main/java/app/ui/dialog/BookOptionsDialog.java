/*
 * Bottom-sheet menu for a shelf book with delete, detail and pin-to-top options, each of which
 * closes the dialog. The handlers take the callback as a parameter and cast it to
 * ShelfItemActions. That object holds the book, its pin flag and the adapter whose listener
 * refreshes the shelf. Pinning stores a timestamp in the book's database record, and unpinning
 * stores an empty string.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.holder.ShelfItemActions;
import app.book.callback.BookListener;
import app.database.AppDatabase;
import app.util.TimeUtils;
import app.utils.AppUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ZBookDao;

public class BookOptionsDialog extends BaseDialog {
    public TextView titleText;
    public TextView authorText;
    public ImageView coverImage;
    public TextView progressText;
    public TextView putTopText;
    public TextView detailText;
    public TextView deleteText;

    public BookOptionsDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_book;
    }

    /**
     * The callback passed in must be a ShelfItemActions; any other BookOptionsCallback throws
     * ClassCastException.
     */
    public void onDeleteClick(BookOptionsCallback mCallback,View v) {
        ((ShelfItemActions)mCallback).showDeleteDialog();
        dismiss();
    }

    public void onDetailClick(BookOptionsCallback mCallback,View v) {
        ((ShelfItemActions)mCallback).openBookInfo();
        dismiss();
    }

    public void onPutTopClick(BookOptionsCallback mCallback,View v) {
        ShelfItemActions shelfItemActions = (ShelfItemActions) mCallback;
        ZBook bk = shelfItemActions.book;
        // True means this tap pins the book and false means it unpins, matching the cancel_zd / zd
        // log below.
        boolean editable = !shelfItemActions.editable;
        // With no book or no id the database step is skipped, but the refresh and the log still
        // run.
        if (bk != null && !TextUtils.isEmpty(bk._id)) {
            // unique() gives the single row with this _id, or null if there is none.
            ZBook zBook = AppDatabase.getDaoSession().zBookDao
                    .queryBuilder().where(ZBookDao.Properties._id
                            .eq(bk._id)).build().unique();
            if (zBook != null) {
                // The time is stored as text in yyyy-MM-dd HH:mm:ss form.
                if (editable) zBook.putFirstTime = TimeUtils.
                        formatCurrentTime("yyyy-MM-dd HH:mm:ss");
                else zBook.putFirstTime = "";
                // Writes the whole record back, replacing the row with the same key.
                AppDatabase.getDaoSession().zBookDao.insertOrReplace(zBook);
            }
        }
        // The shelf is refreshed whether or not a record was written.
        BookListener listener = shelfItemActions.adapter.listener;
        if (listener != null) {
            listener.refresh();
        }
        // Reads the holder's flag as it was before the tap, since the toggled value exists only in
        // the local variable.
        AppUtils.logEventPair("zy_shujia_edit_click","can",
                shelfItemActions.editable ? "cancel_zd" : "zd");
        dismiss();
    }

    /**
     * Only the close button gets a listener here; the three option handlers receive their callback
     * as a parameter instead.
     */
    @Override
    public void initViews(View view) {
        titleText = view.findViewById(R.id.tvTitle);
        authorText = view.findViewById(R.id.tvAuthor);
        coverImage = view.findViewById(R.id.ivCover);
        progressText = view.findViewById(R.id.downProgress);
        putTopText = view.findViewById(R.id.tvPutTop);
        detailText = view.findViewById(R.id.detail);
        deleteText = view.findViewById(R.id.delete);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    /**
     * Marker interface with no methods; the handlers above cast it to ShelfItemActions.
     */
    public interface BookOptionsCallback {

    }
}
