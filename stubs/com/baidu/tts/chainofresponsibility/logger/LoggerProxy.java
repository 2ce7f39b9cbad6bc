package com.baidu.tts.chainofresponsibility.logger;

/* Stand-in for the Baidu TTS SDK (a jar from Baidu, not on any registry here): see SpeechSynthesizer. */
public class LoggerProxy {
    public static boolean printable;

    /**
     * Only stores the flag, unlike the SDK, where it switches the engine's logcat output on or
     * off.
     */
    public static void printable(boolean printable) {
        LoggerProxy.printable = printable;
    }
}
