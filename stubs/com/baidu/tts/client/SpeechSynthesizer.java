package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): a speech engine
 * that makes no sound but keeps the engine's schedule. batchSpeak queues the utterances; one
 * background thread speaks them in order, reporting for each onSynthesizeStart,
 * onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged four times (characters spoken) and
 * onSpeechFinish. An utterance takes msPerChar ms a character at speed 5, less at higher speeds
 * (PARAM_SPEED, 0 to 15). pause() holds the queue, resume() goes on, stop() drops it. auth and
 * initTts succeed once an app id and both keys are set; speaking before initTts reports an error.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Milliseconds a character takes at speed 5; tests may lower it. */
    public static int msPerChar = 4;
    public static SpeechSynthesizer instance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public Context context;
    public SpeechSynthesizerListener listener;
    public String appId, apiKey, secretKey;
    public final Map<String, String> params = new HashMap<>();
    public int audioStreamType;
    public boolean initialized;

    private final Object lock = new Object();
    private final LinkedList<SpeechSynthesizeBag> queue = new LinkedList<>();
    private boolean paused;
    private boolean speaking;
    /** Raised by stop(), so the utterance being spoken is dropped. */
    private int generation;
    private Thread worker;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /**
     * Only checks that the app id and both keys are non-empty and ignores mode, unlike the SDK,
     * which verifies them with Baidu's service.
     */
    public AuthInfo auth(TtsMode mode) {
        boolean keys = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey);
        return new AuthInfo(keys ? null : new TtsError("app id, api key or secret key not set"));
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Only stores the type, unlike the SDK, which plays its audio on that Android stream.
     */
    public int setAudioStreamType(int type) {
        audioStreamType = type;
        return 0;
    }

    public int initTts(TtsMode mode) {
        initialized = auth(mode).isSuccess();
        return initialized ? 0 : -1;
    }

    /** Takes both model files when both exist; otherwise keeps the models it has and returns -1. */
    public int loadModel(String textModelFile, String speechModelFile) {
        if (!new File(textModelFile).isFile() || !new File(speechModelFile).isFile()) return -1;
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textModelFile);
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, speechModelFile);
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        synchronized (lock) {
            queue.addAll(new ArrayList<>(bags));
            if (worker == null) {
                worker = new Thread(this::work, "tts-stand-in");
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
        return 0;
    }

    /** Holds the queue, when anything is being spoken or waits. */
    public int pause() {
        synchronized (lock) {
            paused = speaking || !queue.isEmpty();
        }
        return 0;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    public int stop() {
        synchronized (lock) {
            queue.clear();
            paused = false;
            generation++;
            lock.notifyAll();
        }
        return 0;
    }

    private void work() {
        try {
            while (true) {
                SpeechSynthesizeBag bag;
                int gen;
                synchronized (lock) {
                    speaking = false;
                    while (queue.isEmpty() || paused) lock.wait();
                    bag = queue.removeFirst();
                    gen = generation;
                    speaking = true;
                }
                speak(bag, gen);
            }
        } catch (InterruptedException ignored) {
        }
    }

    private void speak(SpeechSynthesizeBag bag, int gen) throws InterruptedException {
        String id = bag.getUtteranceId();
        if (!initialized) {
            stop();
            if (listener != null) listener.onError(id, new SpeechError(-1, "语音引擎未初始化"));
            return;
        }
        String text = bag.getText() == null ? "" : bag.getText();
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (NumberFormatException ignored) {
        }
        long step = text.length() * (long) msPerChar * 6 / (speed + 1) / 4;
        if (listener == null) return;
        listener.onSynthesizeStart(id);
        listener.onSynthesizeFinish(id);
        if (!hold(gen, 0)) return;
        listener.onSpeechStart(id);
        for (int i = 1; i <= 4; i++) {
            if (!hold(gen, step)) return;
            listener.onSpeechProgressChanged(id, text.length() * i / 4);
        }
        listener.onSpeechFinish(id);
    }

    /** Waits ms of speaking time, not counting paused time; false once stop() has been called. */
    private boolean hold(int gen, long ms) throws InterruptedException {
        synchronized (lock) {
            long left = ms;
            while (gen == generation && (paused || left > 0)) {
                boolean wasPaused = paused;
                long start = System.currentTimeMillis();
                lock.wait(wasPaused ? 0 : left);
                if (!wasPaused) left -= System.currentTimeMillis() - start;
            }
            return gen == generation;
        }
    }
}
