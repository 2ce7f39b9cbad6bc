package com.baidu.tts.client;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public class SpeechSynthesizeBag {
    public String text;
    public String utteranceId;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
