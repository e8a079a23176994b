/*
 * Sends game analytics events through DataTracker, each with the same app and topic names, and
 * page logs through ActionLogger. trackEvent sends a free-form page, event and action with extra
 * data, while reportPageShow and reportPageLeave send the fixed view_page/show and use_time/leave
 * events for a page and the page that referred to it. trackWithPermission sends the page log at
 * once when READ_PHONE_STATE is already held. Otherwise it requests the permission through
 * RxPermissions and sends the log only if the user grants it.
 */
package com.norvarel.game.common.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.norvarel.game.common.ActionLogger;
import com.norvarel.platform.datatracker.DataTracker;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏事件点上报
 *
 */
public class EventTracker {

    /**
     * 普通事件上报
     */
    public static void trackEvent(String page, String event, String action, HashMap extendInfo) {
        MethodBeat.i(713);
        DataTracker.newEvent()
                .app("game_qzc")
                .topic("log_qtt_gamecenter_gapp")
                .page(page)
                .event(event)
                .action(action)
                .extendInfo(extendInfo)
                .track();
        MethodBeat
                .o(713);
    }

    /**
     * 页面展示事件上报
     */
    public static void reportPageShow(String page, String referPage) {
        MethodBeat.i(714);
        DataTracker.newEvent()
                .app("game_qzc")
                .topic("log_qtt_gamecenter_gapp")
                .page(page, referPage)
                .event("view_page")
                .action("show")
                .onPageShow()
                .track();
        MethodBeat
                .o(714);
    }

    /**
     * 页面停留事件上报
     */
    public static void reportPageLeave(String page, String referPage) {
        MethodBeat.i(715);
        DataTracker.newEvent()
                .app("game_qzc")
                .topic("log_qtt_gamecenter_gapp")
                .page(page, referPage)
                .event("use_time")
                .action("leave")
                .onPageLeave()
                .track();
        MethodBeat
                .o(715);
    }

    /**
     * Builds a JSON object holding page and pageId and passes it to ActionLogger with the action.
     * A null value leaves its key out, because put removes the key for null and putOpt skips null.
     */
    private static void sendPageLog(final String action, final String page, final String pageId) {
        MethodBeat.i(716);
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.putOpt("pageId", pageId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ActionLogger.logActionWithData(action, params);
        MethodBeat.o(716);
    }

    /**
     * 页面进入，需要带读取手机状态的权限，上报页面事件
     */
    public static void trackWithPermission(Activity activity, final String action, final String page, final String pageId) {
        MethodBeat.i(717);
        // hasPermission returns true below Android 6.0, so on those versions the log is always
        // sent directly.
        if (PermissionChecker.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            sendPageLog(action, page, pageId);
        } else {
            // Requires activity to be a FragmentActivity; any other Activity fails this cast with
            // a ClassCastException.
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
            rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            MethodBeat.i(711);
                            // The result is logged either way, but a denial sends nothing.
                            Log.d("accept", granted + "");
                            if (granted) {
                                sendPageLog(action, page, pageId);
                            }
                            MethodBeat.o(711);
                        }
                    });
        }
        MethodBeat.o(717);
    }
}
