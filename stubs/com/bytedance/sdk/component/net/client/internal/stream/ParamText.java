package com.bytedance.sdk.component.net.client.internal.stream;

/**
 * Stand-in for one of the ByteDance ad SDK's hidden-string decoders (not served here): it decodes
 * nothing and hands back what it is given.
 */
public class ParamText {
    public static String decode(String text) {
        return text;
    }
}
