/*
 * Sends a user action to the data tracker as an "action" event under a fixed app and topic,
 * copying the top-level entries of an optional JSON object into the event's extra map; logAction
 * is the same call with no data.
 */
package com.norvarel.game.common;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 行为日志上报
 */
public class ActionLogger {

    public static void logAction(String action) {
        logActionWithData(action, null);
    }

    /**
     * Each key of data becomes an entry of the event's extra map.
     */
    public static void logActionWithData(String action, JSONObject data) {
        // A null data still sends the event, with an empty extra map.
        HashMap<String, Object> extendInfo = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the stored value itself, so nested objects and arrays go into the
                // map as org.json objects, not as text.
                extendInfo.put(key, data.opt(key));
            }
        }
        DataTracker.newEvent()
                .app("game_qzc")
                .topic("log_qtt_gamecenter_action")
                .event("action")
                .action(action)
                .extendInfo(extendInfo)
                .track();
    }
}
