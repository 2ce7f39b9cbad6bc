package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics, which is not served here: it records each event in memory and
 * sends nothing.
 */
public class MobclickAgent {
    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String name, Map<String, String> params) {
        events.add(new Event(name, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
    }
}
