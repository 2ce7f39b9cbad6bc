package reader.ui.listener;

import app.utils.AppUtils;

import android.widget.SeekBar;

import com.cydetro.bookreader.widget.page.layout.ThemeUI;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final ThemeUI ui;

    public BrightnessSeekListener(ThemeUI ui){
        this.ui = ui;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While auto brightness is on, dragging neither stores nor applies a value.
        if (!ui.settings.isSystemBrightness()) {
            ui.settings.setLevelLight(progress);
            ui.setBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the bar turns auto brightness off in both the toggle and the settings, and applies
     * the level the bar was released at.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppUtils.logEventPair("du_sets_click", "bright", String.valueOf(seekBar.getProgress()));
        ui.autoBrightnessToggle.setSelected(false);
        ui.settings.setSystemBrightness(false);
        onProgressChanged(seekBar, seekBar.getProgress(), true);
    }
}
