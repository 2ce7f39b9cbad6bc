package app.download.task;

import com.cydetro.bookreader.widget.page.data.ChapterDown;

/**
 * Reports the end of one download task: onFinish when it is done or stopped, onError when it
 * failed.
 */
public interface TaskListener {

    void onError(ChapterDown chapterDown);

    void onFinish(ChapterDown chapterDown);
}
