/*
 * Drives listening to a book through the reader's own buttons. start() brings up the book server
 * and syncs the cloud config that stores the engine's keys. A test then writes the voice files,
 * opens the reader on b101 and presses listen. listen() wraps the engine's listener to record the
 * paragraph of each utterance and count its progress callbacks, while a broadcast receiver records
 * each line the reader marks. serve() does what the system would: it runs each start intent for
 * HearingService on one service controller and drops the service once it stops itself. until()
 * alternates idling the main looper with serve(), so the tests only see the service through the
 * commands the app actually sent.
 */
package com.cydetro.bookreader.hearing;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.presenter.CloudSyncPresenter;
import app.hearing.HearingTts;
import app.hearing.SpeechModels;
import app.pref.PrefManager;
import app.reader.page.BasePageLoader;
import app.reader.page.FileConstants;
import app.reader.page.TextPage;
import app.reader.page.BookHandover;
import bookserver.BookServer;
import testing.AppTest;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.cydetro.bookreader.widget.page.layout.HearingUI;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Listening to a book from the reader: the listen panel, HearingService and the speech engine
 * (the stand-in, which keeps the engine's schedule without sound), against the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HearingTest extends AppTest {
    /**
     * The engine is a singleton; silence() clears it after each test so the next test gets a fresh
     * one.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
    ReadActivity reader;
    HearingUI panel;
    ServiceController<HearingService> service;
    /**
     * Raised once per command delivered, as the system numbers start requests.
     */
    int startId;
    /** The paragraph the engine starts, and the line the reader marks, at each utterance. */
    final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by the receiver registered in openReader(), in the order lines are marked, so that
     * position i lines up with spoken position i.
     */
    final List<String> marked = new ArrayList<>();
    /**
     * Counts onSpeechProgressChanged calls; tests read it before and after settle() to show
     * whether speech is still moving.
     */
    final AtomicInteger progress = new AtomicInteger();

    @Before
    public void start() {
        // The engine's pace per character; the chapter-crossing test lowers it to 3 so reading
        // gets into the next chapter within until()'s limit.
        SpeechSynthesizer.msPerChar = 10;
        BookServer.start();
        // The app stores the speech engine's keys from the server's config.
        new CloudSyncPresenter().syncCloudConfig();
        settle();
    }

    @After
    public void silence() {
        // Stops speech, then drops the singleton so no listener or parameter carries over.
        // Deleting the voice folder makes the download test find no voice files.
        engine.stop();
        SpeechSynthesizer.instance = null;
        FileConstants.deleteDir(new File(SpeechModels.HEARING_DIR));
    }

    /** The voice files as the voice archive brings them (SpeechModels makes their folder). */
    static void voiceFiles() throws Exception {
        // Must come first: without the folder, opening the files for writing would throw
        // FileNotFoundException.
        new SpeechModels();
        for (String name : BookServer.MODEL_FILES) {
            try (FileOutputStream out = new FileOutputStream(new File(SpeechModels.HEARING_DIR, name))) {
                // One byte per file, so each exists and is not empty.
                out.write(1);
            }
        }
    }

    /** Opens the reader on the first chapter of b101, past its guide. */
    void openReader() {
        ZBook book = new ZBook();
        book._id = "b101";
        book.xsTitle = "青灯问剑录";
        book.cpCount = 3;
        book.cover = BookServer.baseUrl() + "/cover/b101.png";
        BookHandover.getInstance().put("BOOK_KEY1", book);
        // The BOOKKEY extra names the handover entry put just above, and that entry is how the
        // reader receives the book.
        reader = Robolectric.buildActivity(ReadActivity.class,
                new Intent(app, ReadActivity.class).putExtra("BOOKKEY", "BOOK_KEY1")).setup().get();
        settle();
        // Dismisses the reading guide so later taps reach the page.
        click(reader, R.id.guide);
        panel = reader.operateUI.hearingPanel;
        reader.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each hearing broadcast records the text of the line at lastSelectedIndex, as
                // line() finds it.
                marked.add(line(reader.pageLoader, reader.pageLoader.lastSelectedIndex));
            }
        }, new IntentFilter("ACTION_GRAPHA_HEAR"));
    }

    void menu() {
        View page = reader.findViewById(R.id.pagebook);
        // A tap at the centre of the page opens the reader's menu.
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
    }

    /** Presses listen in the menu and waits until the engine speaks the first line. */
    void listen() throws Exception {
        menu();
        click(reader, R.id.hearing);
        // The player's listener is in place on the engine only once serve() has built the service
        // and it has a player, so the wrap must wait for that.
        until(() -> service != null && service.get().player != null);
        // The wrapper forwards every callback to the player except onSynthesizeDataArrived, whose
        // audio is dropped.
        SpeechSynthesizerListener player = engine.listener;
        engine.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            public void onSynthesizeStart(String id) { player.onSynthesizeStart(id); }
            public void onSynthesizeDataArrived(String id, byte[] audio, int progress, int type) { }
            public void onSynthesizeFinish(String id) { player.onSynthesizeFinish(id); }
            public void onSpeechStart(String id) {
                // The utterance id is parsed as an index into HearingTts.paragraphs, so ids must
                // be paragraph indices.
                spoken.add(HearingTts.paragraphs.get(Integer.parseInt(id)));
                player.onSpeechStart(id);
            }
            public void onSpeechProgressChanged(String id, int done) {
                progress.incrementAndGet();
                player.onSpeechProgressChanged(id, done);
            }
            public void onSpeechFinish(String id) { player.onSpeechFinish(id); }
            public void onError(String id, SpeechError error) { player.onError(id, error); }
        });
        // Returns once the reader has marked its first line.
        until(() -> marked.size() > 0);
    }

    static String line(BasePageLoader loader, int index) {
        for (TextPage page : loader.getCurrentSlot().chapter.pages) {
            if (index < page.lines.size()) {
                return page.lines.get(index);
            }
            index -= page.lines.size();
        }
        return null;
    }

    /** Runs the commands the app sent to HearingService, as the system does, on one service. */
    void serve() {
        Intent intent;
        // Drains every service start the app has made so far, ignoring those for other services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!HearingService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // The controller is built only on the first intent. Later commands reuse it
                // through withIntent, so the service keeps its state between commands as a running
                // service would.
                service = Robolectric.buildService(HearingService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // A service that stopped itself is destroyed and cleared, so tests can wait for service ==
        // null and a later start builds a new one.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    /** Lets time pass (and the service run) until done holds. */
    void until(BooleanSupplier done) throws Exception {
        // A 30 s wall-clock limit, after which the assertion fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper 50 ms of virtual time and delivers pending service
            // commands. It then sleeps 5 ms of real time so work on other threads can move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            serve();
            Thread.sleep(5);
        }
    }

    /** The notification the service shows, as the notification shade draws it. */
    View notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected. Inflating its content view into a FrameLayout
        // gives real views whose buttons can be found and clicked.
        assertEquals(1, all.size());
        return all.get(0).contentView.apply(app, new FrameLayout(app));
    }

    /** Whether some utterance since the given one starts the line that the one before it started. */
    boolean restartedSince(int from) {
        // Starts at 1 at least because each utterance is compared with the one before it. For
        // example, with spoken [A, B, B] and from 0, i = 1 compares B with A, and i = 2 finds B
        // equal to B and returns true.
        for (int i = Math.max(1, from); i < spoken.size(); i++) {
            if (spoken.get(i).equals(spoken.get(i - 1))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listenMarksEachLineAndReadsOnAcrossPagesAndChapters() throws Exception {
        // Faster than start()'s 10 so several pages and a chapter change fit in the timeout.
        SpeechSynthesizer.msPerChar = 3;
        voiceFiles();
        openReader();
        View page = reader.findViewById(R.id.pagebook);
        // A tap at the right sixth turns to page 1, so listening starts mid-chapter; the next
        // assertion checks HearingTts.text is that page's text.
        tap(page, page.getWidth() * 5 / 6, page.getHeight() / 2);
        BasePageLoader loader = reader.pageLoader;
        assertEquals(1, loader.pageIndex);
        String current = loader.getCurrentPageText();
        listen();
        assertEquals(current, HearingTts.text);
        // on the media stream, whose volume the service checks, not the ringer's
        assertEquals(AudioManager.STREAM_MUSIC, engine.audioStreamType);
        // Waits until the reader has moved to chapter index 1 and marked a line past that
        // chapter's first.
        until(() -> reader.chapterIndex == 1 && loader.lastSelectedIndex > 0);
        // Marked lines keep their trailing newline, as line() returns them.
        assertTrue(marked.contains("第二章 灯中剑影\n"));
        for (int i = 0; i < marked.size(); i++) {
            // Each marked line, without its newline, must lie inside the paragraph spoken at the
            // same position, so marking and speaking stay in step one for one.
            assertTrue(marked.get(i) + " in " + spoken.get(i), spoken.get(i).contains(marked.get(i).replace("\n", "")));
        }
    }

    @Test
    public void pauseFromPanelAndResumeFromNotification() throws Exception {
        voiceFiles();
        openReader();
        listen();
        menu();
        click(reader, R.id.pauseLayout);
        // Delivers the pause command the panel sent to the service.
        serve();
        settle();
        // With speech paused, the progress count must not move across a further settle().
        int heard = progress.get();
        settle();
        assertEquals(heard, progress.get());
        TextView pause = reader.findViewById(R.id.pauseHearing);
        assertEquals(reader.getString(R.string.hearingcontinue), pause.getText().toString());
        ImageView button = notification().findViewById(R.id.pause);
        // After the pause, the notification's button shows the play icon, which the button click
        // below uses to resume.
        assertEquals(R.mipmap.ic_notifi_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        // Resuming is shown by new progress callbacks, not only by the labels.
        until(() -> progress.get() > heard);
        assertEquals(reader.getString(R.string.hearingpause), pause.getText().toString());
        button = notification().findViewById(R.id.pause);
        assertEquals(R.mipmap.ic_notifi_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void speedAndVoiceRestartTheLineAndAreKept() throws Exception {
        voiceFiles();
        openReader();
        listen();
        menu();
        // Utterances before the speed change are excluded from the restart check.
        int said = spoken.size();
        click(reader, R.id.addSpeed);
        // One press of the speed button takes the speed parameter to "6", and the current line
        // must be spoken again after it.
        until(() -> "6".equals(engine.params.get(SpeechSynthesizer.PARAM_SPEED)) && restartedSince(said));
        int again = spoken.size();
        click(reader, R.id.hearingtype4);
        // Choosing the fourth voice sets the speaker to "0" and points the speech model at that
        // voice's file; again the line restarts.
        until(() -> "0".equals(engine.params.get(SpeechSynthesizer.PARAM_SPEAKER)) && restartedSince(again));
        String voice = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        assertEquals(new File(SpeechModels.HEARING_DIR, voice).getPath(), engine.params.get(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE));

        // A new panel and a new SpeechModels read the settings back, so the speed and the voice
        // must have been saved, not only applied.
        HearingUI next = new HearingUI(reader);
        assertEquals("6", next.nowSpeedText.getText().toString());
        assertTrue(next.typeFourText.isSelected());
        assertTrue(new SpeechModels().voicePath.endsWith(voice));
    }

    @Test
    public void sleepTimerStopsListeningWhenItRunsOut() throws Exception {
        voiceFiles();
        openReader();
        listen();
        menu();
        click(reader, R.id.timeLayout);
        // Picks the fifteen-minute timer; the wait below sees its countdown shown as 14:5x.
        panel.fifteenText.performClick();
        until(() -> panel.timeShowText.getText().toString().startsWith("14:5"));
        // as if all but two seconds of it had been listened to
        service.get().elapsedMillis = 15 * 60 * 1000 - 2000;
        // serve() drops the service once it stops itself when the timer runs out.
        until(() -> service == null);
        assertFalse(HearingTts.isSpeaking);
        int heard = progress.get();
        settle();
        // No progress after a further settle() shows speech really stopped.
        assertEquals(heard, progress.get());
    }

    @Test
    public void exitStopsTheServiceAndRemovesTheNotification() throws Exception {
        voiceFiles();
        openReader();
        listen();
        // The notification must be showing before quitting, so its removal below is a real change.
        notification();
        menu();
        // with a sleep timer running
        click(reader, R.id.timeLayout);
        panel.fifteenText.performClick();
        until(() -> panel.timeShowText.getText().toString().startsWith("14:5"));
        click(reader, R.id.quitHearing);
        // A single serve() must be enough: the quit command makes the service stop itself at once.
        serve();
        assertNull(service);
        settle();
        // Stopping the service also removes its notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertFalse(HearingTts.isSpeaking);
        int heard = progress.get();
        settle();
        assertEquals(heard, progress.get());
    }

    /** FileDownloader in this process, with the archive's bytes coming once the test lets them through, as over a slow network. */
    void downloaderInThisProcess(CountDownLatch asked, CountDownLatch through) {
        downloaderInThisProcess(url -> new FileDownloadUrlConnection(url) {
            @Override
            public InputStream getInputStream() throws IOException {
                // Signals that the download has asked for the archive's bytes, then holds them
                // until the test opens through.
                asked.countDown();
                try {
                    through.await();
                } catch (InterruptedException e) {
                    // An interrupted wait becomes an I/O failure, which is how the downloader sees
                    // a broken connection.
                    throw new InterruptedIOException();
                }
                return super.getInputStream();
            }
        });
    }

    @Test
    public void voiceDownloadFetchesUnpacksAndListensOffline() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch through = new CountDownLatch(1);
        downloaderInThisProcess(asked, through);
        try {
            // The archive's link is the one the config sync in start() stored.
            String archive = PrefManager.getInstance().prefs.getString("BAIDULINK", null);
            assertEquals(BookServer.baseUrl() + BookServer.VOICE_ARCHIVE_PATH, archive);
            openReader();
            menu();
            click(reader, R.id.hearing);
            // With no voice files on disk, pressing listen shows the voice download dialog, not
            // the player.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.baiduDown).performClick();
            // The download is held at its first read, so the dialog can be closed while it is
            // still in progress.
            until(() -> asked.getCount() == 0);
            dialog.findViewById(R.id.ivClose).performClick();
            // The bytes are let through only after the close, so the download must already be
            // paused by then.
            through.countDown();
            settle();
            assertFalse(dialog.isShowing());
            // Closing the dialog pauses the download and leaves no voice file behind.
            assertEquals(FileDownloadStatus.paused, FileDownloader.getImpl().getStatus(archive, SpeechModels.ASSETS_ZIP));
            assertFalse(new File(new SpeechModels().voicePath).exists());

            click(reader, R.id.hearing);
            Dialog again = ShadowDialog.getLatestDialog();
            // A model file that cannot be written (a folder stands in its place): unpacking
            // fails, and the dialog offers to try again.
            File blocked = new File(SpeechModels.HEARING_DIR, BookServer.MODEL_FILES.get(0));
            // A folder in the first model file's place makes unpacking fail.
            assertTrue(blocked.mkdirs());
            TextView down = again.findViewById(R.id.baiduDown);
            down.performClick();
            // After the failure, the download button shows again with the continue label.
            until(() -> down.getVisibility() == View.VISIBLE);
            assertEquals(reader.getString(R.string.newappcontinue), down.getText().toString());
            assertTrue(blocked.delete());
            down.performClick();
            // With the folder gone, the retry unpacks the archive and listening starts.
            until(() -> service != null && service.get().player != null);
            assertFalse(again.isShowing());
            for (String name : BookServer.MODEL_FILES) {
                assertTrue(name, new File(SpeechModels.HEARING_DIR, name).isFile());
            }
            // The archive is deleted once its files are unpacked.
            assertFalse(new File(SpeechModels.ASSETS_ZIP).exists());
            assertEquals(TtsMode.MIX, service.get().player.ttsMode);
            assertEquals(new SpeechModels().textPath, engine.params.get(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE));
        } finally {
            // In finally, so the downloader's service is unbound even when an assertion fails.
            FileDownloader.getImpl().unBindService();
        }
    }
}
