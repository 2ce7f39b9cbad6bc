package com.baidu.tts.client;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public enum TtsMode {
    ONLINE, MIX
}
