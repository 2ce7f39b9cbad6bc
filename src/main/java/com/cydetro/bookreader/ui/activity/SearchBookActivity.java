/*
 * Runs the book search screen. initData asks SearchPresenter for the hot-word wall, and the
 * presenter answers through the SearchResultView callbacks here. Each user route to a search
 * (search icon, keyboard action, hot tag, history or keyword pick) ends in search, which records
 * the word in the saved history, redraws the history grid and requests results. The keyword field
 * holds the last searched word and is reused by the error retry and by result-click logging.
 * StatefulLayout switches between loading, content, empty and error, so starting a search calls
 * showLoading and each result calls showContent.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.KeywordListener;
import app.book.callback.SearchBookListener;
import app.book.presenter.SearchPresenter;
import app.pref.PrefManager;
import app.ui.callbacks.SearchLayoutManager;
import app.ui.callbacks.SearchTextWatcher;
import app.util.TextUtil;
import app.widget.flow.TagFlowAdapter;
import view.SearchResultView;
import view.SearchPresenterBase;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.HotWallAdapter;
import com.cydetro.bookreader.adapter.SearchBookAdapter;
import com.cydetro.bookreader.adapter.SearchHistoryAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.bean.HotWall;
import com.cydetro.bookreader.bean.PullList;
import com.cydetro.bookreader.bean.SearchBook;
import com.cydetro.bookreader.bean.SearchList;
import com.cydetro.bookreader.widget.flowlayout.FlowLayout;
import com.cydetro.bookreader.widget.flowlayout.TagFlowLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchBookActivity extends BaseActivity<SearchPresenterBase> implements SearchResultView, SearchBookListener, KeywordListener, View.OnClickListener {
  public ImageView cleanHis;
  public ImageView searchIcon;

  /**
   * One handler serves the four views the binding routes here. The search icon only searches when
   * the trimmed text is non-empty, so a blank query leaves the screen unchanged. Clearing history
   * writes null over the saved list, empties the grid and hides the clear button.
   */
  public void click(View view) {
    switch (view.getId()) {
      case R.id.ivBack:
        finish();
        break;
      case R.id.searchIcon:
        String keyword = searchEdittext.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
          stateful.showLoading();
          search(keyword);
        }
        break;
      case R.id.searchClean:
        searchEdittext.setText("");
        break;
      case R.id.cleanHis:
        AppUtils.logEventPair("soushu_click", "clean", "clean");
        PrefManager.getInstance().putObject("key_search_history", null);
        historyAdapter.setHistory(new ArrayList<String>(), "");
        cleanHis.setVisibility(View.GONE);
        break;
    }
  }

  public ImageView searchClean;
  public RecyclerView searchHis;

  public EditText searchEdittext;

  @Override
  public SearchPresenter createPresenter() {
    return new SearchPresenter();
  }

  @Override
  public void showPullList(PullList pullList, String keyword) {
    // A null result or a null keyword list is ignored and the current view is left as it is.
    // Otherwise the hotWall list replaces the book results and shows localized copies of the
    // keywords.
    if (null == pullList || null == pullList.keywords)
      return;
    hotWall.setVisibility(View.VISIBLE);
    searchBooks.setVisibility(View.GONE);
    List<String> keywords = new ArrayList<>();
    for (int i = 0; i < pullList.keywords.size(); i++) {
      keywords.add(TextUtil.toLocalizedText(pullList.keywords.get(i)));
    }
    hotWallAdapter.setWords(keywords, keyword);
  }

  @Override
  public void showSearchList(SearchList list, String keyword) {
    // Scrolls back to the top first, so a new result set does not open at the old list's scroll
    // offset.
    searchBooks.scrollToPosition(0);
    stateful.showContent();
    // Null, bookless and empty lists all lead to the empty state, and the event records which
    // keyword found nothing.
    if (null == list
        || null == list.books
        || list.books.isEmpty()) {
      AppUtils.logEventPair("soushu_result_null", "key", keyword);
      stateful.showEmpty(R.string.norelatebooks);
    } else {
      AppUtils.logEventWithParams("soushu_result_show", "key", keyword, "num", String.valueOf(list.books.size()));
      searchBooks.setVisibility(View.VISIBLE);
      hotWall.setVisibility(View.GONE);
      searchBookAdapter.setBooks(list.books);
    }
  }

  @Override
  public void showHotWall(HotWall hotWall) {
    stateful.showContent();
    // The raw words are kept in hotWords while only localized copies are displayed. The tag click
    // below searches with the raw word at the same position.
    hotWords = hotWall.data;
    List<String> showWords = new ArrayList<>();
    for (int i = 0; i < hotWords.size(); i++) {
      showWords.add(TextUtil.toLocalizedText(hotWords.get(i)));
    }
    TagFlowAdapter<String> tagAdapter = new TagFlowAdapter<String>(showWords) {
      @Override
      public View getView(FlowLayout parent, int position, String word) {
        // Inflates against tags for layout params without attaching, because the flow layout adds
        // the returned view itself.
        TextView tv = (TextView) LayoutInflater.from(SearchBookActivity.this).inflate(R.layout.item_tagsearch, tags, false);
        tv.setText(word);
        return tv;
      }
    };
    tags.setAdapter(tagAdapter);
    tags.setOnTagClickListener((view, position, parent) -> {
      tagClicked = true;
      AppUtils.hideKeyboard(searchEdittext);
      String keyword = hotWords.get(position);
      AppUtils.logEventPair("soushu_click", "key", keyword);
      searchEdittext.setText(keyword);
      searchEdittext.setSelection(keyword.length());
      stateful.showLoading();
      search(keyword);
      return false;
    });
  }

  @Override
  public void showSearchError() {
    // Retry reloads results for keyword, the last word given to search, without calling search
    // again, so the history is not touched.
    stateful.showError((v) -> {
      ((SearchPresenter) presenter).loadSearchResult(keyword);
    });
  }

  @Override
  public void showHotError() {
    // This activity is the retry listener, and its onClick reloads the hot wall for the same
    // searchType.
    stateful.showError(this);
  }

  @Override
  public void onBackPressed() {
    // A first back press clears a non-empty query; only a press with an empty field leaves the
    // screen.
    String edit = searchEdittext.getText().toString().trim();
    if (!TextUtils.isEmpty(edit)) {
      searchEdittext.setText("");
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    ((SearchPresenter) presenter).loadHotWall(searchType);
  }

  @Override
  public void onSearchBookClick(SearchBook book, int position) {
    // Logs the book together with the last searched keyword, then opens its detail screen by id
    // and title.
    AppUtils.logEventMultiParams("soushu_result_click", "bid", book._id, "xsname", book.xsTitle, "keyword", keyword);
    XQActivity.start(this, book._id, book.xsTitle);
  }

  /**
   * initData reads type back as searchType, defaulting to 0, and sends it with every hot-wall
   * load.
   */
  public static void start(Context context, int type) {
    Intent intent = new Intent(context, SearchBookActivity.class);
    intent.putExtra("TYPE", type);
    context.startActivity(intent);
  }

  public RecyclerView searchBooks;
  public RecyclerView hotWall;

  public TagFlowLayout tags;

  public SearchBookAdapter searchBookAdapter;
  public HotWallAdapter hotWallAdapter;
  public SearchHistoryAdapter historyAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_booksearch;
  }

  public boolean tagClicked = false;
  public String keyword;
  public int searchType;

  @Override
  public void initData() {
    searchType = getIntent().getIntExtra("TYPE", 0);
    stateful.showLoading();
    ((SearchPresenter) presenter).loadHotWall(searchType);
  }

  @Override
  public void initView() {
    AppUtils.logEvent("soushu_show");
    searchEdittext.addTextChangedListener(new SearchTextWatcher(this));
    searchEdittext.setOnEditorActionListener((v, actionId, event) -> {
      // Send, Done and an Enter key-down all act like tapping the search icon, so the same
      // empty-text check applies. Returning true consumes them, and Enter key-up falls through as
      // false.
      if (actionId == EditorInfo.IME_ACTION_SEND
          || actionId == EditorInfo.IME_ACTION_DONE
          || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
          && KeyEvent.ACTION_DOWN == event.getAction())) {
        AppUtils.hideKeyboard(searchEdittext);
        click(searchIcon);
        return true;
      }
      return false;
    });
    if (null != searchEdittext) {
      // Focuses the field and forces the soft keyboard open, so typing can start as soon as the
      // screen appears.
      searchEdittext.setFocusable(true);
      searchEdittext.setFocusableInTouchMode(true);
      searchEdittext.requestFocus();
      InputMethodManager im = (InputMethodManager) searchEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (null != im) {
        im.showSoftInput(searchEdittext, InputMethodManager.SHOW_FORCED);
      }
    }
    historyAdapter = new SearchHistoryAdapter(this);
    // History entries are laid out two to a row.
    searchHis.setLayoutManager(new GridLayoutManager(this, 2));
    searchHis.setAdapter(historyAdapter);
    refreshHistory("");
    searchBookAdapter = new SearchBookAdapter(this);
    searchBooks.setLayoutManager(new LinearLayoutManager(this));
    searchBooks.setAdapter(searchBookAdapter);
    hotWallAdapter = new HotWallAdapter(this);
    hotWall.setLayoutManager(new SearchLayoutManager(this, this));
    hotWall.setAdapter(hotWallAdapter);
  }

  /**
   * Shows the saved history with the clear button, or an empty list with the button hidden when
   * nothing is saved. searching is passed to the adapter with either list.
   */
  public final void refreshHistory(String searching) {
    List<String> history = AppUtils.getSearchHistory();
    if (null == history || history.isEmpty()) {
      cleanHis.setVisibility(View.GONE);
      historyAdapter.setHistory(new ArrayList<String>(), searching);
    } else {
      cleanHis.setVisibility(View.VISIBLE);
      historyAdapter.setHistory(history, searching);
    }
  }

  public StatefulLayout stateful;

  @Override
  public void onKeywordChanged(String word, boolean fromTab) {
    // fromTab only chooses which event is logged; both cases then follow the same path as a
    // hot-tag click.
    if (fromTab) {
      AppUtils.logEventPair("soushu_fenci_click", "key", word);
    } else {
      AppUtils.logEventPair("soushu_click", "history", word);
    }
    AppUtils.hideKeyboard(searchEdittext);
    tagClicked = true;
    searchEdittext.setText(word);
    searchEdittext.setSelection(word.length());
    stateful.showLoading();
    search(word);
  }

  /**
   * Moves word to the front of the saved history after removing every equal entry, so [a, b, c]
   * searched for b becomes [b, a, c] and a word never appears twice. With no saved list, a new
   * list holding only word is started.
   */
  public final void search(String word) {
    keyword = word;
    List<String> history = AppUtils.getSearchHistory();
    if (null == history) {
      history = new ArrayList<>();
      history.add(word);
    } else {
      Iterator<String> iterator = history.iterator();
      while (iterator.hasNext()) {
        String value = iterator.next();
        if (TextUtils.equals(word, value)) {
          iterator.remove();
        }
      }
      history.add(0, word);
    }
    // keep at most 20 history entries
    int size = history.size();
    if (size > 20) {
      // Removing from the end toward index 20 keeps the lower indexes from shifting; 22 entries
      // lose indexes 21 and then 20.
      for (int i = size - 1; i >= 20; i--) {
        history.remove(i);
      }
    }
    // The history is saved and redrawn before the request goes out, so it updates even if the
    // search later fails.
    AppUtils.saveSearchHistory(history);
    refreshHistory(word);
    ((SearchPresenter) presenter).loadSearchResult(word);
  }

  /**
   * Raw words from the last showHotWall, indexed like the displayed tags.
   */
  public List<String> hotWords = new ArrayList<>();
}
