package com.cydetro.bookreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.R$styleable;

/**
 * A choice on the guide screen: an icon over a label. The Setting attributes give the icon (index
 * 2, setLeftIcon; a selector such as s_splash or s_splash_woman, which is the default) and the
 * label (index 7, setTitle). Selecting the item selects its icon and label, so their selectors
 * show it.
 */
public class ItemSplash extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public ItemSplash(Context context) {
        this(context, null);
    }

    public ItemSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the icon sits over the label.
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so its views become this item's children.
        LayoutInflater.from(context).inflate(R.layout.item_splash, this);
        iconView = findViewById(R.id.ivSplashIcon);
        titleView = findViewById(R.id.title);
        // Values can come from the layout's attributes as well as from a style or the theme.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R$styleable.Setting, 0, 0);
        try {
            // Without setLeftIcon, the s_splash selector is used.
            iconView.setImageResource(ta.getResourceId(R.styleable.Setting_setLeftIcon, R.drawable.s_splash));
            // 0 means no label was given, so the layout's own text stays.
            int title = ta.getResourceId(R.styleable.Setting_setTitle, 0);
            if (title != 0) titleView.setText(title);
        } finally {
            // Recycled even when reading fails, and the TypedArray must not be used after this.
            ta.recycle();
        }
    }

    public void setItemSelected(boolean selected) {
        // setSelected passes the state on to the children, so the icon and label selectors change
        // with it.
        setSelected(selected);
    }
}
