/*
 * Handles the two options of a SelectDialog. The first option stores sort type 0 and the second
 * stores 1, under "SORTTYPE" through PrefManager's editor. Each then asks the fragment's
 * HomePresenter to show the cached books again.
 */
package app.ui.listener;

import app.book.presenter.HomePresenter;
import app.pref.PrefManager;
import app.ui.dialog.SelectDialog;

import com.cydetro.bookreader.ui.fragment.CenterFragment;

public class SortTypeListener implements SelectDialog.SelectCallback {

	public final CenterFragment fragment;

	public SortTypeListener(CenterFragment centerFragment) {
		fragment = centerFragment;
	}

	@Override
	public void onSecondOption() {
		PrefManager prefs = PrefManager.getInstance();
		prefs.editor.putInt("SORTTYPE", 1);
		// commit writes before it returns, so the new value is saved before showCachedBooks runs.
		prefs.editor.commit();
		((HomePresenter) CenterFragment.getPresenter(fragment)).showCachedBooks();
	}

	@Override
	public void onFirstOption() {
		PrefManager prefs = PrefManager.getInstance();
		prefs.editor.putInt("SORTTYPE", 0);
		prefs.editor.commit();
		((HomePresenter) CenterFragment.getPresenterOf(fragment)).showCachedBooks();
	}

}
