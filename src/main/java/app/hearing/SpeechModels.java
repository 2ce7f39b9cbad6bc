/*
 * Picks the speech data files for the configured voice and stores their full paths under the
 * hearing directory, which the constructor creates first. The constructor maps the account's TTS
 * type to a voice key, and setVoice maps that key to a file name.
 */
package app.hearing;

import app.prefs.AccountManager;
import app.reader.page.FileConstants;

import java.io.File;

/**
 * description：语音文件加载类
 */
public class SpeechModels {


    public static final String HEARING_DIR = FileConstants.ROOT_DIR + File.separator+"hearing";


    /**
     * Archive path inside the hearing directory.
     */
    public static final String ASSETS_ZIP = SpeechModels.HEARING_DIR + File.separator + "assets.zip";

    public String textPath;

    public String voicePath;

    public SpeechModels() {
        FileConstants.createDir(HEARING_DIR);
        int type = AccountManager.getTtsType();
        String voice = "HEARINGFOUR";
        // Type 0 gives HEARINGTWO, 1 gives HEARINGONE and 3 gives HEARINGTHREE; 2 or any other
        // value keeps HEARINGFOUR.
        switch (type) {
            case 0:
                voice = "HEARINGTWO";
                break;

            case 1:
                voice = "HEARINGONE";
                break;
            case 3:
                voice = "HEARINGTHREE";
                break;
        }
        setVoice(voice);
    }


    public void setVoice(String voice) {
        String text = "bd_etts_text.dat";
        String voiceName;
        if ("HEARINGTWO".equals(voice)) {
            voiceName = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
        } else if ("HEARINGONE".equals(voice)) {
            voiceName = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        } else if ("HEARINGFOUR".equals(voice)) {
            voiceName = "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        } else if ("HEARINGTHREE".equals(voice)) {
            voiceName = "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat";
        } else {
            // An unknown key falls back to the text file, so voicePath then equals textPath.
            voiceName = text;
        }


        textPath = HEARING_DIR + File.separator + text;
        voicePath = HEARING_DIR + File.separator + voiceName;

    }


}
