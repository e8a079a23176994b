// Stand-in for the web runtime SDK (com.norvarel.qu.open): the bridge web view, on the system
// WebView for both runtimes. The page calls the app through window._qbridge.call(name, json,
// callbackId); callHandler calls the page's window[name] through JavaScript.
package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.qu.open.web.bridge.JsBridge;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class QX5WebView extends WebView {

    public QX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsBridge(this), JsBridge.NAME);
    }

    public void callHandler(String name, Object[] args) {
        callHandler(name, args, null);
    }

    public void callHandler(String name, OnReturnValue handler) {
        callHandler(name, null, handler);
    }

    public void callHandler(String name, Object[] args, final OnReturnValue handler) {
        String arguments = args == null ? "[]" : new JSONArray(Arrays.asList(args)).toString();
        String script = "(function(f){return f ? f.apply(null, " + arguments + ") : null;})(window["
                + JSONObject.quote(name) + "])";
        evaluateJavascript(script, handler == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handler.onValue(value);
            }
        });
    }
}
