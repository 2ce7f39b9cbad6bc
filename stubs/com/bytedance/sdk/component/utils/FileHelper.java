package com.bytedance.sdk.component.utils;

import java.io.File;

/** Stand-in for the ByteDance ad SDK's file helper (not served here). */
public class FileHelper {
    public static void deleteFile(File file) {
        file.delete();
    }
}
