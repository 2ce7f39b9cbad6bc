/*
 * Shows one book's detail screen. initData reads the book id and title from the launching Intent,
 * shows a loading state and asks the presenter for the book's info and its discussions. The
 * presenter answers through showBookInfos, showDiscuss, showError and showDiscussError, which fill
 * the header, the intro page and the comments page, or switch the stateful layout. When the
 * fetched book is already on the bookshelf, showBookInfos also updates its database row: latest
 * chapter, times and chapter count, and it can reset the reading position or clear the cache. The
 * shared fields book and inBookshelf link those results to click, which adds or removes the book,
 * starts reading, goes back or jumps to the comments tab.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.book.presenter.XQPresenter;
import app.database.AppDatabase;
import app.model.BookshelfChangeEvent;
import app.util.TimeUtils;
import app.utils.AppUtils;
import app.utils.BookCacheTask;

import core.reader.app.widget.tag.TagItem;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.adapter.DiscussAdapter;
import com.cydetro.bookreader.adapter.ViewPagerAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.bean.BookInfos;
import com.cydetro.bookreader.bean.DiscussRoot;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ZBookDao;
import com.cydetro.bookreader.widget.ItemDiff;
import com.cydetro.bookreader.widget.RatingBar;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;
import com.cydetro.bookreader.widget.tagview.TagView;

import org.greenrobot.eventbus.EventBus;

import view.XQContract;
import view.XQView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields that initViews does not create, such as infoPager, stateful, add and the header views,
 * are assigned by XQActivity_ViewBinding before they are used here.
 */
public class XQActivity extends BaseActivity<XQContract> implements XQView, View.OnClickListener {
    public ViewPager infoPager;//信息容纳器
    public SlidingTabLayout indictor;//指示器
    public ViewPagerAdapter pagerAdapter;//页面适配器
    //数据区域的view
    public TagView tagView;//标签
    public TextView noInfoText;//无书籍内容
    public TextView introText;//简介
    public RecyclerView commentList;//评论列表
    public TextView noCommentText;//无书评
    public DiscussAdapter discussAdapter;//书评适配器
    //数据类
    public List<String> tags = new ArrayList<>();
    /**
     * Tab order must match page order in initViews: index 0 is the intro page and 1 the comments
     * page, which the page listener and the commentFlag click rely on.
     */
    public List<String> tabTitles = new ArrayList<>();

    public StatefulLayout stateful;
    public ImageView cover;
    public ImageView infoBg;
    public TextView writer;
    public TextView bookName;
    public TextView type;
    public TextView score;
    public TextView lastup;
    public RatingBar rating;
    public ItemDiff item1;
    public ItemDiff item2;
    public ItemDiff item3;
    public TextView add;
    public ImageView commentFlag;

    /**
     * Stays null until showBookInfos accepts a response, so the add/remove branch of click does
     * nothing before then.
     */
    public ZBook book;
    public String bookId;
    public String bookTitle;
    /**
     * Starts at 0 and becomes 1 when the book's mmxs value is not "male"; it is passed to
     * TagBooksActivity on a tag click.
     */
    public int gender = 0;
    /**
     * Cached result of AppUtils.hasBook, set by refreshAddButton and used by click to choose
     * between adding and removing.
     */
    public boolean inBookshelf;

    @Override public int getLayoutId() {
        return R.layout.activity_xq;
    }

    /**
     * bookId must be assigned before refreshAddButton, which looks the id up on the shelf; both
     * loads are started together and answer through separate callbacks.
     */
    @Override public void initData() {
        bookId = getIntent().getStringExtra("BKID");
        bookTitle = getIntent().getStringExtra("BKTITLE");
        refreshAddButton();
        stateful.showLoading();
        ((XQPresenter) presenter).loadBookInfo(bookId);
        ((XQPresenter) presenter).loadDiscuss(bookId);
    }

    @Override public XQPresenter createPresenter() {
        return new XQPresenter();
    }

    /**
     * Builds the two pager pages by hand, finds their child views, and links the tab indicator to
     * the pager.
     */
    @Override public void initViews() {
        tabTitles.add(getString(R.string.introduce));
        tabTitles.add(getString(R.string.usercomment));

        List<View> views = new ArrayList<>();
        View pageOne = LayoutInflater.from(this).inflate(R.layout.page_one, null);
        tagView = pageOne.findViewById(R.id.tagview);
        noInfoText = pageOne.findViewById(R.id.noinfo);
        introText = pageOne.findViewById(R.id.intro);

        View pageTwo = LayoutInflater.from(this).inflate(R.layout.page_two, null);
        commentList = pageTwo.findViewById(R.id.recyclerComment);
        // canScrollVertically returns false, so the comment RecyclerView never scrolls vertically
        // by itself.
        commentList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        noCommentText = pageTwo.findViewById(R.id.nocomment);

        discussAdapter = new DiscussAdapter();
        commentList.setAdapter(discussAdapter);

        views.add(pageOne);
        views.add(pageTwo);
        pagerAdapter = new ViewPagerAdapter(views, tabTitles);
        infoPager.setAdapter(pagerAdapter);
        indictor.setupWithViewPager(infoPager);

        infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                // Position 0 is logged as "intro" and any other position as "review".
                AppUtils.logEventPair("bookinfo_click", "tab", position == 0 ? "intro" : "review");
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The button label and colour follow shelf membership, so this is called again after every add
     * or remove.
     */
    public final void refreshAddButton() {
        inBookshelf = AppUtils.hasBook(bookId);//是否已经添加到书架
        add.setText(inBookshelf ? R.string.removebook : R.string.addbook);
        add.setTextColor(inBookshelf ? getColorInt(R.color.c666666) : getColorInt(R.color.c3DD498));
    }

    /**
     * Passing this as the listener makes the retry button in the error or offline view call
     * onClick.
     */
    @Override public void showError() {
        if (AppUtils.isNetworkConnected()) {
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    /**
     * The extra keys "BKID" and "BKTITLE" must match the keys read in initData.
     */
    public static void start(Context context, String bookId, String bookTitle) {
        Intent intent = new Intent(context, XQActivity.class);
        intent.putExtra("BKID", bookId);
        intent.putExtra("BKTITLE", bookTitle);
        context.startActivity(intent);
    }

    /**
     * Handles the four views whose clicks XQActivity_ViewBinding routes here.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.addBook:
                //保存或者删除书籍
                if (book == null) {
                    return;
                }
                AppUtils.logEventMultiParams("bookinfo_shoucang", "bid", bookId,
                        "xsname", bookTitle,
                        "can", inBookshelf ? "remove" : "add");
                if (inBookshelf) {
                    //删除
                    inBookshelf = false;
                    AppUtils.deleteBook(book);
                    // true marks a removal for the presenter upload; the add branch passes false.
                    updateBookshelf(book, true);
                    AppUtils.showToastRes(R.string.deleteok);
                } else {
                    //保存
                    if (AppUtils.getBookCount() > 100) {
                        AppUtils.showToastRes(R.string.morethanhandoard);
                        return;
                    }
                    inBookshelf = true;
                    AppUtils.saveBook(book);
                    updateBookshelf(book, false);
                    AppUtils.showToastRes(R.string.addok);
                }
                refreshAddButton();
                // Posted after either change so that subscribers to BookshelfChangeEvent can
                // reload.
                EventBus.getDefault().post(new BookshelfChangeEvent());
                break;
            case R.id.beginRead:
                //开始阅读
                //已在书架中则沿用书架中记录的阅读章节
                if (book != null && AppUtils.hasBook(book._id)) {
                    book.hasLookBefore = true;
                    String id = book._id;
                    ZBook itemInBookshelf;
                    if (TextUtils.isEmpty(id)) {
                        itemInBookshelf = null;
                    } else {
                        itemInBookshelf = AppDatabase.getDaoSession().zBookDao.queryBuilder()
                                .where(ZBookDao.Properties._id.eq(id)).build().unique();
                    }
                    if (itemInBookshelf != null) {
                        book.currChar = itemInBookshelf.currChar;
                    }
                }
                AppUtils.logEventWithParams("bookinfo_read", "bid", bookId, "xsname", bookTitle);
                ReadActivity.launch(this, book);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.commentFlag:
                //跳转到评论页
                infoPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override public void onClick(View v) {
        // The retry button reloads only the book info; discussions are not requested again.
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((XQPresenter) presenter).loadBookInfo(bookId);
        }
    }

    /**
     * Wraps the single book in a list for the presenter; action is true for a removal and false
     * for an addition.
     */
    public void updateBookshelf(final ZBook book, boolean action) {
        final List<ZBook> books = new ArrayList<>();
        books.add(book);
        ((XQPresenter) presenter).uploadBooks(books, action);
    }

    @Override public void showDiscussError() {
        commentFlag.setVisibility(View.GONE);
        noCommentText.setVisibility(View.VISIBLE);
    }

    /**
     * A null payload with ok true shows the error state, and a response with ok false shows the
     * empty state with the keeping text. Otherwise the book is stored, reconciled with its shelf
     * row, and bound to every view.
     */
    @Override public void showBookInfos(final BookInfos bookInfos) {
        ZBook received = bookInfos.data;
        if (received == null || !bookInfos.ok) {
            if (bookInfos.ok) {
                stateful.showError(this);
            } else {
                stateful.showEmpty(R.string.keeping, this);
            }
            return;
        }
        this.book = received;
        if (book != null && !TextUtils.isEmpty(book._id)) {
            //和数据库中该id比较，判断章节数量是否发生变化
            ZBook itemInBookshelf = AppDatabase.getDaoSession().zBookDao.queryBuilder()
                    .where(ZBookDao.Properties._id.eq(book._id)).build().unique();
            if (itemInBookshelf != null) {
                itemInBookshelf.lastChapter = book.cpNew;//更新最新的章节名称
                // When TimeUtils.isAfter holds for the stored and fetched update times, both
                // copies are flagged existUpdate.
                if (TimeUtils.isAfter(itemInBookshelf.upTime, book.upTime)) {
                    book.existUpdate = true;//更新时间是否有发生变化
                    itemInBookshelf.existUpdate = true;//更新时间是否有发生变化
                }
                if (TimeUtils.isAfter(itemInBookshelf.firstTime, book.firstTime)) {
                    //首发时间发生变化
                    int storedCount = itemInBookshelf.correctTotalCount == 0 ? itemInBookshelf.cpCount : itemInBookshelf.correctTotalCount;
                    if (storedCount > book.cpCount) {
                        itemInBookshelf.setCurrChar(0);
                        book.setCurrChar(0);
                    }
                    itemInBookshelf.canCleanCache = true;//首发时间是否发生了变化
                    book.canCleanCache = true;
                }
                //章节数量减少时清除缓存
                int storedCount = itemInBookshelf.correctTotalCount == 0 ? itemInBookshelf.cpCount : itemInBookshelf.correctTotalCount;
                // The same comparison runs whether or not firstTime changed; the cache cleanup
                // runs on a background thread through AsyncTask.execute, not on the UI thread.
                if (storedCount > book.cpCount) {
                    Runnable cleanCache = new BookCacheTask(itemInBookshelf);
                    AsyncTask.execute(cleanCache);
                }
                // Empty fetched times leave the stored ones in place, while cpCount is always
                // overwritten.
                if (!TextUtils.isEmpty(book.upTime)) {
                    itemInBookshelf.upTime = book.upTime;
                }
                if (!TextUtils.isEmpty(book.firstTime)) {
                    itemInBookshelf.firstTime = book.firstTime;
                }
                itemInBookshelf.cpCount = book.cpCount;
                // Writes the changed row back; books that are not on the shelf are never inserted
                // here.
                AppDatabase.getDaoSession().zBookDao.insertOrReplace(itemInBookshelf);
            }
        }
        bookTitle = book.xsTitle;
        AppUtils.logEventWithParams("bookinfo_show", "bid", bookId, "xsname", bookTitle);

        //封面
        AppUtils.loadCover(book.cover, cover);
        bookName.setText(book.xsTitle);
        writer.setText(book.xsAuthor);

        // Example: bigLei "Fantasy", empty subLei and isWb 0 give "Fantasy · " followed by the
        // keep string.
        String bigClassStr = "";
        if (!TextUtils.isEmpty(book.bigLei)) {
            bigClassStr = bigClassStr + book.bigLei + " · ";
        }
        if (!TextUtils.isEmpty(book.subLei)) {
            bigClassStr = bigClassStr + book.subLei + " · ";
        }
        String status = getString(book.isWb == 0 ? R.string.keep : R.string.ended);
        bigClassStr += status;
        type.setText(bigClassStr);

        lastup.setText(String.format(getString(R.string.lastupvalue), TimeUtils.formatIsoTime(book.upTime), book.cpNew));

        // A null or empty pots list leaves tagView as it was. If every name is blank, tagView is
        // hidden, and noInfoText is shown when the intro is also empty.
        tags.clear();
        if (book.pots != null) {
            tags.addAll(book.pots);
            int len = tags.size();
            if (len != 0) {
                //数据不为空
                List<TagItem> itemTags = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    String name = tags.get(i);
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    TagItem tag = new TagItem(name);
                    itemTags.add(tag);
                }
                int count = itemTags.size();
                if (count == 0) {
                    tagView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(book.xsInfo)) {
                        noInfoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With 14 non-blank names, only the first 10 are shown.
                    if (count >= 10) {
                        itemTags = itemTags.subList(0, 10);//标签最多10个
                    }
                    tagView.setTags(itemTags);
                }
            }
        }

        //评分
        score.setText(AppUtils.formatRating(book.praise));
        float star;
        // If the formatted rating cannot be parsed, the stars fall back to 0.
        try {
            star = (Float.parseFloat(AppUtils.formatRating(book.praise)) / 10) * 10;
        } catch (Exception e) {
            star = 0;
        }
        rating.setScore(star);

        introText.setText(book.xsInfo);

        String[] values = new String[2];
        values[0] = String.valueOf(book.userView);
        values[1] = App.getResString(R.string.peoples);
        item1.setCountValue(values[0]);

        values = new String[2];
        //总字数
        int allwords = book.words;
        // Example: 25000 words gives 2 with the wordmillingnone unit, 3500 gives 3 with the
        // thousands unit, 800 stays 800, and a negative count shows 0.
        int amount = allwords / 10000;
        if (amount > 0) {
            //1万以上
            values[0] = String.valueOf(amount);
            values[1] = App.getResString(R.string.wordmillingnone);
        } else {
            amount = allwords / 1000;
            if (amount > 0) {
                values[0] = String.valueOf(amount);
                values[1] = App.getResString(R.string.wordsthouandsnone);
            } else {
                values[0] = String.valueOf(allwords < 0 ? 0 : allwords);
                values[1] = App.getResString(R.string.wordsnone);
            }
        }
        item2.setCountValue(values[0]);
        item2.setRightWords(values[1]);

        values = new String[2];
        //每日字数
        amount = book.dayWords < 0 ? 0 : book.dayWords;//负数按0显示
        values[0] = String.valueOf(amount);
        values[1] = App.getResString(R.string.wordsnone);
        item3.setCountValue(values[0]);
        item3.setRightWords(values[1]);

        // Any value other than "male" selects the woman background and sets gender to 1.
        if (book.mmxs.equals("male")) {
            infoBg.setImageResource(R.drawable.manbg);
        } else {
            gender = 1;
            infoBg.setImageResource(R.drawable.womanbg);
        }

        // Set on every successful load; it logs the tag, then opens the tag's book list with the
        // current gender.
        tagView.setOnTagClickListener((tag, position) -> {
            AppUtils.logEventPair("bookinfo_click", "tag", tag.name);
            TagBooksActivity.startTagBooks(XQActivity.this,
                    tag.name, gender);
        });
        // The content view is revealed only after every field above has been filled.
        stateful.showContent();
    }

    @Override public void showDiscuss(DiscussRoot discussRoot) {
        // A null response, null or empty data, or ok false all lead to the no-comments state
        // without touching the adapter.
        if (discussRoot == null || discussRoot.data == null || discussRoot.data.isEmpty() || !discussRoot.ok) {
            commentFlag.setVisibility(View.GONE);
            noCommentText.setVisibility(View.VISIBLE);
            return;
        }
        commentFlag.setVisibility(View.VISIBLE);
        noCommentText.setVisibility(View.GONE);
        discussAdapter.setDiscusses(discussRoot.data);
    }
}
