package reader.ui.listener;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.cydetro.bookreader.widget.page.layout.HearingUI;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final HearingUI ui;

    public VolumeSeekListener(HearingUI ui){
        this.ui = ui;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the music stream volume index, so the bar's range should
        // match that stream's volume range; flags 0 shows no system volume UI.
        ui.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                progress, 0);
        ui.setVolumeLevel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
