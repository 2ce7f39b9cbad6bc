package c.e.a.a.a.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;

/**
 * Stand-in for the base of two obfuscated ByteDance ad SDK download models (not served here); it
 * only holds what it is given.
 */
public abstract class c {
    public final Context context;
    public final AdSlot adSlot;
    public final String tag;

    protected c(Context context, AdSlot adSlot, String tag) {
        this.context = context;
        this.adSlot = adSlot;
        this.tag = tag;
    }
}
