/*
 * Listen-mode control panel: inflates read_hearing into this FrameLayout and wires the controls
 * for voice type, pause and resume, quit, speaking speed from 1 to 15, a volume popup and a
 * sleep-timer popup. Each tap updates the panel's own selected state, logs a du_listen_click event
 * through AppUtils.logEventPair, and then calls the matching HearingListener method, so
 * setListener must run before the user can tap. Shared state lives in paused, speed and
 * timerIndex. volumeSeekBar and the four timer texts stay null until their popup first opens, and
 * setVolumeLevel and selectTimer check for that.
 */
package com.cydetro.bookreader.widget.page.layout;

import app.pref.PrefManager;
import app.prefs.AccountManager;
import reader.ui.listener.VolumeSeekListener;
import app.utils.AppUtils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;

/**
 * 听书控件
 */
public class HearingUI extends FrameLayout {

    public TextView typeOneText;
    public TextView typeTwoText;
    public TextView typeThreeText;
    public TextView typeFourText;

    public TextView quitText;
    public TextView pauseText;

    public TextView delSpeedText;
    public TextView addSpeedText;
    public TextView nowSpeedText;

    public TextView timeShowText;
    public TextView noTimeText;
    public TextView fifteenText;
    public TextView thirtyText;
    public TextView sixtyText;
    
    public View pauseLayout;
    public ImageView pauseIcon;
    public AppCompatSeekBar volumeSeekBar;
    public ImageView volumeIcon;
    public View timeLayout;

    public HearingListener listener;
    public AudioManager audioManager;
    /**
     * True while the panel shows the paused state; flipped by the pause control and cleared by
     * resetPaused.
     */
    public boolean paused;
    /**
     * Kept in the range 1 to 15 by the two speed buttons.
     */
    public int speed;
    /**
     * Chosen sleep-timer option: 0 none, 1 the 15 option, 2 the 30 option, 3 the 60 option; it is
     * reapplied each time the timer popup opens.
     */
    public int timerIndex;
    
    public HearingUI(Context context) {
        super(context);
        initView(context);
    }
    
    public HearingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public HearingUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    /**
     * 初始化布局控件
     * @param context
     */
    public final void initView(Context context) {
        // Fetched first because the volume handler, setVolumeLevel and updateVolumeIcon all read
        // STREAM_MUSIC levels from it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        // Inflating with this view as root attaches the layout directly to this FrameLayout, so
        // lookups on the result find the panel's children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.read_hearing, this);
        pauseLayout = inflate.findViewById(R.id.pauseLayout);
        pauseText = inflate.findViewById(R.id.pauseHearing);
        pauseIcon = inflate.findViewById(R.id.ivPause);
        pauseText.setSelected(true);//默认 是播放状态
        pauseLayout.setOnClickListener((view) -> {
            // Toggles first, so the log label and onPauseToggled both get the new state: a tap
            // while playing sends true.
            setPaused(!paused);
            AppUtils.logEventPair("du_listen_click", paused? "pause": "resume", paused? "pause": "resume");
            listener.onPauseToggled(paused);
        });

        quitText = inflate.findViewById(R.id.quitHearing);
        quitText.setOnClickListener(
                view -> {
                    AppUtils.logEventPair("du_listen_click", "exit", "exit");
                    listener.onQuit();
                });

        typeOneText = inflate.findViewById(R.id.hearingtype1);
        typeOneText.setOnClickListener(view -> {
            setHearingType(0);
            AppUtils.logEventPair("du_listen_click", "sound", App.getResString(R.string.hearingtype1));
            listener.onHearingType1();
        });

        typeFourText = inflate.findViewById(R.id.hearingtype4);
        typeFourText.setOnClickListener(view -> {
            // Each type button selects its own index before notifying, and the index and listener
            // method do not always line up; this one selects index 1 and calls onHearingType2.
            setHearingType(1);
            AppUtils.logEventPair("du_listen_click", "sound", App.getResString(R.string.hearingtype2));
            listener.onHearingType2();
        });

        typeThreeText = inflate.findViewById(R.id.hearingtype3);
        typeThreeText.setOnClickListener(view -> {
            setHearingType(2);
            AppUtils.logEventPair("du_listen_click", "sound", App.getResString(R.string.hearingtype3));
            listener.onHearingType3();
        });

        typeTwoText = inflate.findViewById(R.id.hearingtype2);
        typeTwoText.setOnClickListener(view -> {
            setHearingType(3);
            AppUtils.logEventPair("du_listen_click", "sound", App.getResString(R.string.hearingtype4));
            listener.onHearingType4();
        });

        // Runs only after all four type buttons are found, because setHearingType touches each of
        // them; the starting selection comes from the stored TTS type.
        setHearingType(getTypePos());

        nowSpeedText = inflate.findViewById(R.id.nowSpeed);
        speed = AccountManager.getHearSpeed();
        nowSpeedText.setText(String.valueOf(speed));
        addSpeedText = inflate.findViewById(R.id.addSpeed);
        addSpeedText.setOnClickListener(view -> {
            // Increments before the bound check: at 15 the value becomes 16, is set back to 15,
            // and the handler returns without logging, saving or notifying. From 7 it goes to 8,
            // which is shown, saved under HEARSPEED and passed to onSpeedChanged.
            speed++;
            if (speed > 15) {
                speed = 15;
                return;
            }
            AppUtils.logEventPair("du_listen_click", "speed", String.valueOf(speed));
            nowSpeedText.setText(String.valueOf(speed));

            PrefManager prefManager = PrefManager.getInstance();
            prefManager.editor.putInt("HEARSPEED", speed);
            prefManager.editor.commit();
            listener.onSpeedChanged(speed);
        });
        delSpeedText = inflate.findViewById(R.id.delSpeed);
        delSpeedText.setOnClickListener(view -> {
            // Mirrors the increase handler: at 1 the value drops to 0, is reset to 1, and the
            // handler returns with nothing saved or sent.
            speed--;
            if (speed < 1) {
                speed = 1;
                return;
            }
            AppUtils.logEventPair("du_listen_click", "speed", String.valueOf(speed));
            nowSpeedText.setText(String.valueOf(speed));

            PrefManager prefManager = PrefManager.getInstance();
            prefManager.editor.putInt("HEARSPEED", speed);
            prefManager.editor.commit();
            listener.onSpeedChanged(speed);
        });
        nowSpeedText.setText(String.valueOf(speed));

        volumeIcon = inflate.findViewById(R.id.ivVolume);
        volumeIcon.setOnClickListener(view -> {
            AppUtils.logEventPair("du_listen_click", "sound", "sound");
            final View anchor = volumeIcon;
            // Every tap builds a new popup and seek bar; volumeSeekBar then points at the latest
            // one.
            final View popupView = LayoutInflater.from(getContext()).inflate(R.layout.vertical_seekbar, null);
            // The last argument makes the popup focusable, and with outside touch enabled and a
            // background drawable set, a tap outside closes it.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Positioned from the icon's screen coordinates, 14dp to the left and 270dp up.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - AppUtils.dpToPxInt(14), location[1] - AppUtils.dpToPxInt(270));
            volumeSeekBar = popupView.findViewById(R.id.speedSb);

            // The bar's maximum equals the music stream's maximum, so each bar step is one volume
            // step; setVolumeLevel then moves the thumb to the current level.
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(max);
            setVolumeLevel();
            // Inside a lambda, this still refers to the HearingUI.
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        });

        timeShowText = inflate.findViewById(R.id.timeShow);
        timeShowText.setText(R.string.notime);
        timeLayout = inflate.findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(view -> {
            View anchor = timeLayout;
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.timer_list, null);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - AppUtils.dpToPxInt(18), location[1] - AppUtils.dpToPxInt(226));
            
            // The four timer texts are looked up again on every open and replace the views from
            // the previous popup.
            noTimeText = popupView.findViewById(R.id.tvTimeNo);
            noTimeText.setOnClickListener( view2 -> {
                AppUtils.logEventPair("du_listen_click", "time", "NONE");
                selectTimer(0);
                timeShowText.setText(R.string.notime);
                listener.onTimerCancelled();
                popupWindow.dismiss();
            });

            fifteenText = popupView.findViewById(R.id.tvTimeFifteen);
            fifteenText.setOnClickListener(view2 -> {
                AppUtils.logEventPair("du_listen_click", "time", "15");
                timeShowText.setText(R.string.time15);
                selectTimer(1);
                listener.onTimer15();
                popupWindow.dismiss();
            });

            thirtyText = popupView.findViewById(R.id.tvTimeThirty);
            thirtyText.setOnClickListener(view2 -> {
                AppUtils.logEventPair("du_listen_click", "time", "30");
                timeShowText.setText(R.string.time30);
                selectTimer(2);
                listener.onTimer30();
                popupWindow.dismiss();
            });

            sixtyText = popupView.findViewById(R.id.tvTimeSixTy);
            sixtyText.setOnClickListener(view2 -> {
                AppUtils.logEventPair("du_listen_click", "time", "60");
                timeShowText.setText(R.string.timehour);
                selectTimer(3);
                listener.onTimer60();
                popupWindow.dismiss();
            });

            // Restores the highlight for the last choice on the freshly inflated texts.
            selectTimer(timerIndex);
        });
    }

    public void updateVolumeIcon() {
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A level of 0 or below shows the muted icon; any other level shows the normal one.
        volumeIcon.setImageResource(currVolume <= 0? R.mipmap.hearing_voiceno: R.mipmap.hearing_voice);
    }

    /**
     * 设置听书类型，即音色
     * @param pos
     */
    public void setHearingType(int pos) {
        // All four buttons are cleared first so only one stays selected; an index outside 0 to 3
        // leaves none selected.
        typeOneText.setSelected(false);
        typeTwoText.setSelected(false);
        typeThreeText.setSelected(false);
        typeFourText.setSelected(false);
        // Maps index to button as 0 typeOneText, 1 typeFourText, 2 typeThreeText, 3 typeTwoText,
        // the same pairs the click handlers use.
        if (pos == 0) {
            typeOneText.setSelected(true);
        } else if (pos == 1) {
            typeFourText.setSelected(true);
        } else if (pos == 2) {
            typeThreeText.setSelected(true);
        } else if (pos == 3) {
            typeTwoText.setSelected(true);
        }
    }

    public void setListener(HearingListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // The selected state, label and icon all follow the flag: paused shows the continue text
        // and the resume icon.
        pauseText.setSelected(!paused);
        pauseText.setText(paused? R.string.hearingcontinue: R.string.hearingpause);
        pauseIcon.setImageResource(paused? R.mipmap.hearing_resume: R.mipmap.hearing_pause);
    }

    public void setTimeText(String timeInfoStr, long timeMillis) {
        // A time of -1 means no timer, whatever timeInfoStr holds; any other value shows the given
        // text unchanged.
        if (timeMillis == -1) {
            timeShowText.setText(R.string.notime);
            return;
        }

        timeShowText.setText(timeInfoStr);
    }

    public void setVolumeLevel() {
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The seek bar exists only after the volume popup has opened; the icon is updated either
        // way.
        if(null != volumeSeekBar) {
            volumeSeekBar.setProgress(currVolume);
        }
        updateVolumeIcon();
    }

    public void refreshHearingType() {
        setHearingType(getTypePos());
    }

    public void selectTimer(int pos) {
        // Before the timer popup has opened, the texts are null, so the call returns without
        // storing pos in timerIndex.
        if (null == noTimeText) {
            return;
        }
        timerIndex = pos;
        noTimeText.setSelected(false);
        fifteenText.setSelected(false);
        thirtyText.setSelected(false);
        sixtyText.setSelected(false);
        if (pos == 0) {
            noTimeText.setSelected(true);
        } else if (pos == 1) {
            fifteenText.setSelected(true);
        } else if (pos == 2) {
            thirtyText.setSelected(true);
        } else if (pos == 3) {
            sixtyText.setSelected(true);
        }
    }
    
    public void resetTimerText() {
        timeShowText.setText(R.string.notime);
        // Goes through selectTimer, so timerIndex drops to 0 only once the timer popup has been
        // opened.
        selectTimer(0);
    }
    
    /**
     * 重置暂停状态
     */
    public void resetPaused() {
        // Only the flag changes; the pause text and icon keep their look until setPaused runs.
        this.paused = false;
    }
    
    private int getTypePos() {
        // Maps the stored TTS type to a button index: 0 gives 2, 1 gives 1, 2 gives 0, 3 gives 3,
        // and anything else gives 0. So type 0 selects index 2, which setHearingType shows on
        // typeThreeText, the button whose tap calls onHearingType3.
        int type = AccountManager.getTtsType();
        int pos = 0;
        if (type == 0) {
            pos = 2;
        } else if (type == 1) {
            pos = 1;
        } else if (type == 2) {
            pos = 0;
        } else if (type == 3) {
            pos = 3;
        }

        return pos;
    }

    public interface HearingListener {
        void onHearingType1();

        void onHearingType2();

        void onHearingType3();

        void onHearingType4();

        void onPauseToggled(boolean paused);

        void onQuit();

        void onTimer15();

        void onTimer30();

        void onTimer60();

        void onTimerCancelled();
        /**
         * 设置语速 1-15
         */
        void onSpeedChanged(int speed);
    }
}
