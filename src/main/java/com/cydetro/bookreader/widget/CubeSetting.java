/*
 * A custom layout that inflates a title and an icon and fills them from XML attributes. All three
 * constructors end in initView. It inflates the item layout into this view and keeps the text and
 * image views. It then reads the title and left icon from the theme's styled attributes and
 * applies them through the public setters.
 */
package com.cydetro.bookreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.R$styleable;

public class CubeSetting extends RelativeLayout {
    public TextView titleView;
    public ImageView leftImage;

    public CubeSetting(Context context) {
        this(context, null);
    }


    public CubeSetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CubeSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_cube, this);

        titleView = findViewById(R.id.tv_cubetitle);
        leftImage = findViewById(R.id.iv_cubeicon);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R$styleable.Setting, 0, 0);
        try {
            int title = ta.getResourceId(R.styleable.Setting_setTitle, 0);
            // With no left icon attribute, ic_hot is shown. A missing title gives 0, which
            // setTitle ignores, so the text from the layout stays.
            int leftImg = ta.getResourceId(R.styleable.Setting_setLeftIcon, R.mipmap.ic_hot);
            setTitle(title);
            setLeftImage(leftImg);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle runs in finally, so the TypedArray is returned even when applying a value
            // throws.
            ta.recycle();
        }
    }




    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void setTitle(@StringRes int resId) {
        if (resId == 0) return;
        this.titleView.setText(resId);
    }
}
