// Stand-in for the TalkingData analytics service, not the real SDK: nothing is sent, calls are logged and kept.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON = true;
    /** The last pages ("start:name", "end:name") and events ("id/label" plus the map), oldest first. */
    public static final List<String> PAGES = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channel) {
        Log.d("TCAgent", "init channel " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String pageName) {
        record(PAGES, "start:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record(PAGES, "end:" + pageName);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(EVENTS, eventId + "/" + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        record(EVENTS, eventId + "/" + label + " " + map);
    }

    private static void record(List<String> list, String call) {
        Log.d("TCAgent", call);
        list.add(call);
        if (list.size() > 100) list.remove(0);
    }
}
