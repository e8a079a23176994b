// Stand-in for the platform's event tracker: builds each event from what it is given and records
// it as one JSON line in the Android log under the tag "DataTracker", where a run can read it.
package com.norvarel.platform.datatracker;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DataTracker {

    /**
     * When each page was last shown, so that leaving it can report the time spent.
     */
    private static final Map<String, Long> shownAt = new HashMap<>();

    private final JSONObject event = new JSONObject();
    private boolean pageShow;
    private boolean pageLeave;

    public static DataTracker newEvent() {
        return new DataTracker();
    }

    public DataTracker app(String app) {
        return put("app", app);
    }

    public DataTracker topic(String topic) {
        return put("topic", topic);
    }

    public DataTracker page(String page) {
        return put("page", page);
    }

    public DataTracker page(String page, String referPage) {
        return put("page", page).put("refer_page", referPage);
    }

    public DataTracker event(String event) {
        return put("event", event);
    }

    public DataTracker action(String action) {
        return put("action", action);
    }

    public DataTracker extendInfo(Map extendInfo) {
        return put("extend_info", extendInfo == null ? null : new JSONObject(extendInfo));
    }

    public DataTracker onPageShow() {
        pageShow = true;
        return this;
    }

    public DataTracker onPageLeave() {
        pageLeave = true;
        return this;
    }

    public void track() {
        String page = event.optString("page");
        long now = SystemClock.elapsedRealtime();
        synchronized (shownAt) {
            if (pageShow) {
                shownAt.put(page, now);
            } else if (pageLeave && shownAt.containsKey(page)) {
                put("duration", now - shownAt.remove(page));
            }
        }
        Log.i("DataTracker", event.toString());
    }

    private DataTracker put(String key, Object value) {
        try {
            event.putOpt(key, value);
        } catch (Exception ignore) {
        }
        return this;
    }
}
