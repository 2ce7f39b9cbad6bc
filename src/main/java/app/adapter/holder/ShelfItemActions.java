/*
 * Performs the shelf actions for one book and is handed to BookOptionsDialog as its callback.
 * showDeleteDialog asks for confirmation before deleting the book, and openBookInfo opens the
 * book's detail screen. Each action first logs an analytics event. Context, listener and book list
 * are all read from the CenterAdapter passed in, and that adapter is updated directly.
 */
package app.adapter.holder;

import android.content.Context;

import app.book.callback.BookListener;
import app.ui.dialog.BookOptionsDialog;
import app.ui.dialog.VerifyDialog;
import app.utils.AppUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.CenterAdapter;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.XQActivity;

public class ShelfItemActions implements BookOptionsDialog.BookOptionsCallback {
	
	public final CenterAdapter adapter;
	public final ZBook book;
	public final boolean editable;
	
	public ShelfItemActions(CenterAdapter adapter,
	                        ZBook book,
	                        boolean editable) {
		this.adapter = adapter;
		this.book = book;
		this.editable = editable;
	}
	
	public void showDeleteDialog() {
		AppUtils.logEventPair("zy_shujia_edit_click", "can", "remove");
		Context context = adapter.context;
		VerifyDialog dialog = new VerifyDialog(context);
		dialog.showTitle(R.string.dialogdeletetile);
		dialog.contentText.setText(R.string.dialogdeletedesc);
		dialog.setCallback(
			new VerifyDialog.VerifyCallback() {
				@Override
				public void onConfirm() {
					// The listener may be null, and it is told about the book before the book is
					// deleted.
					BookListener listener = adapter.listener;
					if (listener != null) listener.onBookSelected(book);
					AppUtils.deleteBook(book);
					// The book is removed by object, not by position. The whole list is then
					// redrawn, because no item position is known here.
					adapter.books.remove(book);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onCancel() {}
			});
		dialog.show();
	}
	
	public void openBookInfo() {
		AppUtils.logEventPair("zy_shujia_edit_click", "can", "info");
		Context context = adapter.context;
		// Only the book's _id and xsTitle are passed to the detail screen.
		XQActivity.start(context, book._id, book.xsTitle);
	}
}
