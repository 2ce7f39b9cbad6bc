package reader.refresh.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * Base of NsRefreshLayout's animator listeners, which override only what they need.
 */
public abstract class RefreshAnimatorAdapter extends AnimatorListenerAdapter {
}
