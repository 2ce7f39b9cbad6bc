package com.bytedance.sdk.component.text.codec.impl.keys;

/**
 * Stand-in for one of the ByteDance ad SDK's hidden-string decoders (not served here): it decodes
 * nothing and hands back what it is given.
 */
public class KeyDecoder {
    public static String decode(String text) {
        return text;
    }
}
