/*
 * Holds the XML child and a state panel inflated from R.layout.stateful, and shows either the
 * child or the panel. Every state method funnels into showState. showState sets the spinner or
 * image, the message and the retry button together, so no part keeps a value from an earlier
 * state.
 */
package com.cydetro.bookreader.widget.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * Shows either its content (the first child given in XML) or one state: loading, empty, error or
 * offline. The error and offline states, and an empty state given a listener, show a retry button
 * (R.id.stButton) that calls the listener.
 */
public class StatefulLayout extends LinearLayout {
    public View content;
    public LinearLayout stContainer;
    public ProgressBar stProgress;
    public ImageView stImage;
    public TextView stMessage;
    public TextView stButton;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the panel is inflated, so index 0 is the XML child; with no child, content
        // stays null and the show methods skip it.
        content = getChildAt(0);
        // attachToRoot true adds the panel's views into this layout after the content, which is
        // why this view's own findViewById finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.stateful, this, true);
        stContainer = findViewById(R.id.stContainer);
        stProgress = findViewById(R.id.stProgress);
        stImage = findViewById(R.id.stImage);
        stMessage = findViewById(R.id.stMessage);
        stButton = findViewById(R.id.stButton);
        // Hidden at first so the content shows until a state is requested.
        stContainer.setVisibility(GONE);
    }

    public void showContent() {
        stContainer.setVisibility(GONE);
        if (content != null) content.setVisibility(VISIBLE);
    }

    public void showLoading() {
        // An image of 0 selects the spinner, and a null retry means no button while loading.
        showState(0, R.string.st_loading, null);
    }

    public void showEmpty() {
        showEmpty(R.string.st_empty);
    }

    public void showEmpty(@StringRes int message) {
        showEmpty(message, null);
    }

    public void showEmpty(@StringRes int message, OnClickListener retry) {
        showState(R.mipmap.st_empty, message, retry);
    }

    public void showError(OnClickListener retry) {
        showState(R.mipmap.st_error, R.string.st_error, retry);
    }

    public void showOffline(OnClickListener retry) {
        showState(R.mipmap.st_offline, R.string.st_offline, retry);
    }

    /** An image of 0 means the loading state: the progress shows in its place. */
    public final void showState(int image, @StringRes int message, OnClickListener retry) {
        if (content != null) content.setVisibility(GONE);
        stContainer.setVisibility(VISIBLE);
        stProgress.setVisibility(image == 0 ? VISIBLE : GONE);
        stImage.setVisibility(image == 0 ? GONE : VISIBLE);
        // In the loading state the image keeps whatever resource it had, since it is hidden.
        if (image != 0) stImage.setImageResource(image);
        stMessage.setText(message);
        stButton.setVisibility(retry == null ? GONE : VISIBLE);
        // Passing a null retry replaces any listener left from an earlier state.
        stButton.setOnClickListener(retry);
    }
}
