package com.baidu.tts.aop.tts;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public class TtsError {
    public final String detailMessage;

    public TtsError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
