/*
 * Turns one recorded touch (a press and release, with view and window geometry, timing and
 * per-pointer sub-records) into an immutable snapshot and then into a JSONObject. Callers fill a
 * TrackingInfo.Builder through chained setters and call build. Its private constructor reads every
 * value through the Builder's static getters. toJson then writes the scalar fields, each
 * coordinate pair that has exactly two entries, and a nested object that childrenToJson makes from
 * the children array. All JSON keys come from decode calls on the codec classes, and JSON errors
 * are caught inside both methods instead of being passed to the caller.
 */
package com.bytedance.sdk.openadsdk.core.tracking;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the values captured by a Builder; every field is final except children, so only children
 * can be replaced after build.
 */
public class TrackingInfo {

    /**
     * Each of the four arrays holds an x/y or width/height pair; toJson writes one only when it is
     * non-null and has length exactly 2.
     */
    public final int[] downPosition;
    public final int[] upPosition;
    public final int[] upSize;
    public final int[] downSize;
    /**
     * Finger coordinates; toJson writes them as strings, so 12.5f becomes "12.5" rather than a
     * JSON number.
     */
    public final float touchDownX;
    public final float touchDownY;
    public final float touchUpX;
    public final float touchUpY;
    /**
     * Timestamps go into the JSON as long values without any conversion.
     */
    public final long downTime;
    public final long upTime;
    public final int width;
    public final int height;
    public final int clickType;
    public final int sourceType;
    public final String tag;
    /**
     * Written by toJson only when greater than zero, so the default 0 or a negative value leaves
     * it out.
     */
    public final int duration;
    /**
     * Nested as a whole object under its own key when non-null.
     */
    public final JSONObject extra;
    /**
     * Per-pointer touch records keyed by int; childrenToJson reads them in the SparseArray's index
     * order and skips null entries.
     */
    public SparseArray<com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint> children;

    /**
     * Copies each Builder value by reference. The arrays, children and extra are the same objects
     * the Builder holds, so changing their contents later also changes this instance and any other
     * instance built from that Builder.
     */
    private TrackingInfo(@NonNull Builder builder) {
        downPosition = Builder.getDownPosition(builder);
        upPosition = Builder.getUpPosition(builder);
        upSize = Builder.getUpSize(builder);
        downSize = Builder.getDownSize(builder);
        touchDownX = Builder.getTouchDownX(builder);
        touchDownY = Builder.getTouchDownY(builder);
        touchUpX = Builder.getTouchUpX(builder);
        touchUpY = Builder.getTouchUpY(builder);
        downTime = Builder.getDownTime(builder);
        upTime = Builder.getUpTime(builder);
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
        clickType = Builder.getClickType(builder);
        sourceType = Builder.getSourceType(builder);
        children = Builder.getChildren(builder);
        tag = Builder.getTag(builder);
        duration = Builder.getDuration(builder);
        extra = Builder.getExtra(builder);
    }

    /**
     * Builds an object that holds sourceType and an array with one entry per non-null child, each
     * carrying its size, pressure, action and time. Returns an empty object when children is null,
     * empty or holds only nulls, and returns null if the JSON library raises JSONException.
     */
    public static JSONObject childrenToJson(SparseArray<com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint> children, int sourceType) {
        try {
            JSONObject result = new JSONObject();
            JSONArray sourceData = new JSONArray();
            if (children != null) {
                for(int i = 0; i < children.size(); i++) {
                    com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint child = children.valueAt(i);
                    // A null value at an index is skipped without adding an entry or touching the
                    // result object.
                    if (child != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), child.size)
                                .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), child.pressure)
                                .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), child.action)
                                .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), child.time);
                        sourceData.put(jsonObject);
                        // Runs again for each non-null child. The value put here is the single
                        // sourceData instance, so after the loop the result refers to the array
                        // with every entry that was appended.
                        result.putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), sourceType)
                                .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), sourceData);
                    }
                }
            }

            // Reached after the loop ends without error, including when children is null.
            return result;
        } catch (JSONException e) {
            //ignore
        }
        // Reached only after a JSONException; putOpt in toJson then skips the children entry
        // because the value is null.
        return null;
    }

    /**
     * Returns a JSONObject that is never null. If any step throws, the keys put before the failure
     * stay and the rest are missing.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // Example: downPosition {100, 250} adds two entries, index 0 first and then index 1;
            // null or {100} adds nothing for this pair.
            if (downPosition != null && downPosition.length == 2) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), downPosition[0])
                        .putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), downPosition[1]);
            }
            if (upPosition != null && upPosition.length == 2) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), upPosition[0])
                        .putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), upPosition[1]);
            }
            if (downSize != null && downSize.length == 2) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), downSize[0])
                        .putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), downSize[1]);
            }
            if (upSize != null && upSize.length == 2) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), upSize[0])
                        .putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), upSize[1]);
            }

            // putOpt ignores null values, so a null tag or a null result from childrenToJson
            // leaves its key out; every primitive field is always written, even when it is 0.
            json.putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), Float.toString(touchDownX))
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), Float.toString(touchDownY))
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), Float.toString(touchUpX))
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), Float.toString(touchUpY))
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), downTime)
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), upTime)
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), width)
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), height)
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), clickType)
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), childrenToJson(children, sourceType))
                    .putOpt(com.bytedance.sdk.component.text.codec.StringCodec.decode(""), tag);
            if (duration > 0) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), duration);
            }

            if (extra != null) {
                json.putOpt(com.bytedance.sdk.component.text.codec.impl.keys.KeyDecoder.decode(""), extra);
            }

        } catch (Exception e) {
            //ignore;
        }

        return json;
    }


    /**
     * Mutable collector for a TrackingInfo. Any field left unset stays at its Java default of 0,
     * 0f or null, and build copies whatever values are present at that moment.
     */
    public static class Builder {
        // 按下时视图在窗口中的坐标，依次为x、y
        public int[] downPosition;
        // 抬起时视图在窗口中的坐标，依次为x、y
        public int[] upPosition;
        // 按下时窗口的宽高，依次为宽、高
        public int[] downSize;
        // 抬起时窗口的宽高，依次为宽、高
        public int[] upSize;
        // 手指按下时的坐标
        public float touchDownX;
        // 手指按下时的坐标
        public float touchDownY;
        // 手指抬起时的坐标
        public float touchUpX;
        // 手指抬起时的坐标
        public float touchUpY;
        // 按下时间戳
        public long downTime;
        // 抬起时间戳
        public long upTime;
        // 控件宽度
        public int width;
        // 控件高度
        public int height;
        public float scaleFactor;
        public float pressure;
        public int sizeMode;
        // 点击类型
        public int clickType;
        // 点击源类型
        public int sourceType;
        //时间长多少
        public int duration;
        // 子区域信息
        public SparseArray<com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint> children;
        // 标签
        public String tag;
        public JSONObject extra;


        /**
         * Each setter stores its argument without checks and returns this, so calls can be chained
         * before build; arrays are stored by reference, not copied.
         */
        public Builder setDownPosition(int[] downPosition) {
            this.downPosition = downPosition;
            return this;
        }

        public Builder setUpPosition(int[] upPosition) {
            this.upPosition = upPosition;
            return this;
        }

        public Builder setDownSize(int[] downSize) {
            this.downSize = downSize;
            return this;
        }

        public Builder setUpSize(int[] upSize) {
            this.upSize = upSize;
            return this;
        }

        public Builder setTouchDownX(float touchDownX) {
            this.touchDownX = touchDownX;
            return this;
        }

        public Builder setTouchDownY(float touchDownY) {
            this.touchDownY = touchDownY;
            return this;
        }

        public Builder setTouchUpX(float touchUpX) {
            this.touchUpX = touchUpX;
            return this;
        }

        public Builder setTouchUpY(float touchUpY) {
            this.touchUpY = touchUpY;
            return this;
        }

        public Builder setDownTime(long downTime) {
            this.downTime = downTime;
            return this;
        }

        public Builder setUpTime(long upTime) {
            this.upTime = upTime;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
            return this;
        }

        public Builder setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        public Builder setSizeMode(int sizeMode) {
            this.sizeMode = sizeMode;
            return this;
        }

        public Builder setClickType(int clickType) {
            this.clickType = clickType;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setChildren(SparseArray<com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint> children) {
            this.children = children;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtra(JSONObject extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Every call creates a new instance. Instances built from one Builder share its arrays,
         * children and extra objects.
         */
        public TrackingInfo build() {
            return new TrackingInfo(this);
        }

        /**
         * Static accessors that the private TrackingInfo constructor uses to read each Builder
         * field; each one returns the field as it is, including null.
         */
        public static int[] getDownPosition(Builder builder) {
            return builder.downPosition;
        }

        public static int[] getUpPosition(Builder builder) {
            return builder.upPosition;
        }

        public static int[] getUpSize(Builder builder) {
            return builder.upSize;
        }

        public static int[] getDownSize(Builder builder) {
            return builder.downSize;
        }

        public static float getTouchDownX(Builder builder) {
            return builder.touchDownX;
        }

        public static float getTouchDownY(Builder builder) {
            return builder.touchDownY;
        }


        public static float getTouchUpX(Builder builder) {
            return builder.touchUpX;
        }

        public static float getTouchUpY(Builder builder) {
            return builder.touchUpY;
        }

        public static long getDownTime(Builder builder) {
            return builder.downTime;
        }

        public static long getUpTime(Builder builder) {
            return builder.upTime;
        }


        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }


        public static int getClickType(Builder builder) {
            return builder.clickType;
        }

        public static int getSourceType(Builder builder) {
            return builder.sourceType;
        }

        /**
         * Returns the same SparseArray reference, which becomes the reassignable children field of
         * the built instance.
         */
        public static SparseArray<com.bytedance.sdk.openadsdk.core.touch.TouchRecorder.TouchPoint> getChildren(Builder builder) {
            return builder.children;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }


        public static int getDuration(Builder builder) {
            return builder.duration;
        }


        public static JSONObject getExtra(Builder builder) {
            return builder.extra;
        }
    }
}
