package reader.ui.listener;

import android.widget.SeekBar;

import com.cydetro.bookreader.widget.page.layout.SkipUI;

public class SkipSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SkipUI ui;

    public SkipSeekListener(SkipUI ui) {
        this.ui = ui;
    }

    /**
     * Reports only on release, so a drag causes one skip to the final position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is passed straight to the UI's listener.
        final int progress = seekBar.getProgress();
        ui.listener.onProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

}
