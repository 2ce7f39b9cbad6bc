/*
 * Holds one record as a mutable bean whose public fields can be read and written either directly
 * or through plain getters and setters, none of which check or change values. It implements
 * Parcelable so an instance can be flattened into an Android Parcel and rebuilt elsewhere.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor reads them back
 * in that same sequence; CREATOR calls that constructor. The no-argument constructor keeps the
 * field defaults, while the long constructor sets nearly every field in one call.
 */
package com.cydetro.bookreader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * equals and hashCode are not overridden, so two instances with the same _id are still different
 * objects for equality checks and hash-based collections.
 */
public class ZBook implements Parcelable{
    /**
     * Android finds this public static CREATOR field by name when unparcelling, and
     * createFromParcel delegates to ZBook(Parcel). Any change to the parcelled fields must
     * therefore be made in writeToParcel and in that constructor together.
     */
    public static final Creator<ZBook> CREATOR = new Creator<ZBook>() {
        @Override
        public ZBook createFromParcel(Parcel in) {
            return new ZBook(in);
        }

        @Override
        public ZBook[] newArray(int size) {
            return new ZBook[size];
        }
    };
    public String _id;
    /**
     * Starts as an empty string rather than null, as do path, readTime, upTime and firstTime. The
     * other String fields start null, and any of these five can still become null through a
     * setter, a constructor argument or a null read from a Parcel.
     */
    public String putFirstTime ="";
    public boolean isChecked =false;
    public boolean showCheckBox =false;
    public String path="";
    public String xsTitle;
    public boolean hasCp;
    public boolean isInFirst =false;
    public boolean isAdd;
    public int userView;
    public String xsAuthor;
    public String xsInfo;
    public int dayWords;
    public String lastChapter;
    public String cover;
    public String readTime ="";
    public long readMills;
    public String upTime ="";
    public String firstTime ="";
    public boolean canCleanCache;
    public int cpCount;
    public int readedCha;
    public int currChar=0;
    public int currPage=0;
    public String currChaName;
    public boolean existUpdate;
    public boolean hasLookBefore;
    public int correctTotalCount;
    /**
     * The only int field with a nonzero default: a bean from the no-argument constructor has
     * cpRead 1, while every other int field starts at 0.
     */
    public int cpRead=1;
    /**
     * Unlike the is-prefixed booleans, isWb is an int parcelled with writeInt, so it can carry any
     * int value and not only 0 or 1.
     */
    public int  isWb;
    public int words;
    public String subLei;
    public String role;
    public String bigLei;
    public double praise;
    public String cpNew;
    /**
     * Declared as Object and set by neither the Parcel constructor nor the long constructor, so an
     * instance built by either of those has mmxs null.
     */
    public Object mmxs;
    /**
     * Set by neither the no-argument nor the long constructor, so it stays null until assigned
     * directly or read from a Parcel.
     */
    public List<String> pots;


    /**
     * The accessors below return and store fields exactly as they are, without copying, validation
     * or null checks. Because the fields are public as well, callers can bypass them and still
     * reach the same state.
     */
    public String getBigLei() {
        return bigLei;
    }

    public boolean getCanCleanCache() {
        return this.canCleanCache;
    }


    public int getCorrectTotalCount() {
        return this.correctTotalCount;
    }

    public String getCover() {
        return this.cover;
    }

    public int getCpCount() {
        return this.cpCount;
    }

    public String getCpNew() {
        return cpNew;
    }

    public int getCpRead() {
        return cpRead;
    }

    public String getCurrChaName() {
        return this.currChaName;
    }

    public int getCurrChar() {
        return currChar;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getDayWords() {
        return this.dayWords;
    }

    public boolean getExistUpdate() {
        return existUpdate;
    }

    public String getFirstTime() {
        return this.firstTime;
    }

    public boolean getHasCp() {
        return this.hasCp;
    }

    public boolean getHasLookBefore() {
        return this.hasLookBefore;
    }


    public boolean getIsAdd() {
        return this.isAdd;
    }

    public boolean getIsChecked() {
        return this.isChecked;
    }

    public boolean getIsInFirst() {
        return isInFirst;
    }

    public int getIsWb() {
        return isWb;
    }

    public String getLastChapter() {
        return this.lastChapter;
    }

    public String getPath() {
        return this.path;
    }

    public double getPraise() {
        return praise;
    }

    public String getPutFirstTime() {
        return putFirstTime;
    }

    public long getReadMills() {
        return readMills;
    }

    public String getReadTime() {
        return this.readTime;
    }

    public int getReadedCha() {
        return this.readedCha;
    }

    public String getRole() {
        return role;
    }

    public boolean getShowCheckBox() {
        return this.showCheckBox;
    }


    public String getSubLei() {
        return subLei;
    }

    public String getUpTime() {
        return this.upTime;
    }

    public int getUserView() {
        return this.userView;
    }

    public int getWords() {
        return words;
    }

    public String getXsAuthor() {
        return this.xsAuthor;
    }

    public String getXsInfo() {
        return this.xsInfo;
    }

    public String getXsTitle() {
        return this.xsTitle;
    }

    public String get_id() {
        return this._id;
    }

    public void setBigLei(String bigLei) {
        this.bigLei = bigLei;
    }

    public void setCanCleanCache(boolean canCleanCache) {
        this.canCleanCache = canCleanCache;
    }

    public void setCorrectTotalCount(int correctTotalCount) {
        this.correctTotalCount = correctTotalCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCpCount(int cpCount) {
        this.cpCount = cpCount;
    }

    public void setCpNew(String cpNew) {
        this.cpNew = cpNew;
    }

    public void setCpRead(int cpRead) {
        this.cpRead = cpRead;
    }

    public void setCurrChaName(String currChaName) {
        this.currChaName = currChaName;
    }

    public void setCurrChar(int currChar) {
        this.currChar = currChar;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setDayWords(int dayWords) {
        this.dayWords = dayWords;
    }

    public void setExistUpdate(boolean existUpdate) {
        this.existUpdate = existUpdate;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public void setHasLookBefore(boolean hasLookBefore) {
        this.hasLookBefore = hasLookBefore;
    }

    public void setIsAdd(boolean add) {
        this.isAdd = add;
    }
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsInFirst(boolean isInFirst) {
        this.isInFirst = isInFirst;
    }

    public void setIsWb(int isWb) {
        this.isWb = isWb;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPraise(double praise) {
        this.praise = praise;
    }

    public void setPutFirstTime(String putFirstTime) {
        this.putFirstTime = putFirstTime;
    }

    public void setReadMills(long readMills) {
        this.readMills = readMills;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setReadedCha(int readedCha) {
        this.readedCha = readedCha;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setSubLei(String subLei) {
        this.subLei = subLei;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setUserView(int userView) {
        this.userView = userView;
    }



    public void setWords(int words) {
        this.words = words;
    }

    public void setXsAuthor(String xsAuthor) {
        this.xsAuthor = xsAuthor;
    }

    public void setXsInfo(String xsInfo) {
        this.xsInfo = xsInfo;
    }

    public void setXsTitle(String xsTitle) {
        this.xsTitle = xsTitle;
    }

    public void set_id(String _id) {
        this._id = _id;
    }



    /**
     * Leaves every field at its initializer value: five empty strings, cpRead 1, every other
     * number at zero, every boolean false and every other reference null.
     */
    public ZBook() {

    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content this bit mask can flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 37 values, one for each field except mmxs, in a fixed order that ZBook(Parcel) reads
     * back position by position. flags is never consulted, so the output is the same for every
     * flags value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this._id);
        dest.writeString(this.xsAuthor);
        dest.writeString(this.xsInfo);
        dest.writeString(this.putFirstTime);
        // Each boolean becomes one byte, 1 for true and 0 for false; isChecked true writes byte 1,
        // which the reader turns back into true by testing != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (showCheckBox ? 1 : 0));
        dest.writeString(this.path);
        dest.writeString(this.xsTitle);
        dest.writeByte((byte) (hasCp ? 1 : 0));
        dest.writeByte((byte) (isInFirst ? 1 : 0));
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeInt(this.userView);
        dest.writeInt(this.dayWords);
        dest.writeString(this.lastChapter);
        dest.writeString(this.cover);
        dest.writeString(this.readTime);
        // Written as a long and read back with readLong; writing it with any other width would
        // shift every later value, starting with upTime.
        dest.writeLong(this.readMills);
        dest.writeString(this.upTime);
        dest.writeString(this.firstTime);
        dest.writeByte((byte) (canCleanCache ? 1 : 0));
        dest.writeInt(this.cpCount);
        dest.writeInt(this.readedCha);
        dest.writeInt(this.currChar);
        dest.writeInt(this.currPage);
        dest.writeString(this.currChaName);
        dest.writeByte((byte) (existUpdate ? 1 : 0));
        dest.writeByte((byte) (hasLookBefore ? 1 : 0));
        dest.writeInt(this.correctTotalCount);
        dest.writeInt(this.cpRead);
        // The list is written as a count followed by each string, and a null list is written as
        // count -1. Its slot between cpRead and isWb must match the position of
        // createStringArrayList in the reader.
        dest.writeStringList(this.pots);
        dest.writeInt(this.isWb);
        dest.writeInt(this.words);
        dest.writeString(this.subLei);
        dest.writeString(this.role);
        dest.writeString(this.bigLei);
        dest.writeDouble(this.praise);
        dest.writeString(this.cpNew);
    }

    /**
     * Reads the values in exactly the order and types that writeToParcel wrote them. Field
     * initializers run first, so defaults such as cpRead 1 or putFirstTime "" are replaced by
     * whatever was parcelled, including null strings. Skipping or reordering one read shifts every
     * later one; for example, dropping the readLong for readMills would make upTime read from
     * where that long was written.
     */
    public ZBook(Parcel in) {

        this._id = in.readString();
        this.xsAuthor = in.readString();
        this.xsInfo = in.readString();
        this.putFirstTime = in.readString();
        // Any nonzero byte reads as true, not only 1.
        this.isChecked = in.readByte() != 0;
        this.showCheckBox = in.readByte() != 0;
        this.path = in.readString();
        this.xsTitle = in.readString();
        this.hasCp = in.readByte() != 0;
        this.isInFirst = in.readByte() != 0;
        this.isAdd = in.readByte() != 0;
        this.userView = in.readInt();
        this.dayWords = in.readInt();
        this.lastChapter = in.readString();
        this.cover = in.readString();
        this.readTime = in.readString();
        this.readMills = in.readLong();
        this.upTime = in.readString();
        this.firstTime = in.readString();
        this.canCleanCache = in.readByte() != 0;
        this.cpCount = in.readInt();
        this.readedCha = in.readInt();
        this.currChar = in.readInt();
        this.currPage = in.readInt();
        this.currChaName = in.readString();
        this.existUpdate = in.readByte() != 0;
        this.hasLookBefore = in.readByte() != 0;
        this.correctTotalCount = in.readInt();
        this.cpRead = in.readInt();
        // Gives null when a null list was written, and otherwise a new ArrayList holding the same
        // strings in the same order.
        this.pots = in.createStringArrayList();
        this.isWb = in.readInt();
        this.words = in.readInt();
        this.subLei = in.readString();
        this.role = in.readString();
        this.bigLei = in.readString();
        this.praise = in.readDouble();
        this.cpNew = in.readString();
    }

    /**
     * Copies each argument into the same-named field, in the Parcel order with pots left out. The
     * arguments replace the initializer defaults, so passing cpRead 0 yields 0 rather than 1.
     */
    public ZBook(String _id, String xsAuthor, String xsInfo, String putFirstTime, boolean isChecked, boolean showCheckBox,
                 String path, String xsTitle, boolean hasCp, boolean isInFirst, boolean isAdd,
                 int userView,int dayWords,String lastChapter,String cover,String readTime,long readMills,String upTime,String firstTime,

                 boolean canCleanCache,int cpCount,int readedCha,int currChar,int currPage,String currChaName,
                 boolean existUpdate,boolean hasLookBefore,int correctTotalCount,int cpRead
            ,int isWb
            ,int words,String subLei,String role,String bigLei,double praise,String cpNew) {
        this._id = _id;
        this.xsAuthor = xsAuthor;
        this.xsInfo = xsInfo;
        this.putFirstTime = putFirstTime;
        this.isChecked = isChecked;
        this.showCheckBox = showCheckBox;
        this.path = path;
        this.xsTitle = xsTitle;
        this.hasCp = hasCp;
        this.isInFirst = isInFirst;
        this.isAdd = isAdd;
        this.userView = userView;

        this.dayWords = dayWords;
        this.lastChapter = lastChapter;
        this.cover = cover;
        this.readTime = readTime;
        this.readMills = readMills;
        this.upTime = upTime;
        this.firstTime = firstTime;
        this.canCleanCache = canCleanCache;
        this.cpCount = cpCount;
        this.readedCha = readedCha;
        this.currChar = currChar;
        this.currPage = currPage;
        this.currChaName = currChaName;
        this.existUpdate = existUpdate;
        this.hasLookBefore = hasLookBefore;
        this.correctTotalCount = correctTotalCount;
        this.cpRead = cpRead;
        this.isWb = isWb;
        this.words = words;
        this.subLei = subLei;
        this.role = role;
        this.bigLei = bigLei;
        this.praise = praise;
        this.cpNew = cpNew;
    }
}
