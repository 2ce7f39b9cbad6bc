/*
 * A settings row with a left icon, a title, a description and a right icon, inflated into this
 * layout. Every constructor ends in initView. It finds the four child views, then reads the
 * Setting styled attributes and applies visibility, texts and icons through the public setters.
 * Values set in XML and values set in code therefore follow the same rules.
 */
package com.cydetro.bookreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.R$styleable;

public class ItemSetting extends RelativeLayout {
    public TextView titleView, descView;
    public ImageView leftIconView, rightIconView;

    public ItemSetting(Context context) {
        this(context, null);
    }


    public ItemSetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_set, this);

        titleView = findViewById(R.id.settitle);
        descView = findViewById(R.id.setdesc);
        leftIconView = findViewById(R.id.setimg);
        rightIconView = findViewById(R.id.setarrow);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R$styleable.Setting, 0, 0);
        try {
            int title = ta.getResourceId(R.styleable.Setting_setTitle, 0);
            int desc = ta.getResourceId(R.styleable.Setting_setDesc, 0);
            // Missing icon attributes fall back to ic_setday on the left and ic_arrow on the
            // right. Missing texts give 0, which setTitle and setDesc ignore.
            int leftIcon = ta.getResourceId(R.styleable.Setting_setLeftIcon, R.mipmap.ic_setday);
            int rightIcon = ta.getResourceId(R.styleable.Setting_setRightIcon, R.mipmap.ic_arrow);

            // The left icon is shown unless the attribute is explicitly false, because the default
            // passed here is true.
            setLeftIconVisible(ta.getBoolean(R.styleable.Setting_setShowLeftIcon, true));
            setTitle(title);
            setDesc(desc);
            setLeftIcon(leftIcon);
            setRightIcon(rightIcon);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }


    public void setLeftIconVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden left icon also gives up its space in the row.
        final int visible = isShow ? View.VISIBLE : View.GONE;
        leftIconView.setVisibility(visible);
    }


    public void setIvSelected(boolean checked) {
        // This only sets the selected state of the right icon; its look changes only if its
        // drawable reacts to that state.
        rightIconView.setSelected(checked);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        leftIconView.setImageResource(resId);
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setTitle(@StringRes int resId) {
        if (resId == 0) return;
        this.titleView.setText(resId);
    }

    public void setDesc(String desc) {
        this.descView.setText(desc);
    }

    public void setDesc(@StringRes int resId) {
        if (resId == 0) return;
        this.descView.setText(resId);
    }

}
