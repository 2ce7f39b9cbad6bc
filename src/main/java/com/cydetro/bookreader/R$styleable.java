package com.cydetro.bookreader;

/**
 * The attribute sets that the app's own widgets read, in the order that res/values/attrs.xml
 * gives them.
 */
public final class R$styleable {
    /**
     * This is the same array as the generated R, so indexes into it match that class.
     */
    public static final int[] Setting = com.mtzxs.ydcjdbdnsl.R.styleable.Setting;
}
