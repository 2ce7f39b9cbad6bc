/*
 * A custom row with a left text, a right text and a count value, inflated from a layout into this
 * view. The constructors all lead to initView. It finds the three text views and fills the left
 * and right texts from the Setting styled attributes; the count value is set only through its
 * setters. Each text has a String setter that always replaces the text and an int overload that
 * takes a string resource and ignores 0.
 */
package com.cydetro.bookreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.R$styleable;

/**
 * des:对比item
 */
public class ItemDiff extends RelativeLayout {
    public TextView countValueView, rightView, leftView;

    public ItemDiff(Context context) {
        this(context, null);
    }


    public ItemDiff(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemDiff(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_diff, this);

        countValueView = findViewById(R.id.tvCountValue);
        rightView = findViewById(R.id.tvRight);
        leftView = findViewById(R.id.tvLeft);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R$styleable.Setting, 0, 0);
        try {
            // The right text comes from the setTitle attribute and the left text from setDesc. A
            // missing attribute gives 0, which the int setters skip.
            int right = ta.getResourceId(R.styleable.Setting_setTitle, 0);
            int left = ta.getResourceId(R.styleable.Setting_setDesc, 0);
            setLeftWords(left);
            setRightWords(right);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle in finally returns the TypedArray even if applying a value throws.
            ta.recycle();
        }
    }

    public void setRightWords(String rightWords) {
        this.rightView.setText(rightWords);
    }


    public void setLeftWords(String leftWord) {
        this.leftView.setText(leftWord);
    }

    public void setCountValue(String countValue) {
        this.countValueView.setText(countValue);
    }


    public void setRightWords(@StringRes int rightWords) {
        if (rightWords == 0) return;
        this.rightView.setText(rightWords);
    }


    public void setLeftWords(@StringRes int leftWords) {
        if (leftWords == 0) return;
        this.leftView.setText(leftWords);
    }

    public void setCountValue(@StringRes int countValue) {
        if (countValue == 0) return;
        this.countValueView.setText(countValue);
    }

}
