package com.cydetro.bookreader.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.reader.page.BasePageLoader;
import app.reader.page.ReaderSettings;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.anima.BaseAnimation;
import com.cydetro.bookreader.widget.page.anima.CoverAnimation;
import com.cydetro.bookreader.widget.page.anima.ScrollAnimation;
import com.cydetro.bookreader.widget.page.anima.SimulationAnimation;
import com.cydetro.bookreader.widget.page.anima.SlideAnimation;

/**
 * The reading page. The loader draws the previous, current and next page into three bitmaps; a
 * turn (tap at the left or right, drag, or nextPage/prevPage) runs the page-turn animation and
 * then moves the loader. A tap in the middle of the page goes to the TouchListener.
 */
public class ZPage extends View {
    public interface TouchListener {
        void onCenterTap();

        void onPageScrollStart();

        void onPageScrollEnd();
    }

    public BasePageLoader loader;
    public TouchListener touchListener;
    public BaseAnimation animation;
    public Bitmap prevBitmap, curBitmap, nextBitmap;
    public boolean prepared;
    public float downX, downY;
    public boolean moved;
    public final int touchSlop;

    public ZPage(Context context) {
        this(context, null);
    }

    public ZPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BasePageLoader createLoader(Context context, ZBook book, BasePageLoader.PageLoaderListener listener) {
        loader = new NetPageLoader(this, book, listener);
        // If the view already has a size the loader gets it now; otherwise onSizeChanged passes it
        // on.
        if (prepared) {
            loader.setViewSize(getWidth(), getHeight());
        }
        return loader;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** True once the view has a size, so pages can be laid out and drawn. */
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmaps and prepared state.
        if (w > 0 && h > 0) {
            // Every size change makes fresh bitmaps, so all three pages must be drawn again.
            prevBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            curBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            nextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            prepared = true;
            if (loader != null) {
                loader.setViewSize(w, h);
            }
        }
    }

    /** top and bottom are the loader's paddings, which bound the text band in SCROLL mode. */
    public void setPageMode(BaseAnimation.Mode mode, int top, int bottom) {
        // Runs before the animation is replaced, so a previous ScrollAnimation's cached bitmaps
        // are dropped.
        drawScrollPage(0);
        switch (mode) {
            case SCROLL:
                animation = new ScrollAnimation(this, top, bottom);
                break;
            case SIMULATION:
                animation = new SimulationAnimation(this);
                break;
            case SLIDE:
                animation = new SlideAnimation(this);
                break;
            default:
                animation = new CoverAnimation(this);
        }
    }

    /** Has the loader draw the page before (-1), at (0) or after (1) the current one. */
    public void drawPage(int step) {
        if (loader != null && prepared) {
            // -1 draws into prevBitmap, 1 into nextBitmap, 0 into curBitmap.
            loader.drawPage(step < 0 ? prevBitmap : step > 0 ? nextBitmap : curBitmap, step);
            invalidate();
        }
    }

    /** In SCROLL mode, drops the drawn pages so they are drawn afresh. */
    public void drawScrollPage(int step) {
        if (animation instanceof ScrollAnimation) {
            ((ScrollAnimation) animation).clear();
        }
        invalidate();
    }

    public void nextPage() {
        if (animation != null) {
            // Only a finished chapter with no turn possible counts as the book's end. While
            // loading, the turn is simply refused by canTurn.
            if (loader != null && loader.isLoaded && loader.getCurrentStatus() == TxtChapter.Status.FINISH
                    && !canTurn(BaseAnimation.Direction.NEXT)) {
                // On the book's last page the turn goes on to the end of the book.
                loader.listener.onReachEnd(getContext().getString(R.string.nonext), true);
                return;
            }
            animation.turn(BaseAnimation.Direction.NEXT);
        }
    }

    public void prevPage() {
        if (animation != null) {
            animation.turn(BaseAnimation.Direction.PRE);
        }
    }

    /**
     * A turn goes nowhere before the first and after the last page of the book; back into the
     * previous chapter it waits until that chapter is laid out, so its last page is known.
     */
    public boolean canTurn(BaseAnimation.Direction direction) {
        if (loader == null || !loader.isLoaded || loader.getCurrentSlot().chapter == null) {
            return false;
        }
        if (direction == BaseAnimation.Direction.NEXT) {
            // Forward is allowed within the chapter, or while a later chapter exists by
            // correctTotalCount.
            return loader.pageIndex < loader.getCurrentSlot().chapter.getPageCount() - 1
                    || loader.chapterIndex + 1 < loader.book.correctTotalCount;
        }
        TxtChapter prev = loader.getPrevSlot().chapter;
        // Back is allowed within the chapter, or into a previous chapter that already has pages.
        return loader.pageIndex > 0 || prev != null && prev.getPageCount() > 0;
    }

    /** A finished turn: the bitmaps move along with the pages, then the loader moves. */
    public void onTurnEnd(BaseAnimation.Direction direction) {
        // The three bitmaps rotate with no allocation. The one holding the page two steps away
        // becomes the spare.
        Bitmap spare;
        if (direction == BaseAnimation.Direction.NEXT) {
            spare = prevBitmap;
            prevBitmap = curBitmap;
            curBitmap = nextBitmap;
            nextBitmap = spare;
        } else {
            spare = nextBitmap;
            nextBitmap = curBitmap;
            curBitmap = prevBitmap;
            prevBitmap = spare;
        }
        // The swap comes first, so when the loader moves, curBitmap already holds the new page.
        loader.moveByDirection(direction);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animation != null && prepared) {
            animation.draw(canvas, prevBitmap, curBitmap, nextBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an animation every touch is consumed and ignored.
        if (animation == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // While speech reads the book, ReaderSettings.touchTurn is off and only the middle tap works.
        boolean turns = ReaderSettings.getInstance().touchTurn;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                animation.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop still counts as a tap.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    if (touchListener != null) {
                        touchListener.onPageScrollStart();
                    }
                }
                // onPageScrollStart is reported even when turns are off; only the dragging is
                // skipped.
                if (moved && turns) {
                    animation.onDrag(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    animation.onRelease();
                    if (touchListener != null) {
                        touchListener.onPageScrollEnd();
                    }
                } else if (x > getWidth() / 3f && x < getWidth() * 2 / 3f && y > getHeight() / 3f && y < getHeight() * 2 / 3f) {
                    if (touchListener != null) {
                        touchListener.onCenterTap();
                    }
                } else if (turns) {
                    // Outside the middle, the left half turns back and the right half forward.
                    if (x < getWidth() / 2f) {
                        prevPage();
                    } else {
                        nextPage();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles like a release but never calls onPageScrollEnd.
                animation.onRelease();
                break;
        }
        // Always true, so this view keeps the whole gesture.
        return true;
    }
}
