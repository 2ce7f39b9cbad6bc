package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public class AuthInfo {
    /** Null when the authorisation succeeded. */
    public final TtsError ttsError;

    public AuthInfo(TtsError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
