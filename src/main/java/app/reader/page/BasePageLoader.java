/*
 * Lays out and paints a book reader's pages and keeps three chapters around the reading position:
 * previous, current and next. These sit in slots that are rotated rather than copied when the
 * reader crosses a chapter boundary. Chapters load on an io thread through RxJava and
 * ChapterLoader, and each result returns on the main thread to assignChapter, which files it by
 * its position relative to chapterIndex and starts the matching redraw. Settings feed
 * computeMetrics and initPaints, whose sizes setViewSize and the drawing methods use, and
 * setCurrentPosition empties every slot so all chapters are loaded and paginated again. Page turns
 * update chapterIndex and pageIndex, save them on the book and report them to the listener. The
 * drawing methods fill bitmaps with background, header, status text or justified lines and record
 * each character's box corners.
 */
package app.reader.page;

import app.utils.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.Toast;

import app.hearing.HearingTts;
import app.pref.PrefManager;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.ZPage;
import com.cydetro.bookreader.widget.page.anima.BaseAnimation;
import com.cydetro.bookreader.widget.page.data.Chapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Layout, paging and drawing state is held in public fields shared by the methods below;
 * subclasses supply the chapter text and validity checks through the abstract methods.
 */
public abstract class BasePageLoader {
    /**
     * Indices into pageSlots. The list positions stay fixed while the ChapterSlot objects at them
     * are swapped, so these always name the previous, current and next chapter around
     * chapterIndex.
     */
    private static final int SLOT_PREV = 0;
    private static final int SLOT_CURRENT = 1;
    private static final int SLOT_NEXT = 2;
    public int headerHeight;
    public int titleSize;
    public int textSize;
    public int tipSize;
    public int lineSpacing;
    public int titleSpacing;
    public int paragraphSpacing;
    public int titleParagraphSpacing;
    public int lineHeight;
    public int paragraphHeight;
    public int titleLineHeight;
    public int titleParagraphHeight;
    public float headerBaseline;
    public float footerBaseline;
    public float padding;
    public float paddingLeft;
    public float contentRight;
    public float contentWidth;
    /**
     * Copied from settings.showStatusBar by initSettings; when true, setViewSize adds the tip band
     * to the top padding.
     */
    public boolean fullScreen;
    /**
     * True only when the status bar and battery are both shown; drawHeader then puts the chapter
     * progress on the header row and shortens the title to make room for it.
     */
    public boolean useFullScreenOffset;
    public int batteryLevel;
    // Character offset of the first visible line within the chapter
    public int pageCharOffset;
    /**
     * Passed to onPageChanged before being set, so the first notification after construction
     * carries false and later ones carry true.
     */
    public boolean hasNotified;
    /**
     * Sentence index highlighted while speech plays, compared against getSentenceIndex in
     * drawPageContent, where 0 also marks the title lines; -1 means none and is set on each
     * chapter change.
     */
    public int lastSelectedIndex;
    /**
     * Optional image above the first page of a chapter; getTitleImageHeight adds its height to
     * that page's offset.
     */
    public Bitmap headerBitmap;
    public TextPaint tipPaint;
    public TextPaint headerPaint;
    public TextPaint footerPaint;
    public TextPaint titlePaint;
    public TextPaint contentPaint;
    public TextPaint pageNumberPaint;
    /**
     * settings.indent full-width spaces, built by initSettings and drawn before indented justified
     * lines.
     */
    public String indentString;
    /**
     * Gate for paging: moveByDirection does nothing and jumpToPage shows LOADING until this is
     * true.
     */
    public boolean isLoaded;
    public BaseAnimation.Mode pageMode;
    public int layoutWidth;
    public int pageHeight;
    public int viewWidth;
    public int viewHeight;
    public int topPadding;
    public int bottomPadding;
    public int leftPadding;
    public int rightPadding;
    public int headerTop;
    public int titleBarTop;
    // Previous, current and next chapter
    public List<ChapterSlot> pageSlots = new ArrayList<>();
    public float scrollOffset = 0.0F;
    public ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * In SCROLL mode, the first line of the current page that the page text starts from; it is
     * clamped to the page's lines before use.
     */
    public int scrollCharIndex;
    public boolean hasScrolled;
    /**
     * Time of the last accepted tap turn; tryNextPage and tryPrevPage ignore taps within 300 ms of
     * it.
     */
    public long lastTapTime;
    public ZPage pageView;
    public ZBook book;
    public PageLoaderListener listener;
    public Context context;
    public int chapterIndex;
    public int pageIndex;
    /**
     * Holds every chapter-load subscription so that release can cancel pending loads.
     */
    public CompositeDisposable disposables;
    /**
     * Pixels in one sp; used as the size step between title, body and tip text, and as headerTop.
     */
    public int oneSpPx;
    // Set by reloadSettings: the character offset, within the current chapter, of the page shown
    // before the new layout; the page holding it is shown once the chapter is laid out again.
    public int keepCharOffset = -1;

    /**
     * The three empty slots must exist before anything reads them. initSettings runs before
     * initPaints because computeMetrics sets the text sizes and spacings that the paints and line
     * heights are built from. chapterIndex and pageIndex start from the book's saved position.
     */
    public BasePageLoader(ZPage pageView, ZBook book, PageLoaderListener listener) {
        this.pageView = pageView;
        this.book = book;
        this.listener = listener;
        for (int i = 0; i < 3; i++) {
            pageSlots.add(new ChapterSlot());
        }

        context = pageView.getContext();
        chapterIndex = book.getCurrChar();
        pageIndex = book.getCurrPage();
        disposables = new CompositeDisposable();
        oneSpPx = AppUtils.spToPx(1);
        initSettings();
        initPaints();

    }

    /**
     * Returns the pixel height a page's text takes. The last title line adds titleParagraphHeight
     * and each other title line adds titleLineHeight. Each body line ending in a newline adds
     * paragraphHeight and the rest add lineHeight, and a chapter's first page adds the title
     * image. For example, one title line with titleParagraphHeight 60, plus three body lines (one
     * ending a paragraph) with lineHeight 40 and paragraphHeight 50, give 60 + 40 + 40 + 50 = 190.
     */
    public final float getPageOffset(TxtChapter chapter, int pageIndex) {
        float offset = 0;
        if (chapter != null && chapter.status == TxtChapter.Status.FINISH) {
            TextPage page;
            if (pageIndex >= 0 && pageIndex < chapter.getPageCount()) {
                page = chapter.getPage(pageIndex);
                if (!page.lines.isEmpty()) {
                    if (page.titleLines > 0) {
                        offset += (page.titleLines - 1) * titleLineHeight + titleParagraphHeight;
                    }
                    for (int i = page.titleLines; i < page.getLineCount(); i++) {
                        offset += page.getLine(i).endsWith("\n") ? paragraphHeight : lineHeight;
                    }
                }
            }

            if (chapter.position == 0 && pageIndex == 0) {
                offset += getTitleImageHeight();
            }
        }
        // A zero height also covers a null or unfinished chapter, which has to return here before
        // getPageCount is called on it below.
        if (offset == 0) {
            return offset;
        }
        // The chapter's last page gets three extra paragraph heights and 60 px of room after its
        // text; with paragraphHeight 50, the 190 above becomes 400.
        if (pageIndex == chapter.getPageCount() - 1) {
            offset = offset + paragraphHeight * 3 + 60;
        }
        // A chapter of one page or none is never reported shorter than half the page height.
        if (chapter.getPageCount() - 1 <= 0) {
            offset = offset < pageHeight / 2f ? pageHeight / 2f : offset;
        }
        return offset;
    }

    /**
     * A chapter whose position is not within one of chapterIndex is dropped, which happens when
     * the reader has moved on while its load was running. Neighbours are only redrawn; the current
     * chapter also resets the page view, notifies the listener and reports the position.
     */
    public final void assignChapter(TxtChapter chapter) {
        if (chapter.position == chapterIndex - 1) {
            getPrevSlot().chapter = chapter;
            if (pageMode == BaseAnimation.Mode.SCROLL) {
                pageView.drawScrollPage(-1);
            } else {
                pageView.drawPage(-1);
            }
        } else if (chapter.position == chapterIndex) {
            getCurrentSlot().chapter = chapter;
            // After reloadSettings, the page that holds the saved character offset replaces the
            // old page number, since the new layout may split pages differently. The offset is
            // then cleared so that later loads keep pageIndex.
            if (keepCharOffset >= 0 && chapter.getPageCount() > 0) {
                pageIndex = chapter.findPage(keepCharOffset);
                keepCharOffset = -1;
            }
            refreshPage();
            notifyPositionChanged();
            moveByDirection(BaseAnimation.Direction.NONE);
        } else if (chapter.position == chapterIndex + 1) {
            getNextSlot().chapter = chapter;
            if (pageMode == BaseAnimation.Mode.SCROLL) {
                pageView.drawScrollPage(1);
            } else {
                pageView.drawPage(1);
            }
        }
    }

    /**
     * The level is stored whenever it differs. Returns true only when a redraw happened, which
     * needs both the status bar and the battery shown.
     */
    public boolean setBatteryLevel(int level) {
        if (batteryLevel == level) {
            return false;
        }
        batteryLevel = level;
        if (settings.showStatusBar && settings.showBattery) {
            if (pageMode == BaseAnimation.Mode.SCROLL) {
                pageView.drawScrollPage(0);
            } else {
                if (getCurrentSlot().chapter != null) {
                    prepareAdjacentPages();
                }
            }
            pageView.invalidate();
            return true;
        }
        return false;
    }

    public ChapterSlot getCurrentSlot() {
        return pageSlots.get(SLOT_CURRENT);
    }

    /**
     * Joins the current page's lines into one string, or returns null when there is no current
     * chapter or it has no pages. In SCROLL mode the text starts at scrollCharIndex, clamped to
     * the page's line range, so lines already scrolled past are left out.
     */
    public String getCurrentPageText() {
        if (getCurrentSlot().chapter == null) {
            return null;
        }
        if (getCurrentSlot().chapter.getPageCount() == 0) {
            return null;
        }
        TextPage page = getCurrentSlot().chapter.getPage(pageIndex);

        StringBuilder sb = new StringBuilder();

        int len = page.getLineCount();
        int start;
        if (pageMode == BaseAnimation.Mode.SCROLL) {
            start = Math.min(Math.max(0, scrollCharIndex), len - 1);
        } else {
            start = 0;
        }
        for (int i = start; i < len; i++) {
            sb.append(page.getLine(i));
        }
        return sb.toString();
    }

    /**
     * Returns the same text as getCurrentPageText and also sets pageCharOffset to where that text
     * starts in the chapter. That is the count getCharCountToPage gives for the previous page,
     * plus, in SCROLL mode, the lengths of the lines skipped. For example, 800 characters before
     * the page and scrollCharIndex 2 on lines of 20 and 18 characters give pageCharOffset 838.
     */
    public String getNextPageText() {
        if (this.getCurrentSlot().chapter == null) {
            return null;
        }
        if (this.getCurrentSlot().chapter.getPageCount() == 0) {
            return null;
        }
        TextPage page = this.getCurrentSlot().chapter.getPage(this.pageIndex);

        StringBuilder text = new StringBuilder();

        int lineCount = page.getLineCount();

        int start;
        if (this.pageMode == BaseAnimation.Mode.SCROLL) {
            start = Math.min(Math.max(0, this.scrollCharIndex), lineCount - 1);
        } else {
            start = 0;
        }
        for (int i = start; i < lineCount; i++) {
            text.append(page.getLine(i));
        }
        this.pageCharOffset = 0;

        if (this.pageIndex > 0) {
            this.pageCharOffset = this.getCurrentSlot().chapter.getCharCountToPage(pageIndex - 1);
        }

        if (this.pageMode == BaseAnimation.Mode.SCROLL) {
            // Uses the same clamped start as above, so the offset matches the first character
            // returned.
            for (int i = 0; i < Math.min(Math.max(0, this.scrollCharIndex), this.getCurrentSlot().chapter.getPage(pageIndex).getLineCount() - 1); i++) {
                this.pageCharOffset += this.getCurrentSlot().chapter.getPage(pageIndex).getLine(i).length();
            }
        }

        return text.toString();
    }

    /**
     * The 20 px is a gap below the image.
     */
    public final int getTitleImageHeight() {
        return headerBitmap == null ? 0 : headerBitmap.getHeight() + 20;
    }

    /**
     * An empty slot reads as LOADING, so header drawing and the loading checks treat it as a load
     * in progress.
     */
    public TxtChapter.Status getCurrentStatus() {
        return getCurrentSlot().chapter != null ? getCurrentSlot().chapter.status : TxtChapter.Status.LOADING;
    }

    /**
     * Reads the paging mode and indent from settings, then recomputes sizes; initPaints has to
     * follow to apply them.
     */
    public final void initSettings() {
        fullScreen = settings.showStatusBar;
        useFullScreenOffset = fullScreen && settings.showBattery;

        pageMode = BaseAnimation.Mode.getPageMode(settings.skipStyle);
        // The indent is settings.indent copies of the full-width form of a space; an indent of 0
        // gives an empty string.
        String indent = TextUtil.toFullWidth(" ");

        int indentSize = settings.indent;

        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < indentSize; j++) {
            sb.append(indent);
        }
        indentString = sb.toString();

        computeMetrics();
    }

    /**
     * Builds the six paints from settings and from the sizes computeMetrics set, then derives the
     * line heights that pagination and drawing use.
     */
    public final void initPaints() {
        Typeface font;
        // A font file that fails to load is removed from settings and from the saved preference,
        // so the default font is used from then on, and the user is told by a toast.
        try {
            if (!TextUtils.isEmpty(settings.fontPath)) {
                font = Typeface.createFromFile(settings.fontPath);
            } else {
                font = Typeface.SANS_SERIF;
            }

        } catch (Exception e) {
            Toast.makeText(context, "字体文件未找,到恢复默认字体", Toast.LENGTH_SHORT).show();
            settings.fontPath = null;
            PrefManager prefs = PrefManager.getInstance();
            prefs.editor.putString("PATHFONT", null);
            prefs.editor.commit();
            font = Typeface.SANS_SERIF;
        }

        headerPaint = new TextPaint();
        headerPaint.setColor(settings.fontColor);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTextSize(AppUtils.spToPx(14));
        headerPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        headerPaint.setAntiAlias(true);
        headerPaint.setSubpixelText(true);

        footerPaint = new TextPaint();
        footerPaint.setColor(settings.fontColor);
        footerPaint.setTextAlign(Paint.Align.LEFT);
        footerPaint.setTextSize(AppUtils.spToPx(12));
        footerPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        footerPaint.setAntiAlias(true);
        footerPaint.setSubpixelText(true);

        titlePaint = new TextPaint();
        titlePaint.setColor(settings.fontColor);
        titlePaint.setTextSize(titleSize);
        // Letter spacing is applied only on API 21 and above; older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= 21)
            titlePaint.setLetterSpacing(settings.textSpacing);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.create(font, Typeface.BOLD));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setAntiAlias(true);

        contentPaint = new TextPaint();
        contentPaint.setColor(settings.fontColor);
        contentPaint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= 21)
            contentPaint.setLetterSpacing(settings.textSpacing);
        contentPaint.setTypeface(Typeface.create(font, settings.bold ? Typeface.BOLD : Typeface.NORMAL));
        contentPaint.setAntiAlias(true);

        pageNumberPaint = new TextPaint();
        pageNumberPaint.setColor(settings.fontColor);
        pageNumberPaint.setTextSize(tipSize);
        pageNumberPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        pageNumberPaint.setAntiAlias(true);
        pageNumberPaint.setSubpixelText(true);
        pageNumberPaint.setTextAlign(Paint.Align.CENTER);

        tipPaint = new TextPaint();
        tipPaint.setAntiAlias(true);
        tipPaint.setDither(true);
        tipPaint.setTextSize(AppUtils.spToPx(11));
        tipPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));

        // Each height is a spacing plus the text size, so textSize 48 with lineSpacing 28 gives
        // lineHeight 76. titleParagraphHeight is the step after a title's last line and uses the
        // body text size, not the title size.
        lineHeight = lineSpacing + (int) contentPaint.getTextSize();
        paragraphHeight = paragraphSpacing + (int) contentPaint.getTextSize();
        titleLineHeight = titleSpacing + (int) titlePaint.getTextSize();
        titleParagraphHeight = titleParagraphSpacing + (int) contentPaint.getTextSize();

        headerPaint.setColor(settings.fontColor);
        footerPaint.setColor(settings.fontColor);
        titlePaint.setColor(settings.fontColor);
        contentPaint.setColor(settings.fontColor);
        tipPaint.setColor(settings.fontColor);
        pageNumberPaint.setColor(settings.fontColor);

        // Header, tip and page-number text are drawn at alpha 180 of 255; title, body and footer
        // text stay fully opaque.
        headerPaint.setAlpha(180);
        tipPaint.setAlpha(180);
        pageNumberPaint.setAlpha(180);
    }

    public final ChapterSlot getNextSlot() {
        return pageSlots.get(SLOT_NEXT);
    }

    /**
     * Needs a chapter in the current slot, since its status is read at once. A finished chapter is
     * not loaded again, and in either case both neighbours are requested.
     */
    public void loadCurrentChapter() {
        if (getCurrentSlot().chapter.status != TxtChapter.Status.FINISH) {
            Single.create(emitter -> {
                            // ChapterLoader runs on an io thread; the result reaches assignChapter
                            // on the main thread, where the chapter's position decides its slot.
                            emitter.onSuccess((new ChapterLoader(this))
                            .load(listener.getChapters().get(chapterIndex), pageView.isPrepared()));
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(Object o) {
                    TxtChapter txtChapter = (TxtChapter) o;
                    assignChapter(txtChapter);
                }

                @Override
                public void onError(Throwable e) {
                    // A failure is ignored when the current slot already holds a finished chapter.
                    // Otherwise the slot gets a new ERROR chapter carrying the exception message,
                    // which getStatusText shows.
                    if (getCurrentSlot().chapter != null && getCurrentSlot().chapter.status == TxtChapter.Status.FINISH) {
                        return;
                    }
                    TxtChapter chapter = new TxtChapter(chapterIndex);
                    getCurrentSlot().chapter = chapter;
                    getCurrentSlot().chapter.setStatus(TxtChapter.Status.ERROR);
                    getCurrentSlot().chapter.errorMessage = e.getMessage();
                }
            });
        }
        loadPrevChapter();
        loadNextChapter();
    }

    /**
     * Past the last chapter the next slot is cleared and nothing loads. Otherwise a placeholder
     * chapter fills an empty slot so that drawPage finds a chapter while loading, and a finished
     * chapter is kept as it is.
     */
    public void loadNextChapter() {
        int nextIndex = chapterIndex + 1;
        if (nextIndex >= book.correctTotalCount) {
            getNextSlot().chapter = null;
            return;
        }
        if (getNextSlot().chapter == null) {
            getNextSlot().chapter = new TxtChapter(nextIndex);
        }
        if (getNextSlot().chapter.status == TxtChapter.Status.FINISH) {
            return;
        }

        Single.create(emitter -> {
            // nextIndex is captured by the lambdas, so the load and any error chapter both use the
            // index requested when the load began.
            TxtChapter txtChapter = new ChapterLoader(BasePageLoader.this).load(listener.getChapters().get(nextIndex), pageView.isPrepared());
            emitter.onSuccess(txtChapter);

        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(Object o) {
                TxtChapter txtChapter = (TxtChapter) o;
                assignChapter(txtChapter);
            }

            @Override
            public void onError(Throwable e) {
                if (getNextSlot().chapter != null && getNextSlot().chapter.status == TxtChapter.Status.FINISH) {
                    return;
                }

                TxtChapter chapter = new TxtChapter(nextIndex);
                getNextSlot().chapter = chapter;
                getNextSlot().chapter.setStatus(TxtChapter.Status.ERROR);
                getNextSlot().chapter.errorMessage = e.getMessage();
            }
        });
    }

    /**
     * Mirrors loadNextChapter for chapterIndex - 1; at chapter 0 the previous slot is cleared.
     */
    public void loadPrevChapter() {
        int prevIndex = chapterIndex - 1;
        if (prevIndex < 0) {
            getPrevSlot().chapter = null;
            return;
        }

        if (getPrevSlot().chapter == null) {
            getPrevSlot().chapter = new TxtChapter(prevIndex);
        }
        if (getPrevSlot().chapter.status == TxtChapter.Status.FINISH) {
            return;
        }

        Single.create(emitter -> {
            TxtChapter txtChapter = new ChapterLoader(BasePageLoader.this).load(listener.getChapters().get(prevIndex), pageView.isPrepared());
            emitter.onSuccess(txtChapter);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(Object o) {
                TxtChapter txtChapter = (TxtChapter) o;
                assignChapter(txtChapter);
            }

            @Override
            public void onError(Throwable e) {
                if (getPrevSlot().chapter != null && getPrevSlot().chapter.status == TxtChapter.Status.FINISH) {
                    return;
                }
                TxtChapter chapter = new TxtChapter(prevIndex);
                getPrevSlot().chapter = chapter;
                getPrevSlot().chapter.setStatus(TxtChapter.Status.ERROR);
                getPrevSlot().chapter.errorMessage = e.getMessage();
            }
        });

    }


    public final ChapterSlot getPrevSlot() {
        return pageSlots.get(SLOT_PREV);
    }


    /**
     * SCROLL mode restarts at the top of the page and repaints the view; the other modes redraw
     * the three page bitmaps.
     */
    public final void refreshPage() {
        if (pageMode == BaseAnimation.Mode.SCROLL) {
            resetScroll();
            pageView.invalidate();
        } else {
            prepareAdjacentPages();
        }
    }

    /**
     * initSettings runs before initPaints so the paints get the new sizes. setCurrentPosition then
     * drops all slots, so the chapters are paginated again, and the page that holds the text shown
     * now becomes current.
     */
    public void reloadSettings() {
        // The offset is taken before initSettings changes the text sizes. Pages are about to be
        // rebuilt and only a character position survives the new layout; assignChapter turns it
        // back into a page.
        TxtChapter chapter = getCurrentSlot().chapter;
        keepCharOffset = chapter != null && chapter.getPageCount() > 0 ? chapter.getCharCountToPage(pageIndex - 1) : -1;
        initSettings();
        initPaints();
        pageView.setPageMode(pageMode, topPadding, bottomPadding);
        setCurrentPosition(chapterIndex, pageIndex);
    }

    /** Draws the pages again in the colours and background now in the settings. */
    public void refreshTheme() {
        initPaints();
        // The first drops SCROLL mode's drawn pages and redraws the view; the second (paged modes
        // only) redraws the three page bitmaps.
        pageView.drawScrollPage(0);
        prepareAdjacentPages();
    }

    /** Before speech starts on this page: no line highlighted, pageCharOffset at the page start. */
    public void resetHearingPosition() {
        lastSelectedIndex = -1;
        getNextPageText();
    }

    /**
     * Returns SCROLL mode to the top of the current page, with nothing scrolled yet.
     */
    public void resetScroll() {
        scrollOffset = 0;
        scrollCharIndex = 0;
        hasScrolled = false;
    }

    /**
     * For example, textSize 48 and oneSpPx 3 give titleSize 51 and tipSize 45. spacingLine
     * 1.2 gives lineSpacing (int)(48 * 1.2 / 2) = 28, truncated from 28.8.
     */
    public final void computeMetrics() {
        textSize = AppUtils.spToPx(settings.textSize);

        titleSize = textSize + oneSpPx;
        tipSize = textSize - oneSpPx;

        lineSpacing = (int) (textSize * settings.spacingLine / 2f);
        titleSpacing = (int) (titleSize * settings.spacingLine / 2f);
        paragraphSpacing = (int) (textSize * settings.spacingLine * settings.graphSpacing / 2f);
        titleParagraphSpacing = (int) (titleSize * settings.spacingLine * settings.graphSpacing / 2f);
    }

    /**
     * Moves to page 0 of the next chapter, or returns false at the last chapter. The two swaps
     * turn slots [P, C, N] into [C, N, P], so the old current becomes previous and the old next
     * becomes current without copying; the freed slot is cleared and refilled by loadNextChapter.
     */
    public boolean moveToNextChapter() {
        if (chapterIndex + 1 >= book.correctTotalCount) {
            return false;
        }
        chapterIndex++;
        pageIndex = 0;
        Collections.swap(pageSlots, SLOT_PREV, SLOT_CURRENT);
        Collections.swap(pageSlots, SLOT_CURRENT, SLOT_NEXT);

        getNextSlot().chapter = null;
        loadNextChapter();
        notifyPositionChanged();
        // jumpToPage shows the new chapter if it has finished loading, or starts its load if it
        // has not.
        jumpToPage(pageIndex);
        moveByDirection(BaseAnimation.Direction.NONE);
        return true;
    }

    /**
     * Turns within 300 ms of the last accepted one are ignored, so a fast double tap turns only
     * one page.
     */
    public void tryNextPage() {
        if (System.currentTimeMillis() - lastTapTime > 300) {
            pageView.nextPage();
            lastTapTime = System.currentTimeMillis();
        }
    }

    public void tryPrevPage() {
        if (System.currentTimeMillis() - lastTapTime > 300) {
            pageView.prevPage();
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs only in paged modes with a current chapter. The previous bitmap is drawn only when
     * there is an earlier page in this chapter or an earlier chapter, and the next only when there
     * is a later page or chapter; on page 0 of chapter 0 only the current and next pages are
     * drawn.
     */
    public final void prepareAdjacentPages() {
        if (pageMode != BaseAnimation.Mode.SCROLL && getCurrentSlot().chapter != null) {
            pageView.drawPage(0);
            if (pageIndex > 0
                    || getCurrentSlot().chapter.position > 0) {
                pageView.drawPage(-1);
            }
            if (pageIndex < getCurrentSlot().chapter.getPageCount() - 1
                    || getCurrentSlot().chapter.position < book.correctTotalCount - 1) {
                pageView.drawPage(1);
            }
        }
    }

    /**
     * Redraws only when the status bar and battery are both shown; otherwise it does nothing.
     */
    public void refreshPageView() {
        if (settings.showStatusBar && settings.showBattery) {
            if (pageMode == BaseAnimation.Mode.SCROLL) {
                pageView.drawScrollPage(0);
            } else {
                prepareAdjacentPages();
            }
            pageView.invalidate();
        }
    }

    /**
     * Cancels every pending load and empties all slots; disposables is null afterwards, so no load
     * can be started after this call.
     */
    public void release() {
        disposables.dispose();
        disposables = null;
        isLoaded = false;
        getPrevSlot().chapter = null;
        getCurrentSlot().chapter = null;
        getNextSlot().chapter = null;
    }

    /**
     * Empties all three slots so that each chapter is loaded and paginated again for the new
     * position; jumpToPage then loads or shows the current one.
     */
    public void setCurrentPosition(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        getPrevSlot().chapter = null;
        getCurrentSlot().chapter = null;
        getNextSlot().chapter = null;
        jumpToPage(pageIndex);
    }

    /**
     * Message shown in place of text for a chapter that is not finished; any status not listed
     * gives an empty string.
     */
    public final String getStatusText(TxtChapter chapter) {
        switch (chapter.status) {
            case LOADING:
                return context.getString(R.string.bookloading);
            case ERROR:
                return context.getString(R.string.loadfail, chapter.errorMessage);
            case CATEGORY_EMPTY:
                return context.getString(R.string.bookempty);
            case EMPTY:
                return context.getString(R.string.chapterempty);
            default:
                return "";
        }
    }

    /**
     * Writes the page's text onto the bitmap. For each line in page.textLines it records every
     * character's four corners and a running index that starts at 1 and continues across the whole
     * page. Only a finished chapter draws text; any other status draws its status message instead,
     * so page can be null in that case.
     */
    public final synchronized void drawPageContent(Bitmap bitmap, TxtChapter chapter, TextPage page) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);

        if (pageMode == BaseAnimation.Mode.SCROLL) {
            // In SCROLL mode the bitmap holds only text and has to be cleared; in paged modes
            // drawBackground has already painted it.
            bitmap.eraseColor(Color.TRANSPARENT);
        }

        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        Paint.FontMetrics contentMetrics = contentPaint.getFontMetrics();

        if (chapter.status != TxtChapter.Status.FINISH) {
            String tip = getStatusText(chapter);
            drawCenteredParagraph(canvas, tip, 0);
        } else {
            float y;
            if (pageMode == BaseAnimation.Mode.SCROLL) {
                // Ascent is negative, so the first baseline sits one ascent below headerTop. Paged
                // modes add the top padding, plus the system status bar height when
                // settings.showStatusBar is off.
                y = headerTop - contentMetrics.ascent;
            } else {
                y = headerTop - contentMetrics.ascent + (settings.showStatusBar ? topPadding : pageView.getStatusBarHeight() + topPadding);
            }
            int start = 0;
            int charIndex = 0;

            for (int i = 0; i < page.titleLines; i++) {
                String sentence = page.getLine(i);

                // start counts the characters of every line drawn so far on this page, title
                // included, for the sentence lookup below.
                start += sentence.length();

                // Sentence 0 is treated as the title, so the title lines turn red while speech is
                // on it.
                boolean highlighted = HearingTts.isSpeaking && lastSelectedIndex == 0;
                titlePaint.setColor(highlighted ? context.getResources().getColor(R.color.cE20000) : settings.fontColor);
                canvas.drawText(sentence, viewWidth / 2f, y, titlePaint);
                float x = viewWidth / 2;
                // A character's box runs from the descent line up by ascent plus descent. With
                // baseline 100, ascent -40 and descent 10, the bottom is at 110 and the top at 60.
                float y1 = y + titlePaint.getFontMetrics().descent;
                float charHeight = Math.abs(titleMetrics.ascent) + Math.abs(titleMetrics.descent);
                List<TextLine> lines = page.textLines;
                if (lines != null) {
                    TextLine line = lines.get(i);
                    for (TextChar ch : line.chars) {
                        float nextX = x + ch.charWidth;
                        ch.topLeft = new Point();
                        ch.topLeft.x = (int) x;
                        ch.topLeft.y = (int) (y1 - charHeight);
                        ch.bottomLeft = new Point();
                        ch.bottomLeft.x = (int) x;
                        ch.bottomLeft.y = (int) y1;
                        ch.topRight = new Point();
                        ch.topRight.x = (int) nextX;
                        ch.topRight.y = (int) (y1 - charHeight);
                        ch.bottomRight = new Point();
                        ch.bottomRight.x = (int) nextX;
                        ch.bottomRight.y = (int) y1;
                        charIndex++;
                        ch.index = charIndex;
                        x = nextX;
                    }
                }
                // Title lines step by titleLineHeight; the last one steps by titleParagraphHeight,
                // which separates the title from the body.
                y += (i == page.titleLines - 1) ? titleParagraphHeight : titleLineHeight;
            }

            // A page with only title lines ends here.
            if (page.lines.isEmpty()) return;

            for (int i = page.titleLines; i < page.getLineCount(); i++) {
                String sentence = page.getLine(i);

                start += sentence.length();

                // Chapter character offset of the end of this line: page 0 uses start alone, and
                // later pages add the count before this page. With 500 characters before the page
                // and 30 so far, 530 is looked up to find which sentence this line belongs to.
                int highlightSentence = page.position == 0 ? start : (chapter.getCharCountToPage(page.position - 1)) + start;
                boolean highlighted = HearingTts.isSpeaking && lastSelectedIndex == chapter.getSentenceIndex(highlightSentence);
                contentPaint.setColor(highlighted ? context.getResources().getColor(R.color.cE20000) : settings.fontColor);

                StaticLayout layout = new StaticLayout(sentence, contentPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0.0F, 0.0F, false);
                // Width of the line's first wrapped segment at layoutWidth; drawJustifiedLine
                // spreads the space left over between the characters.
                float width = StaticLayout.getDesiredWidth(sentence, layout.getLineStart(0), layout.getLineEnd(0), this.contentPaint);

                //绘制文字
                if (isLineJustifiable(sentence))
                    drawJustifiedLine(canvas, sentence, width, contentPaint, y, i, page.textLines);
                else
                    canvas.drawText(sentence, leftPadding, y, contentPaint);

                float x = leftPadding;

                //缩进
                if (startsWithIndent(sentence)) {
                    x += StaticLayout.getDesiredWidth(TextUtil.toFullWidth("  "), contentPaint);
                }

                float y1 = y + contentPaint.getFontMetrics().descent;
                float charHeight = Math.abs(contentMetrics.ascent) + Math.abs(contentMetrics.descent);
                List<TextLine> lines = page.textLines;
                if (lines != null) {
                    TextLine line = lines.get(i);
                    for (TextChar ch : line.chars) {
                        float nextX = x + ch.charWidth;
                        ch.topLeft = new Point();
                        ch.topLeft.x = (int) x;
                        ch.topLeft.y = (int) (y1 - charHeight);
                        ch.bottomLeft = new Point();
                        ch.bottomLeft.x = (int) x;
                        ch.bottomLeft.y = (int) y1;
                        ch.topRight = new Point();
                        ch.topRight.x = (int) nextX;
                        ch.topRight.y = (int) (y1 - charHeight);
                        ch.bottomRight = new Point();
                        ch.bottomRight.x = (int) nextX;
                        ch.bottomRight.y = (int) y1;
                        charIndex++;
                        ch.index = charIndex;
                        x = nextX;
                    }
                }
                // The step after a line ending a paragraph is paragraphHeight, otherwise
                // lineHeight, which matches getPageOffset.
                y += sentence.endsWith("\n") ? paragraphHeight : lineHeight;
            }
        }
    }

    /**
     * Derives every padding and the header and footer baselines from settings for a new view size,
     * then resets the page view and reloads from the current position, so every size change
     * repaginates.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        if (fullScreen) {
            // When fullScreen is on, the top padding also reserves the tip band.
            topPadding = AppUtils.dpToPxInt(settings.paddingTop + 0 + settings.tipPaddingTop);
        } else {
            topPadding = AppUtils.dpToPxInt(settings.paddingTop);
        }
        bottomPadding = AppUtils.dpToPxInt(settings.paddingBottom + 0 + settings.tipPaddingBottom);

        leftPadding = AppUtils.dpToPxInt(settings.paddingLeft);
        rightPadding = AppUtils.dpToPxInt(settings.paddingRight);
        headerTop = oneSpPx;
        titleBarTop = AppUtils.dpToPxInt(0 + settings.tipPaddingTop);
        headerHeight = AppUtils.dpToPxInt(0 + settings.tipPaddingBottom);
        Paint.FontMetrics fontMetrics = headerPaint.getFontMetrics();
        float tipHeight = titleBarTop;
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        // footerHeight is the gap left above and below the header font's full height within a band
        // of headerHeight. footerBaseline is placed so the text ends that gap above the bottom of
        // the view.
        float footerHeight = (headerHeight + fontTop - fontBottom) / 2;
        // Centres the header text vertically in the band from 0 to titleBarTop. With titleBarTop
        // 60, font top -30 and font bottom 8, the baseline is (60 - 38) / 2 + 30 = 41, so the text
        // spans 11 to 49.
        headerBaseline = (tipHeight + fontTop - fontBottom) / 2 - fontTop;
        footerBaseline = viewHeight - fontBottom - footerHeight;
        padding = AppUtils.dpToPxInt(16);
        paddingLeft = AppUtils.dpToPxInt(settings.tipPaddingLeft);
        float paddingRight = AppUtils.dpToPxInt(settings.tipPaddingRight);

        contentRight = viewWidth - paddingRight;
        contentWidth = viewWidth - paddingLeft - paddingRight;

        layoutWidth = viewWidth - leftPadding - rightPadding;
        // Both paddings are always subtracted, and with the status bar hidden the system status
        // bar height is taken off as well. For example, viewHeight 2000, topPadding 100 and
        // bottomPadding 80 give 1820, or 1760 with a 60 px status bar.
        pageHeight = (settings.showStatusBar ? viewHeight - topPadding : viewHeight - topPadding - bottomPadding) - (settings.showStatusBar ? bottomPadding : pageView.getStatusBarHeight());

        pageView.setPageMode(pageMode, topPadding, bottomPadding);
        setCurrentPosition(chapterIndex, pageIndex);
    }

    /**
     * pageIndex is stored even when the view is not prepared, so the position is used once it is.
     * The checks then run in order. A missing chapter gets a placeholder and a redraw, and a
     * finished one is only redrawn and reported. Otherwise the status shows LOADING until
     * isLoaded, then CATEGORY_EMPTY when there are no chapters, and only after that does a load
     * start.
     */
    public void jumpToPage(int page) {
        pageIndex = page;
        if (!pageView.isPrepared()) {
            return;
        }
        if (getCurrentSlot().chapter == null) {
            getCurrentSlot().chapter = new TxtChapter(chapterIndex);
            refreshPage();
        } else if (getCurrentSlot().chapter.status == TxtChapter.Status.FINISH) {
            refreshPage();
            pageView.invalidate();
            moveByDirection(BaseAnimation.Direction.NONE);
            return;
        }

        if (!isLoaded) {
            getCurrentSlot().chapter.setStatus(TxtChapter.Status.LOADING);
            refreshPage();
            pageView.invalidate();
            return;
        }

        if (listener.getChapters().isEmpty()) {
            getCurrentSlot().chapter.setStatus(TxtChapter.Status.CATEGORY_EMPTY);
            refreshPage();
            pageView.invalidate();
            return;
        }

        loadCurrentChapter();
        resetScroll();
    }

    /**
     * Turns one page in the given direction, crossing into a neighbouring chapter at the edges,
     * then saves the position on the book and tells the listener. Any other direction, NONE
     * included, only saves and reports the current position. Nothing happens until isLoaded is
     * set.
     */
    public void moveByDirection(BaseAnimation.Direction direction) {

        if (!isLoaded) return;

        switch (direction) {
            case NEXT:
                // At the last page of the last chapter neither index changes.
                if (pageIndex < getCurrentSlot().chapter.getPageCount() - 1) {
                    pageIndex++;
                } else {
                    if (chapterIndex < book.correctTotalCount - 1) {
                        chapterIndex++;
                        pageIndex = 0;
                        // Same rotation as moveToNextChapter: [P, C, N] becomes [C, N, P], and the
                        // freed slot is reloaded.
                        Collections.swap(pageSlots, SLOT_PREV, SLOT_CURRENT);
                        Collections.swap(pageSlots, SLOT_CURRENT, SLOT_NEXT);

                        getNextSlot().chapter = null;
                        loadNextChapter();

                        notifyPositionChanged();
                    }
                }
                if (pageMode != BaseAnimation.Mode.SCROLL) {
                    pageView.drawPage(1);
                }
                break;

            case PRE:
                if (pageIndex > 0) {
                    pageIndex -= 1;
                } else if (chapterIndex > 0) {
                    chapterIndex -= 1;
                    // The page count is read while the previous chapter is still in the previous
                    // slot, before the swaps, so that slot has to hold a chapter here. The swaps
                    // turn [P, C, N] into [N, P, C], and the old next slot, now previous, is
                    // cleared and reloaded.
                    pageIndex = getPrevSlot().chapter.getPageCount() - 1;
                    Collections.swap(pageSlots, SLOT_NEXT, SLOT_CURRENT);
                    Collections.swap(pageSlots, SLOT_CURRENT, SLOT_PREV);
                    getPrevSlot().chapter = null;
                    loadPrevChapter();
                    notifyPositionChanged();
                }
                if (pageMode != BaseAnimation.Mode.SCROLL) {
                    pageView.drawPage(-1);
                }
                break;
        }
        pageView.setContentDescription(getCurrentPageText());

        book.setCurrChar(chapterIndex);
        book.setCurrPage(pageIndex);

        // pageContent is null when there is no current chapter or it has no pages.
        listener.onPageChanged(chapterIndex, pageIndex, hasNotified, getCurrentSlot().chapter == null ||
                getCurrentSlot().chapter.getPageCount() == 0 ? null : getCurrentSlot().chapter.getPage(pageIndex).lines);

        hasNotified = true;
    }

    /**
     * Moves pageIndex one page back (-1) or forward (1) with the same slot rotation as
     * moveByDirection, but draws nothing, saves nothing and does not notify; any other step does
     * nothing.
     */
    public final void moveByStep(int step) {
        switch (step) {
            case -1:
                if (pageIndex > 0) {
                    pageIndex -= 1;
                } else if (chapterIndex > 0) {
                    chapterIndex -= 1;
                    Collections.swap(pageSlots, SLOT_NEXT, SLOT_CURRENT);
                    Collections.swap(pageSlots, SLOT_CURRENT, SLOT_PREV);
                    getPrevSlot().chapter = null;

                    // If the chapter rotated into the current slot was never loaded, the move
                    // lands on its page 0 and loadCurrentChapter loads it along with both
                    // neighbours. Otherwise the move lands on its last page and only the new
                    // previous chapter is fetched.
                    if (getCurrentSlot().chapter == null) {
                        getCurrentSlot().chapter = new TxtChapter(chapterIndex);
                        pageIndex = 0;
                        loadCurrentChapter();
                    } else {
                        pageIndex = getCurrentSlot().chapter.getPageCount() - 1;
                        loadPrevChapter();
                    }
                }
                break;
            case 1:
                if (pageIndex < getCurrentSlot().chapter.getPageCount() - 1) {
                    pageIndex += 1;
                } else if (chapterIndex < book.correctTotalCount - 1) {
                    chapterIndex += 1;
                    Collections.swap(pageSlots, SLOT_PREV, SLOT_CURRENT);
                    Collections.swap(pageSlots, SLOT_CURRENT, SLOT_NEXT);
                    getNextSlot().chapter = null;
                    pageIndex = 0;

                    if (getCurrentSlot().chapter == null) {
                        getCurrentSlot().chapter = new TxtChapter(chapterIndex);
                        loadCurrentChapter();
                    } else {
                        loadNextChapter();
                    }
                }
                break;
        }
    }

    /**
     * Picks the chapter and page for a step of 0 (current), negative (previous) or positive (next)
     * and draws background and text onto the bitmap. Past a chapter edge it uses the neighbouring
     * slot. When that neighbour is absent it draws an ERROR placeholder with a message instead,
     * and the page stays null.
     */
    public synchronized void drawPage(Bitmap bitmap, int step) {
        TextPage curPage = null;
        if (getCurrentSlot().chapter == null) {
            getCurrentSlot().chapter = new TxtChapter(chapterIndex);
        }

        TxtChapter curChapter;
        if (step == 0) {
            curChapter = getCurrentSlot().chapter;
            curPage = curChapter.getPage(pageIndex);
        } else if (step < 0) {
            if (pageIndex > 0) {
                curChapter = getCurrentSlot().chapter;
                curPage = curChapter.getPage(pageIndex - 1);
            } else {
                if (getPrevSlot().chapter == null) {
                    curChapter = new TxtChapter(chapterIndex - 1);
                    curChapter.setStatus(TxtChapter.Status.ERROR);
                    curChapter.errorMessage = App.getResString(R.string.notend);
                } else {
                    curChapter = getPrevSlot().chapter;
                    curPage = curChapter.getPage(curChapter.getPageCount() - 1);
                }
            }
        } else {
            if (pageIndex + 1 < getCurrentSlot().chapter.getPageCount()) {
                curChapter = getCurrentSlot().chapter;
                curPage = curChapter.getPage(pageIndex + 1);

            } else {
                // Beyond the last chapter the placeholder gets R.string.nonext; a next chapter
                // that exists but whose slot is empty gets R.string.notend, as the previous side
                // does.
                if (chapterIndex + 1 >= book.correctTotalCount) {
                    curChapter = new TxtChapter(chapterIndex + 1);
                    curChapter.setStatus(TxtChapter.Status.ERROR);
                    curChapter.errorMessage = App.getResString(R.string.nonext);
                } else if (getNextSlot().chapter == null) {
                    curChapter = new TxtChapter(chapterIndex + 1);
                    curChapter.setStatus(TxtChapter.Status.ERROR);
                    curChapter.errorMessage = App.getResString(R.string.notend);
                } else {
                    curChapter = getNextSlot().chapter;
                    curPage = curChapter.getPage(0);
                }
            }
        }

        if (bitmap != null) {
            drawBackground(bitmap, curChapter, curPage);
        }

        drawPageContent(bitmap, curChapter, curPage);
    }

    /**
     * Lines ending in a newline close a paragraph and are not justified; neither are empty or null
     * lines.
     */
    public final boolean isLineJustifiable(String line) {
        return line != null
                && line.length() != 0
                && line.charAt(line.length() - 1) != '\n';
    }

    /**
     * Clears the speech highlight and reports the chapter and the chapter count, which is 0
     * without a book; does nothing without a listener.
     */
    public final void notifyPositionChanged() {
        if (listener != null) {
            lastSelectedIndex = -1;
            listener.onChapterSelected(chapterIndex);
            listener.setChapterCount(this.book != null ? this.book.correctTotalCount : 0);
        }
    }

    /**
     * Fills the bitmap with the background colour, or with the background image stretched to the
     * bitmap's size when one is set and not recycled, then draws the header over it.
     */
    public final synchronized void drawBackground(Bitmap bitmap, TxtChapter chapter, TextPage page) {
        if (bitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        if (!settings.bgIsColor) {
            if (settings.bgBitmap == null || settings.bgBitmap.isRecycled()) {
                canvas.drawColor(settings.bgColor);
            } else {
                Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(settings.bgBitmap.copy(Bitmap.Config.ARGB_8888, true), null, dst, null);
            }
        } else {
            canvas.drawColor(settings.bgColor);
        }

        drawHeader(canvas, chapter, page);
    }

    /**
     * Draws the chapter title on the header row and, once the current chapter has finished
     * loading, the progress text as well; nothing is drawn while the catalogue is empty. The title
     * is cut with an ellipsis to fit its width.
     */
    public final synchronized void drawHeader(Canvas canvas, TxtChapter chapter, TextPage page) {
        if (canvas == null) {
            return;
        }
        if (listener.getChapters().isEmpty()) {
            return;
        }

        // A position outside the catalogue, as with the placeholder chapters drawPage makes past
        // either end, gives an empty title.
        String durChapterName = (chapter.position >= 0 && book.correctTotalCount > chapter.position) ? listener.getChapters().get(chapter.position).getDurChapterName() : "";
        String title = TextUtil.toLocalizedText(durChapterName);

        // This checks the current slot's status, not the drawn chapter's. So while the current
        // chapter loads, every page shows only the title, and only once isLoaded is set.
        if (getCurrentStatus() != TxtChapter.Status.FINISH) {
            if (isLoaded) {
                String ellTitle = TextUtils.ellipsize(title, headerPaint, contentWidth, TextUtils.TruncateAt.END).toString();
                canvas.drawText(ellTitle, paddingLeft, headerBaseline, headerPaint);
            }
        } else {

            String tipText = "";
            if (chapter.status == TxtChapter.Status.FINISH) {
                // The + binds left to right, so chapterIndex 4 and 120 chapters give 5 first, then
                // "5/120" followed by the chapter string.
                tipText = chapterIndex + 1 + "/" + book.correctTotalCount + context.getString(R.string.chapter);
            }

            // Right-aligned at contentRight: on the header row when the status bar and battery are
            // both shown, otherwise on the footer row.
            canvas.drawText(tipText, contentRight - headerPaint.measureText(tipText), (useFullScreenOffset ? headerBaseline : footerBaseline), headerPaint);
            float width;
            // When it shares the header row, the title loses the progress text's width plus 16 dp
            // of padding.
            if (useFullScreenOffset) {
                width = contentWidth - headerPaint.measureText(tipText) - padding;
            } else {
                width = contentWidth;
            }
            String titleEll = TextUtils.ellipsize(title, headerPaint, width, TextUtils.TruncateAt.END).toString();
            canvas.drawText(titleEll, paddingLeft, headerBaseline, headerPaint);
        }

        // A 2 px rule ending at titleBarTop, drawn with the header paint.
        if (settings.separateLine) {
            float lineY = titleBarTop - 2;
            canvas.drawRect(paddingLeft, lineY, contentRight, lineY + 2, headerPaint);
        }
    }

    /**
     * Wraps str at layoutWidth, centres each line across the view and places the block at one
     * third of the unused height, raised by offsetY. With viewHeight 1800, two lines and
     * lineHeight 76, the first baseline is at (1800 - 152) / 3, about 549.3.
     */
    public final void drawCenteredParagraph(Canvas canvas, String str, float offsetY) {
        StaticLayout layout = new StaticLayout(str, contentPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            lines.add(str.substring(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        float y = (viewHeight - (lines.size() * lineHeight)) / 3f - offsetY;
        for (String line : lines) {
            float len = contentPaint.measureText(line);
            canvas.drawText(line, (viewWidth - len) / 2f, y, contentPaint);
            y += lineHeight;
        }
    }

    /**
     * Draws one character at a time so the line fills layoutWidth. It builds a new TextLine with
     * each character's width, stored at lineIndex in textLines, for the boxes that drawPageContent
     * sets.
     */
    public final void drawJustifiedLine(Canvas canvas, String text, float textExactWidth, TextPaint paint, float y, int lineIndex, List<TextLine> textLines) {
        float startX = leftPadding;
        // An indented line draws indentString first and cuts settings.indent characters off the
        // text before spreading the rest.
        if (startsWithIndent(text)) {
            canvas.drawText(indentString, leftPadding, y, paint);
            startX += StaticLayout.getDesiredWidth(indentString, paint);
            text = text.substring(settings.indent);
        }

        TextLine currentLine = new TextLine();
        currentLine.chars = new ArrayList<>();
        int len = text.length();
        int spaceSize = text.length() - 1;
        // The leftover width is shared among the gaps between characters: 1000 px available, 960
        // px measured and 21 characters give 20 gaps of 2 px.
        float average = (viewWidth - leftPadding - rightPadding - textExactWidth) / spaceSize;

        for (int i = 0; i < len; ++i) {
            String currentChar = String.valueOf(text.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(currentChar, paint);
            canvas.drawText(currentChar, startX, y, paint);
            TextChar ch = new TextChar();
            ch.character = text.charAt(i);
            // Every character advances by its width plus a full gap, but the first and last record
            // only half a gap in their box width.
            if (i == 0 || i == spaceSize) {
                ch.charWidth = charWidth + average / 2;
            } else {
                ch.charWidth = charWidth + average;
            }
            currentLine.chars.add(ch);
            startX += (charWidth + average);
        }
        if (textLines != null) {
            textLines.set(lineIndex, currentLine);
        }
    }

    /**
     * True for text longer than three characters that begins with two U+3000 ideographic spaces.
     */
    public final boolean startsWithIndent(String paragraph) {
        return paragraph.length() > 3 && paragraph.charAt(0) == '\u3000' && paragraph.charAt(1) == '\u3000';
    }

    /**
     * True while the book is not loaded or while the current chapter has status CHANGE_SOURCE.
     */
    public final boolean isLoadingBlocked() {
        return !isLoaded || (getCurrentStatus() == TxtChapter.Status.CHANGE_SOURCE);
    }

    public abstract String loadChapterText(Chapter link) throws Exception;

    public abstract boolean isChapterValid(Chapter link);

    public abstract void refreshData();

    /**
     * Mutable holder for one slot's chapter. Slots are swapped as objects within pageSlots and
     * emptied by setting chapter to null.
     */
    public static class ChapterSlot {
        public TxtChapter chapter;
    }

    /**
     * Supplies the chapter catalogue that loads and headers index by position, and receives
     * position, chapter and end-of-book events.
     */
    public interface PageLoaderListener {
        List<Chapter> getChapters();

        void setChapters(List<Chapter> chapterList);

        /**
         * curOfPage carries hasNotified, and pageContent is the current page's lines or null.
         */
        void onPageChanged(int chapterIndex, int pageIndex,
                           boolean curOfPage, List<String> pageContent);

        void onChapterSelected(int chapterIndex);

        void setChapterCount(int count);

        /** A turn past the book's last page (finished), or one that cannot go on (message). */
        void onReachEnd(String message, boolean finished);

        /** The chapter on screen failed to load (its download failed, or it is not cached offline). */
        void showError();
    }
}
