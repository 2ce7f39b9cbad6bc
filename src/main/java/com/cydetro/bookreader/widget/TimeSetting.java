package com.cydetro.bookreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.R$styleable;

/**
 * A figure with its unit over a label, e.g. "25 分钟" over "今日阅读". The Setting attributes give the
 * label (index 7, setTitle) and the first unit (index 1, setDesc).
 */
public class TimeSetting extends LinearLayout {
    public TextView valueView, unitView, titleView;

    public TimeSetting(Context context) {
        this(context, null);
    }

    public TimeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_time, this);
        valueView = findViewById(R.id.tvTimeValue);
        unitView = findViewById(R.id.tvTime);
        titleView = findViewById(R.id.tvTitle);
        // Values can come from the layout's attributes as well as from a style or the theme.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R$styleable.Setting, 0, 0);
        try {
            // 0 means the attribute is absent, and the layout's own text then stays.
            int title = ta.getResourceId(R.styleable.Setting_setTitle, 0);
            int unit = ta.getResourceId(R.styleable.Setting_setDesc, 0);
            if (title != 0) titleView.setText(title);
            if (unit != 0) unitView.setText(unit);
        } finally {
            // Recycled even when reading fails, and the TypedArray must not be used after this.
            ta.recycle();
        }
    }

    /**
     * The figure is text and is shown as given, with no formatting.
     */
    public void setTimeValue(String value) {
        valueView.setText(value);
    }

    /** Sets the unit shown after the figure. */
    public void setTime(String unit) {
        unitView.setText(unit);
    }
}
