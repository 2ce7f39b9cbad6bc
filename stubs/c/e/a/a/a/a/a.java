package c.e.a.a.a.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;

/**
 * Stand-in for an obfuscated ByteDance ad SDK download model (not served here); it only holds
 * what it is given.
 */
public class a extends c {
    public a(Context context, AdSlot adSlot, String tag) {
        super(context, adSlot, tag);
    }
}
