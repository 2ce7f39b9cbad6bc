/*
 * Reads text aloud line by line through the Baidu speech synthesizer and reports progress to a
 * hearing service. The constructor picks mixed or online mode by whether both model files can be
 * read, then configures and initialises the engine. startSpeaking splits the static text into
 * lines and queues one bag per line with speakable text, using the line index as its utterance id.
 * TtsListener turns start and finish callbacks into a running character count, an index sent to
 * the service, and an end signal after the last bag. resumeFromPosition and changeTtsType restart
 * from the line last started, and most progress state is static, so instances share it.
 */
package app.hearing;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import app.log.Logger;
import app.pref.PrefManager;
import app.prefs.AccountManager;
import app.reader.page.ReaderSettings;
import app.util.AsyncRunner;
import app.utils.AppUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.hearing.HearingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HearingTts {

    /**
     * Static and shared by every instance; applySettings reloads it from the HEARSPEED preference,
     * default 5, and it reaches the engine as a decimal string.
     */
    public static int speed = 5;
    /**
     * Sum of the lengths of lines counted so far, without the newlines that split removes;
     * onSpeechStart adds each started line and blank lines are added separately.
     */
    public int hearingBeforeLength;
    public Context context;
    public SpeechSynthesizer synthesizer;
    public SpeechModels models;

    public ReaderSettings readerSettings = ReaderSettings.getInstance();

    public static int ttsType = 2;
    public TtsMode ttsMode = TtsMode.MIX;

    /**
     * One bag per line that still has text after stripping, in line order; each utterance id is
     * that line's index as a decimal string, which the listener and bagIndex parse back.
     */
    public List<SpeechSynthesizeBag> bags = new ArrayList<>();
    public List<SpeechSynthesizeBag> remainingBags = new ArrayList<>();
    public static List<String> paragraphs = new ArrayList<>();
    /**
     * Indexes of blank lines that come after the first spoken line; each entry is removed once its
     * length is counted.
     */
    public static List<Integer> emptyIndexes = new ArrayList<>();
    /**
     * The constructor sets it only when the model files exist and auth fails, so in online-only
     * mode it stays false and onError skips the connection message.
     */
    public boolean initFailed;
    public int position;
    public HearingCallback callback;
    public static boolean isSpeaking;
    public static String text;
    public static boolean synthesizeStarted;

    public HearingTts(Context context) {
        this.context = context;
        models = new SpeechModels();
        LoggerProxy.printable(false);
        //当未下载全部发音模型时，使用在线引擎合成
        boolean allModelsExist = checkModelFiles();
        ttsMode = allModelsExist ? ttsMode : TtsMode.ONLINE;
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(new TtsListener());

        synthesizer.setAppId(PrefManager.getInstance().prefs.getString("BAIDUID", "YOUR_BAIDU_APP_ID"));
        synthesizer.setApiKey(PrefManager.getInstance().prefs.getString("BAIDUKEY", "YOUR_BAIDU_API_KEY"),
                PrefManager.getInstance().prefs.getString("BAIDUSEC", "YOUR_BAIDU_SECRET_KEY"));

        if (allModelsExist) {
            AuthInfo authInfo = synthesizer.auth(ttsMode);
            // A failed auth is only recorded (onError then asks for a connection when offline); the
            // engine is still set up and initialised below, so it can synthesize online.
            if (!authInfo.isSuccess()) {
                authInfo.getTtsError().getDetailMessage();
                initFailed = true;
            } else {
                initFailed = false;
            }
            // 设置文本模型文件的路径(离线引擎使用)
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, models.textPath);
            // 设置声学模型文件路径(离线引擎使用)
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, models.voicePath);
        }

        // Volume and pitch are fixed at 9 and 5; the speaker code comes from the stored TTS type.
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, getSpeakerCode());
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed + "");
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        synthesizer.initTts(ttsMode);
    }

    public class TtsListener implements SpeechSynthesizerListener {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            // Once synthesis has started, onError no longer sends the connection message; only
            // changeTtsType clears this flag.
            synthesizeStarted = true;
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress, int engineType) {

        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {

        }

        @Override
        public void onSpeechStart(String utteranceId) {
            try {
                position = Integer.parseInt(utteranceId);
                if (position >= 0 && position < paragraphs.size()) {
                    hearingBeforeLength = hearingBeforeLength + paragraphs.get(position).length();
                }
                Logger.info("HearingTTSonStart newPosition = " + position + " hearingBeforeLength " + hearingBeforeLength);
                // The cast to HearingBridge reaches its service; any other callback type throws
                // here and the catch swallows it.
                if (callback != null) {
                    //在播放的位置+1,代表从第几个字开始计数
                    HearingService.sendGraphIndex(((HearingBridge) callback).service, hearingBeforeLength + 1);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {

        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            Logger.info("HearingTTSFinish words = " + utteranceId);
            try {
                int line = Integer.parseInt(utteranceId);
                // Blank lines get no bag and so no callbacks; their length is added when the line
                // before them finishes, for each blank line of a run.
                for (int blank = line + 1; emptyIndexes.contains(blank); blank++) {
                    if (blank >= 0 && blank < paragraphs.size()) {
                        hearingBeforeLength = hearingBeforeLength + paragraphs.get(blank).length();
                    }
                    emptyIndexes.remove(Integer.valueOf(blank));
                }
                // Compares against the last bag of the full list, so the end signal also fires
                // after a resumed run; with no bags, get(-1) throws and is only logged.
                if (line == Integer.parseInt(bags.get(bags.size() - 1).getUtteranceId())) {
                    if (callback != null) {
                        ((HearingBridge) callback).postEnd();
                    }
                }
            } catch (Exception e) {
                Logger.info("HearingTTS" + e.getMessage());
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            try {
                Logger.logError("HearingTTSfail words " + utteranceId + " " + speechError.toString() + " code " + speechError.code);
                // The connection message needs all four conditions; otherwise the engine's own
                // description is sent and shown.
                if (!AppUtils.isNetworkConnected() && initFailed && !synthesizeStarted && callback != null) {
                    String message = App.getResString(R.string.connectbefore);
                    HearingService.sendError(((HearingBridge) callback).service, message);
                    AppUtils.showToast(message);
                } else if (callback != null) {
                    HearingService.sendError(((HearingBridge) callback).service, speechError.description);
                    AppUtils.showToast(speechError.description);
                }
                if (callback != null && speechError.code == -400) {
                    HearingService.stopHearing(((HearingBridge) callback).service);
                }
            } catch (Exception e) {
            }
        }
    }

    public final String getSpeakerCode() {
        // Maps stored types 0, 1, 2 and 3 to speaker codes "1", "0", "3" and "4"; any other type
        // falls back to "3".
        ttsType = AccountManager.getTtsType();
        String speaker = "3";
        switch (ttsType) {
            case 2:
                speaker = "3";
                break;
            case 0:
                speaker = "1";
                break;
            case 1:
                speaker = "0";
                break;
            case 3:
                speaker = "4";
                break;
        }
        return speaker;
    }

    /**
     * Returns true on the first of three checks that passes: a letter when the content is one
     * line, the whole content being one character in the range 4E00 to 9FA5, or such a character
     * found anywhere.
     */
    public final boolean containsSpeakable(String content) {
        if (content.matches(".*[a-zA-z].*")) {
            //的确包含字母,可以朗读该段落
            return true;
        } else if (content.matches("[\\u4e00-\\u9fa5]")) {
            return true;
        } else {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(content);
            if (m.find()) {
                //包含汉字
                return true;
            }
        }
        return false;
    }

    /**
     * Only flags and the engine change; bags, paragraphs and position are kept so
     * resumeFromPosition can restart from the last started line.
     */
    public void stopSpeaking() {
        isSpeaking = false;
        readerSettings.setVolumeSkip(true);
        synthesizer.stop();
        synthesizer.pause();
    }

    public void startSpeaking() {
        // Empty text ends hearing at once through the callback's service.
        if (TextUtils.isEmpty(text)) {
            HearingService.stopHearing(((HearingBridge) callback).service);
            return;
        }
        isSpeaking = true;
        // hearingBeforeLength is not reset here, so counting continues from whatever value it
        // already holds.
        position = 0;
        bags.clear();
        paragraphs.clear();
        emptyIndexes.clear();
        // Punctuation stripped only from the spoken copy; paragraphs keeps the original line, so
        // counted lengths include it.
        String regEnWord = "[`~@#$%^&*()|{}\\[\\].<>/~@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014|{}\u3010\u3011]";
        String[] lines = text.split("\n");
        for (int index = 0; index < lines.length; index++) {
            String paragraph = lines[index];
            paragraphs.add(paragraph);
            String trim = Pattern.compile(regEnWord).matcher(paragraph).replaceAll("").trim();
            String spoken = trim != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(trim).replaceAll("") : "";
            if (TextUtils.isEmpty(spoken)) {
                // Blank lines before the first spoken line have no earlier line to finish, so their
                // length is counted at once instead of going into emptyIndexes.
                if (bags.isEmpty()) {
                    hearingBeforeLength += paragraph.length();
                } else {
                    // The line index matches the utterance ids, so onSpeechFinish finds it from the
                    // spoken line before it.
                    emptyIndexes.add(index);
                }
            } else {
                SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                speechSynthesizeBag.setText(spoken);
                // The id is the line index, not the bag index: lines "a", "" and "b" give bags
                // with ids 0 and 2.
                speechSynthesizeBag.setUtteranceId("" + index);
                bags.add(speechSynthesizeBag);
            }
        }
        // Checks the whole text rather than the bags; when it fails nothing is spoken and the end
        // is posted directly.
        if (containsSpeakable(text)) {
            //确保有内容需要被朗读
            applySettings();
            synthesizer.batchSpeak(bags);
        } else {
            if (callback != null) {
                ((HearingBridge) callback).postEnd();
            }
        }
    }

    public void applySettings() {
        speed = PrefManager.getInstance().prefs.getInt("HEARSPEED", 5);
        String speaker = getSpeakerCode();
        // HearingTts.speed must be qualified because the local speed declared here shadows the
        // static field within its own initializer.
        String speed = String.valueOf(HearingTts.speed);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        synthesizer.loadModel(models.textPath, models.voicePath);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
    }

    public void resumeFromPosition() {
        AsyncRunner.execute(() -> {
            isSpeaking = true;
            // position is a line index; bags skip blank lines, so the bag is looked up by its
            // utterance id. The line's length is removed because onSpeechStart adds it again.
            hearingBeforeLength = hearingBeforeLength - paragraphs.get(position).length();
            remainingBags = bags.subList(bagIndex(position), bags.size());
            if (containsSpeakable(text)) {
                //确保有内容需要被朗读
                applySettings();
                synthesizer.batchSpeak(remainingBags);
            } else {
                if (callback != null) {
                    ((HearingBridge) callback).postEnd();
                }
            }
        });
    }

    public void changeTtsType(int type, String voiceName) {
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putInt("TTSTYPE", type);
        prefManager.editor.commit();
        synthesizer.stop();
        // Clearing the flag lets onError send the connection message again if the new voice fails
        // before synthesis starts.
        synthesizeStarted = false;
        ttsType = type;
        models.setVoice(voiceName);
        applySettings();
        AsyncRunner.execute(() -> {
            isSpeaking = true;
            hearingBeforeLength = hearingBeforeLength - paragraphs.get(position).length();
            remainingBags = bags.subList(bagIndex(position), bags.size());
            if (containsSpeakable(text)) {
                //确保有内容需要被朗读
                applySettings();
                synthesizer.batchSpeak(remainingBags);
            } else {
                if (callback != null) {
                    ((HearingBridge) callback).postEnd();
                }
            }
        });
    }

    /**
     * Index in bags of the first bag at or after the given line; blank lines have no bag.
     */
    public final int bagIndex(int line) {
        int i = 0;
        while (i < bags.size() && Integer.parseInt(bags.get(i).getUtteranceId()) < line) {
            i++;
        }
        return i;
    }

    /**
     * Returns false at the first model path that cannot be read, after logging it; true only when
     * both can be read.
     */
    public final boolean checkModelFiles() {
        String[] filenames = new String[]{models.textPath, models.voicePath};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                String exceptionMsg = "HearingTTSinit fail,res not exist  name " + f.getName() + " path " + path;
                Logger.logError(exceptionMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Declares nothing; the class casts callback to HearingBridge to reach service and postEnd, so
     * other implementations fail those casts.
     */
    public interface HearingCallback {

    }
}
