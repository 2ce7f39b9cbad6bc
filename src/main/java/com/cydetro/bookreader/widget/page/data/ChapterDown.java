/*
 * Tracks one book's chapter caching job: which book, how many chapters to cache, how many have
 * succeeded, and a time stamp. It can pass between Android components as a Parcelable. Equality
 * and hashing use only the book id, so two jobs for the same book count as one in sets and in list
 * lookups. Sorting orders jobs by finalDate, smallest first.
 */
package com.cydetro.bookreader.widget.page.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ChapterDown implements Parcelable, Comparable<ChapterDown> {
    /**
     * 小说名称
     */
    public String name;

    /**
     * 小说 id
     */
    public String id;

    /**
     * 小说封面
     */
    public String cover;

    /**
     * 本小说需要缓存的章节数量
     */
    public int cacheSize;

    /**
     * Chapter range; getTotal returns endPosition minus startPosition, so a range of 10 to 30
     * gives 20.
     */
    public int startPosition;
    public int endPosition;

    /**
     * 缓存成功总数
     */
    public int succSize;

    /**
     * 是否还有需要缓存的章节
     */
    public boolean isUsefull;

    public long finalDate;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares only book ids, using TextUtils.equals, which treats two null ids as equal;
        // progress fields are ignored.
        if (obj instanceof ChapterDown) {
            return TextUtils.equals(((ChapterDown) obj).getBookId(), id);
        } else {
            // Non-ChapterDown arguments, null included, fall back to Object identity and so give
            // false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // From the book id alone, as equals compares.
        return id == null ? 0 : id.hashCode();
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getCover() {
        return cover;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public long getFinalDate() {
        return finalDate;
    }

    public String getName() {
        return name;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getSuccSize() {
        return succSize;
    }

    public void successCountAdd() {
        // Synchronized on this object so two callers can't interleave the check and the increment;
        // the count stops at cacheSize, so with cacheSize 5 a sixth call leaves succSize at 5.
        synchronized (this) {
            if (succSize < cacheSize) {
                succSize++;
            }
        }
    }

    public int getTotal() {
        return endPosition - startPosition;
    }

    public String getBookId() {
        return id;
    }

    public int getWaitingCount() {
        // Chapters still to cache; for example, cacheSize 5 with succSize 2 gives 3.
        return cacheSize - succSize;
    }

    public boolean isUsefull() {
        return isUsefull;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        // Keeps isUsefull in step with the size: a size of 0 or less marks the job as having
        // nothing to cache.
        setUsefull(this.cacheSize > 0);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setFinalDate(long finalDate) {
        this.finalDate = finalDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setUsefull(boolean isUsefull) {
        this.isUsefull = isUsefull;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(cover);
        dest.writeInt(cacheSize);
        dest.writeInt(startPosition);
        dest.writeInt(endPosition);
        dest.writeInt(succSize);
        // The flag travels as a byte, 1 for true, and is read back as true for any non-zero value.
        dest.writeByte((byte) (this.isUsefull ? 1 : 0));
        dest.writeLong(finalDate);
    }

    public ChapterDown() {
    }

    public ChapterDown(Parcel in) {
        name = in.readString();
        id = in.readString();
        cover = in.readString();
        cacheSize = in.readInt();
        startPosition = in.readInt();
        endPosition = in.readInt();
        succSize = in.readInt();
        this.isUsefull = in.readByte() != 0;
        this.finalDate = in.readLong();
    }

    public static final Creator<ChapterDown> CREATOR = new Creator<ChapterDown>() {
        @Override
        public ChapterDown createFromParcel(Parcel source) {
            return new ChapterDown(source);
        }

        @Override
        public ChapterDown[] newArray(int size) {
            return new ChapterDown[size];
        }
    };

    @Override
    public int compareTo(ChapterDown chapterDown) {
        // Long.compare avoids the overflow that subtracting two longs and narrowing the result to
        // int could hit.
        return Long.compare(this.finalDate, chapterDown.finalDate);
    }
}
