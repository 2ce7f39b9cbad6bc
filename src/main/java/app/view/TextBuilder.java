package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small building helpers for strings, numbers and item views.
 */
public class TextBuilder {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    /** Appends each part to builder and gives the whole text. */
    public static String join(StringBuilder builder, String... parts) {
        // Appends into the caller's builder, so the builder keeps the parts after the call. A null
        // part appends "null".
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** The value at fraction between start and end. */
    public static float lerp(float end, float start, float fraction, float from) {
        // The span is end - start, but the result starts from from rather than start. For example,
        // lerp(10, 0, 0.5f, 2) gives 2 + 0.5 * 10 = 7.
        return from + fraction * (end - start);
    }

    /** Inflates layout in the context of parent, into root (attached or not). */
    public static View inflate(View parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
