/*
 * Receives an ad request from web page JavaScript, parses its JSON into PangolinAdParam, and
 * forwards it as a local broadcast so a receiver on the native side can display the ad. This
 * handler never calls its completion handler.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;
import com.qtt.perfmonitor.trace.core.MethodBeat;

import org.json.JSONObject;

/**
 *
 * 文件描述：穿山甲广告h5api
 */

public class PangolinAdApi extends AbstractApiHandler {

    @JavascriptApi
    public void loadPanolinAd(Object data, CompletionHandler cb) {
        MethodBeat.i(854);
        if (data == null) {
            MethodBeat.o(854);
            return;
        }
        try {
            // The data must be a JSONObject; anything else throws ClassCastException, which the
            // catch below prints, and no broadcast is sent.
            JSONObject jsonObject = (JSONObject) data;
            PangolinAdParam adParam = new Gson().fromJson(jsonObject.toString(), PangolinAdParam.class);
            if (adParam != null) {
                // 发送广播，交由接收方展示广告
                Context context = getHybridContext().getContext();
                Intent intent = new Intent();
                intent.putExtra(PangolinAdBroadcastReceiver.KEY_AD_PARAM, adParam);
                // The action is always the banner action, whatever type the JSON holds; the type
                // still travels inside the param.
                intent.setAction(PangolinAdConstants.PangolinAdType.AD_BANNER.getAction());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MethodBeat.o(854);
    }
}
