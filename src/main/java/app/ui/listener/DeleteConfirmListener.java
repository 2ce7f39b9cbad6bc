package app.ui.listener;

import app.utils.AppUtils;

import app.reader.page.ChapterFiles;
import app.ui.dialog.VerifyDialog;
import app.util.AsyncRunner;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.fragment.CenterFragment;

import java.util.List;

public class DeleteConfirmListener implements VerifyDialog.VerifyCallback {

	public final CenterFragment fragment;

	public DeleteConfirmListener(CenterFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onConfirm() {
		List<ZBook> list = fragment.adapter.getCheckedBooks();
		// The files and stored chapters are deleted on a background thread, so the screen goes on
		// with the adapter and mode updates below meanwhile.
		AsyncRunner.execute(() -> {
			for (int i = 0; i < list.size(); i++) {
				ZBook book = list.get(i);
				ChapterFiles.deleteBook(book._id);
				AppUtils.deleteChapters(book._id);
			}
		});
		fragment.adapter.removeChecked();
		fragment.adapter.notifyDataSetChanged();
		fragment.postRefreshCount();
		MainActivity activity = (MainActivity) fragment.getActivity();
		if (activity != null) {
			activity.setOperateMode(false); 
		}
		// Selection mode is cleared both on the activity and on the fragment.
		fragment.selectMode = false;
	}

	@Override
	public void onCancel() {

	}
}
