/*
 * Runs read-aloud playback of a book as a started foreground service that is controlled entirely
 * through action intents. The static helpers each wrap one request in an intent, and
 * onStartCommand dispatches on its action to build the HearingTts player on a background thread,
 * pause or resume it, change voice or speed, or run an optional countdown. The player, paused
 * flag, book, timer and countdown values are shared by the command handler, the notification
 * button receiver and the main-thread timer ticks. Results leave as broadcasts, and each state
 * change rebuilds a custom notification that is reposted under id 10002 once its cover image has
 * loaded.
 */
package com.cydetro.bookreader.hearing;

import app.hearing.HearingBridge;
import app.hearing.HearingTts;
import app.reader.page.ReaderSettings;
import app.utils.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.log.Logger;
import app.util.AsyncRunner;
import app.util.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.ReadActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HearingService extends Service {
    /**
     * Null until the background setup in ACTION_HEARINGBEGIN creates it, and set back to null on
     * quit or timer reset, so every use below checks for null first.
     */
    public HearingTts player = null;
    /**
     * Mirrors playback state: it picks the play or pause icon and freezes countdown ticks. After a
     * speed or voice change it is re-read from HearingTts.isSpeaking.
     */
    public boolean paused = false;
    public ZBook book;
    public Timer timer;
    public TimerTask timerTask;//执行定时任务的任务
    /**
     * Grows by 1000 on each unpaused tick and is reset to 0 by startTimer.
     */
    public int elapsedMillis;//以运行的时间
    /**
     * -1 means no countdown; any other value is the countdown length in milliseconds, compared
     * against elapsedMillis.
     */
    public Long chosenTime = -1L;
    /**
     * Replaced with new views on every updateNotification call.
     */
    public RemoteViews notificationViews;
    /**
     * Touch page turning is switched off while speaking and switched back on when playback is
     * stopped.
     */
    public ReaderSettings readerSettings = ReaderSettings.getInstance();

    /**
     * These static entry points let any code holding the service instance emit the end, error and
     * paragraph-index broadcasts.
     */
    public static void sendEnd(HearingService service) {
        service.broadcastEnd();
    }

    public static void sendError(HearingService service, String error) {
        service.broadcastError(error);
    }

    public static void sendGraphIndex(HearingService service,int index){
        service.broadcastGraph(index);
    }

    /**
     * An inner class so it can flip the service's own paused flag; it receives the broadcast sent
     * by the pause button in the notification.
     */
    public class ButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 获得action
            if ("ACTION_NOTIFICATION_PAUSE".equals(action)) {
                int button = intent.getIntExtra("CLICK_BTN", 0);
                // 1000 is the CLICK_BTN value that updateNotification puts on the button's intent.
                if (button == 1000) {
                    paused = !paused;
                    AppUtils.logEventPair("devno_listen_click", "can", paused ? "pause":"play");
                    setPlaybackPaused(paused);
                    // Called again here because setPlaybackPaused returns early when there is no
                    // player, and the icon must still follow the toggled flag.
                    updateNotification(book);
                }
            }
        }
    }

    public AudioManager audioManager;
    public ButtonReceiver buttonReceiver = null;

    /**
     * Registers the button receiver once, guarded by the null check, and onDestroy unregisters it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground must be entered as soon as the service is created, before the book
        // notification can be built, so a plain placeholder is posted first under the same id
        // 10002. API 26+ posts nothing on a channel that was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("HEARING",
                    getString(R.string.hearingbook), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "HEARING")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOngoing(false)
                .setContentTitle(getString(R.string.hearingbook))
                .setContentText(getString(R.string.hearingbook))
                .build();
        startForeground(10002, notification);

        if(buttonReceiver == null){
            this.buttonReceiver = new ButtonReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_NOTIFICATION_PAUSE");
            registerReceiver(buttonReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        // A running countdown ends with the service, so no tick reposts the notification.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
            buttonReceiver = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after killing it, so there is
        // no action to run.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action == null) {
            stopSelf();
        } else {
            switch (action) {
                case "ACTION_HEARINGBEGIN": {
                    // Without a book nothing starts, but the service keeps running.
                    ZBook book = intent.getParcelableExtra("HEARING_BOOK");
                    if (book == null) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    this.book = book;
                    // The notification with the book title replaces the placeholder posted in
                    // onCreate.
                    updateNotification(book);
                    readerSettings.setTouchTurn(false);
                    // Building the player and checking its model files happen off the main thread,
                    // while the volume check below runs at once on the calling thread.
                    AsyncRunner.execute(()->{
                        player = new HearingTts(this);
                        player.callback = new HearingBridge(this);
                        // Speaking needs either local model files or a network connection
                        boolean checkReady = player.checkModelFiles();
                        checkReady = checkReady || AppUtils.isNetworkConnected();
                        if (!checkReady) {
                            // Playback does not start in this case; the player stays assigned, but
                            // nothing asks it to speak.
                            readerSettings.setVolumeSkip(true);
                            return;
                        }
                        // After a 3000 ms delay on the main thread, the load-finished broadcast is
                        // sent and speaking begins. The null check covers a quit that cleared the
                        // player during the delay.
                        AsyncRunner.mainHandler.postDelayed(()->{
                            sendBroadcast(new Intent("ACTION_LOAD_FINISH"));
                            if (player!= null) player.startSpeaking();
                        }, 3000L);
                    });

                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) break;
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Float division, so for example a current volume of 2 with a maximum of 15
                    // gives about 0.13, which is below 0.2 and shows the low-volume toast.
                    float percent = currentVolume * 1f/ maxVolume;
                    Logger.log("HearingService" + "max " + maxVolume + " current " + currentVolume + " percent " + percent);
                    if (percent < 0.2f) {
                        AppUtils.showToast(getString(R.string.volumetoolow));
                    }
                    break;
                }
                case "ACTION_QUIT":
                    // Stopping happens on a background thread, and stopSelf below does not wait
                    // for that task.
                    AsyncRunner.execute(()->{
                        if (player != null) {
                            readerSettings.setTouchTurn(true);
                            player.stopSpeaking();
                        }
                        player = null;
                    });
                    stopSelf();
                    break;
                case "ACTION_TIME_RESET":
                    // Clearing the countdown cancels the timer and refreshes the notification, and
                    // then the service shuts down the same way as for ACTION_QUIT.
                    updateChosenTime(-1L);
                    AsyncRunner.execute(()->{
                        if (player != null) {
                            readerSettings.setTouchTurn(true);
                            player.stopSpeaking();
                        }
                        player = null;
                    });
                    stopSelf();
                    break;
                case "ACTION_HEAR_PAUSE":
                    // If the extra is missing, the default false resumes playback.
                    boolean isPause = intent.getBooleanExtra("HEARING_PAUSE", false);
                    setPlaybackPaused(isPause);
                    break;
                case "ACTION_HEAR_SPEED":
                    // Synthesis is stopped and restarted from the current position, and paused is
                    // then taken from HearingTts.isSpeaking so the icon matches what is actually
                    // playing.
                    restartFromPosition();
                    sendBroadcast(new Intent("ACTION_REFRESH_PAUSE"));
                    paused = !HearingTts.isSpeaking;
                    updateNotification(book);
                    break;
                case "ACTION_HEAR_UP":
                    // The keys match changeHearing: HEARING_NAME holds the int type (default 2)
                    // and HEARING_TYPE holds the voice name.
                    int ttsType = intent.getIntExtra("HEARING_NAME", 2);
                    String voiceName = intent.getStringExtra("HEARING_TYPE");
                    selectVoice(ttsType,voiceName);

                    sendBroadcast(new Intent("ACTION_REFRESH_PAUSE"));
                    paused = !HearingTts.isSpeaking;
                    updateNotification(book);
                    break;
                case "ACTION_HEARAGAIN":
                    if (player!=null) player.startSpeaking();
                    break;
                case "ACTION_UP_HEARTIMER":
                    // A missing extra yields -1, which clears the countdown.
                    updateChosenTime(intent.getLongExtra("HEARING_CHOOSETIME", -1L));
                    break;
                case "ACTION_RESET":
                    // With a player, its hearingBeforeLength is reset to 0; with no player, the
                    // service stops itself.
                    if (player!=null) {
                        player.hearingBeforeLength = 0;
                    }else{
                        stopSelf();
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * ZBook is placed as a parcelable extra, which the service reads back with getParcelableExtra.
     * The first such intent also creates the service.
     */
    public static void startHearing(Context context, ZBook book) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.putExtra("HEARING_BOOK", book);
        intent.setAction("ACTION_HEARINGBEGIN");
        context.startService(intent);

        AppUtils.logEvent("devno_listen_show");
    }

    /**
     * Each helper from here on ignores a null context and sends exactly one action intent through
     * startService.
     */
    public static void stopHearing(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_QUIT");
        context.startService(intent);
    }

    public static void resetTimer(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_TIME_RESET");
        context.startService(intent);
    }

    public static void pauseHearing(Context context, boolean isPause) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_HEAR_PAUSE");
        intent.putExtra("HEARING_PAUSE", isPause);
        context.startService(intent);
    }

    public static void changeHearing(Context context, int ttsType, String voiceName) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_HEAR_UP");
        intent.putExtra("HEARING_NAME", ttsType);
        intent.putExtra("HEARING_TYPE", voiceName);
        context.startService(intent);
    }

    public static void chooseTimer(Context context, long time) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_UP_HEARTIMER");
        intent.putExtra("HEARING_CHOOSETIME", time);
        context.startService(intent);
    }

    public static void setSpeed(Context context, int speed) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_HEAR_SPEED");
        intent.putExtra("HEARING_SPEED", speed);
        context.startService(intent);
    }

    public static void resetPlayer(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_HEARAGAIN");
        context.startService(intent);
    }

    public static void restartHearing(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, HearingService.class);
        intent.setAction("ACTION_RESET");
        context.startService(intent);
    }

    /**
     * Intents are matched by action string only, so listeners register for these action names.
     */
    public final void broadcastError(String message) {
        Intent intent = new Intent("ACTION_HEAR_FAIL");
        intent.putExtra("HEARING_ERROR", message);
        sendBroadcast(intent);
    }

    public final void broadcastEnd() {
        Intent intent = new Intent("ACTION_HEAR_END");
        sendBroadcast(intent);
    }

    public final void broadcastGraph(int index) {
        Intent intent = new Intent("ACTION_GRAPHA_HEAR");
        intent.putExtra("HEARING_GRAPH", index);
        sendBroadcast(intent);
    }

    /**
     * Sent when the countdown runs out.
     */
    public final void broadcastOutBottom() {
        Intent intent = new Intent("ACTION_OUT_BOTTOM");
        sendBroadcast(intent);
    }

    //开启线程 开始倒计时
    public void startTimer(final Long timeLimit) {
        // Any earlier countdown is cancelled first, so only one timer is ever ticking.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        elapsedMillis = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts each tick to the main handler, so counters and
                // notification updates change on the main thread.
                AsyncRunner.mainHandler.postDelayed(() -> {
                    // While paused the tick is dropped, so elapsedMillis only counts time spent
                    // playing and the countdown freezes. A tick posted before the countdown was
                    // cancelled (timer null) is dropped too.
                    if (paused || timer == null) return;
                    elapsedMillis += 1000;
                    broadcastTimerUp();
                    updateNotification(book);
                    // The first tick runs at delay 0. For a limit of 3000, ticks at 0 s, 1 s and 2
                    // s bring elapsedMillis to 1000, 2000 and 3000, so playback stops on the third
                    // tick.
                    if (elapsedMillis >= timeLimit) {
                        if (player != null) {
                            player.stopSpeaking();
                            readerSettings.setTouchTurn(true);
                        }
                        broadcastOutBottom();
                        timer.cancel();
                        stopSelf();
                    }
                }, 0L);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * For example, chosenTime 60000 with elapsedMillis 15000 formats 45000 ms; with no countdown
     * the text is empty.
     */
    public final String formatTotalTime() {
        if (chosenTime == -1L){
            return "";
        }
        long countDownTime = chosenTime - elapsedMillis;
        return TimeUtils.formatDuration(countDownTime);
    }

    /**
     * -1 cancels the countdown and refreshes the notification with empty timer text; any other
     * value restarts the count from zero, and the first tick refreshes the notification.
     */
    public void updateChosenTime(Long chosenTime) {
        this.chosenTime = chosenTime;
        if (chosenTime == -1L){
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            updateNotification(book);
        }else{
            startTimer(chosenTime);
        }
    }

    public void setPlaybackPaused(boolean pause) {
        // Without a player nothing changes, not even the paused flag.
        if (player == null) return;
        paused = pause;
        if (pause){
            player.synthesizer.pause();
            // synthesizeStarted is kept in step with the synthesizer's pause and resume.
            player.synthesizeStarted = false;
        }else{
            player.synthesizer.resume();
            player.synthesizeStarted = true;
        }
        updateNotification(book);
        // Tells listeners the new pause state so their controls can match it.
        Intent intent = new Intent("ACTION_REFRESH_NOTIFICATION");
        intent.putExtra("HEARING_PAUSE", pause);
        sendBroadcast(intent);
    }

    public void selectVoice(int ttsType, String voiceName){
        if (player == null) return;
        // This does nothing when there is no player.
        player.changeTtsType(ttsType, voiceName);
    }

    public void restartFromPosition(){
        if (player == null) return;
        // Synthesis is stopped before resuming, so the speech restarts from the current position.
        player.synthesizer.stop();
        player.synthesizeStarted = false;
        player.resumeFromPosition();
    }

    /**
     * Carries both the formatted time remaining and the raw countdown length.
     */
    public final void broadcastTimerUp() {
        Intent intent = new Intent("ACTION_TIMER_UP");
        intent.putExtra("HEARING_TOTALTIME", formatTotalTime());
        intent.putExtra("HEARING_NOWTIME", chosenTime);
        sendBroadcast(intent);
    }

    /**
     * Synchronized so that refreshes coming from the command handler, the button receiver and the
     * timer ticks build their views one at a time. A null book posts nothing.
     */
    public final synchronized void updateNotification(ZBook book) {
        if (book == null) return;

        Intent intentMain = new Intent(this, ReadActivity.class);
        intentMain.putExtra("ISFROMENOTIFI", true);
        // Tapping the notification opens ReadActivity with ISFROMENOTIFI set; request code 0 with
        // FLAG_UPDATE_CURRENT reuses a single pending intent.
        PendingIntent contentIntentMain = PendingIntent.getActivity(this, 0, intentMain,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String totalTime = formatTotalTime();

        notificationViews = buildNotificationViews(book.xsTitle, totalTime);

        // The icon shows the action a tap will perform: play while paused, pause while playing.
        notificationViews.setImageViewResource(R.id.pause, paused ? R.mipmap.ic_notifi_play : R.mipmap.ic_notifi_pause);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "HEARING")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(null)
                .setVibrate(null)
                .setContent(notificationViews)
                .setContentIntent(contentIntentMain);


        Intent mediaIntent = new Intent("ACTION_NOTIFICATION_PAUSE");
        // Request code 1000 and CLICK_BTN 1000 tie this pending intent to the check in
        // ButtonReceiver.
        mediaIntent.putExtra("CLICK_BTN", 1000);
        PendingIntent  mediaButtonIntent = PendingIntent.getBroadcast(
                this, 1000, mediaIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Set before the Glide request: a cover in Glide's memory cache (or a failed load) calls
        // back at once, inside into().
        notificationViews.setOnClickPendingIntent(R.id.pause, mediaButtonIntent);

        // The notification is only reposted once the cover load ends, so each refresh waits on
        // this load, and the old notification stays shown until the callback fires.
        Glide.with(this).asBitmap().transform(new CenterCrop(),
                new RoundedCorners(AppUtils.dpToPxInt(4)))
                .placeholder(R.mipmap.ic_defbook)
                .load(book.cover).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The rounded, center-cropped cover is written into the views before the
                // notification is reposted.
                notificationViews.setImageViewBitmap(R.id.hearingcover, resource);
                startForeground(10002, builder.build());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a cover (none, or no network) the notification is posted without it.
                startForeground(10002, builder.build());
            }
        });

    }

    @NonNull
    public RemoteViews buildNotificationViews(String desc, String timerText) {
        // Each call inflates new views from hear_notification holding the title and timer text.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.hear_notification);
        contentView.setTextViewText(R.id.hearDesc, desc);
        contentView.setTextViewText(R.id.heartinmer, timerText);
        return contentView;
    }
}
