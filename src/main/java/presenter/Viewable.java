package presenter;

import android.content.Context;

/**
 * MVP View
 */
public interface Viewable {

    /**
     * 获取context
     */
    Context getViewContext();
}
