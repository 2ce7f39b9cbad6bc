package com.cydetro.bookreader.widget.page.anima;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.reader.page.BasePageLoader;

import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.ZPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages stacked top to bottom in the band between the top and bottom paddings, moved by a drag or,
 * for a tap, by one band. The loader's scrollOffset is how far the current page is scrolled up;
 * crossing a page edge steps the loader with moveByStep and then publishes the position.
 */
public class ScrollAnimation extends BaseAnimation {
    public final int top;
    public final int bottom;
    public float lastY;
    // Drawn pages by chapter object and page, kept while they stay in view.
    public Map<String, Bitmap> pages = new HashMap<>();

    public ScrollAnimation(ZPage view, int top, int bottom) {
        super(view);
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void turn(Direction direction) {
        if (animator == null) {
            // done holds the distance already scrolled, so each frame scrolls only the difference.
            final float[] done = {0};
            // One band is the height between the paddings, e.g. 1920 - 100 - 80 = 1740 px.
            float band = view.getHeight() - top - bottom;
            // No canTurn check here; scrollBy clamps at the book's ends. PRE scrolls by a negative
            // band.
            run(0, direction == Direction.NEXT ? band : -band, a -> {
                float to = (float) a.getAnimatedValue();
                scrollBy(to - done[0]);
                done[0] = to;
            }, () -> { });
        }
    }

    @Override
    public void onDown(float x, float y) {
        lastY = y;
    }

    @Override
    public void onDrag(float x, float y) {
        // Moving the finger up gives a positive dy, which scrolls forward.
        scrollBy(lastY - y);
        lastY = y;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void drawTurn(Canvas canvas, Bitmap leaving, Bitmap arriving, float turned) {
        // Nothing turns here: draw shows the pages stacked.
    }

    public float height(TxtChapter chapter, int page) {
        // A chapter not yet laid out counts as one band tall.
        return chapter.status == TxtChapter.Status.FINISH
                ? view.loader.getPageOffset(chapter, page) : view.getHeight() - top - bottom;
    }

    public void scrollBy(float dy) {
        BasePageLoader loader = view.loader;
        if (loader == null || loader.getCurrentSlot().chapter == null) {
            return;
        }
        // Saved so the loader is told only when the page actually changed.
        int chapter = loader.chapterIndex;
        int page = loader.pageIndex;
        loader.scrollOffset += dy;
        loader.hasScrolled = true;
        // Loops, so one large dy can cross several pages.
        while (loader.scrollOffset >= height(loader.getCurrentSlot().chapter, loader.pageIndex) && view.canTurn(Direction.NEXT)) {
            loader.scrollOffset -= height(loader.getCurrentSlot().chapter, loader.pageIndex);
            loader.moveByStep(1);
        }
        while (loader.scrollOffset < 0 && view.canTurn(Direction.PRE)) {
            // The step back comes first, so the height added is that of the page now current.
            loader.moveByStep(-1);
            loader.scrollOffset += height(loader.getCurrentSlot().chapter, loader.pageIndex);
        }
        // On the last page the scroll stops with its bottom at the band's bottom. A page shorter
        // than the band stays at 0.
        if (!view.canTurn(Direction.NEXT)) {
            float last = height(loader.getCurrentSlot().chapter, loader.pageIndex) - (view.getHeight() - top - bottom);
            loader.scrollOffset = Math.min(loader.scrollOffset, Math.max(0, last));
        }
        loader.scrollOffset = Math.max(0, loader.scrollOffset);
        if (chapter != loader.chapterIndex || page != loader.pageIndex) {
            // Publishes the new chapter and page once, after all steps.
            loader.moveByDirection(Direction.NONE);
        }
        view.invalidate();
    }

    @Override
    public void draw(Canvas canvas, Bitmap prev, Bitmap cur, Bitmap next) {
        BasePageLoader loader = view.loader;
        Map<String, Bitmap> shown = new HashMap<>();
        TxtChapter chapter = loader == null ? null : loader.getCurrentSlot().chapter;
        int page = loader == null ? 0 : loader.pageIndex;
        float y = top - (loader == null ? 0 : loader.scrollOffset);
        canvas.save();
        canvas.clipRect(0, top, view.getWidth(), view.getHeight() - bottom);
        // Stops once the next page would start below the band.
        while (chapter != null && y < view.getHeight() - bottom) {
            // A chapter laid out anew is a new object, so its pages get new keys.
            String key = System.identityHashCode(chapter) + ":" + page;
            // Removed from the cache, so whatever is left after the loop is out of view and gets
            // recycled.
            Bitmap bitmap = pages.remove(key);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                loader.drawPageContent(bitmap, chapter, chapter.getPage(page));
            }
            shown.put(key, bitmap);
            canvas.drawBitmap(bitmap, 0, y, null);
            y += height(chapter, page);
            if (page + 1 < chapter.getPageCount()) {
                page++;
            } else if (chapter == loader.getCurrentSlot().chapter) {
                chapter = loader.getNextSlot().chapter;
                page = 0;
            } else {
                chapter = null;
            }
        }
        canvas.restore();
        // Recycles pages not shown this frame, then keeps the shown ones for the next draw.
        clear();
        pages = shown;
    }

    /** Drops the drawn pages, so the next draw renders them afresh. */
    public void clear() {
        // Recycled bitmaps must not be drawn again, so the map is emptied with them.
        for (Bitmap bitmap : pages.values()) {
            bitmap.recycle();
        }
        pages.clear();
    }
}
