package com.baidu.tts.client;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
