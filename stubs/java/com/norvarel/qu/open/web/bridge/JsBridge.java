// Stand-in for the web runtime SDK (com.norvarel.qu.open): the JS bridge. A page's call is handed,
// on the main thread, to the @JavascriptApi method of that name on a registered handler, with the
// call's data parsed from JSON and a CompletionHandler that answers the page's callback.
package com.norvarel.qu.open.web.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsBridge {

    public static final String NAME = "_qbridge";

    private static final List<Class<? extends AbstractApiHandler>> handlers = new CopyOnWriteArrayList<>();

    private final WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public static void register(Class<? extends AbstractApiHandler> handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, data, callbackId);
            }
        });
    }

    private void dispatch(String name, String data, final String callbackId) {
        try {
            Object argument = data == null ? null : new JSONTokener(data).nextValue();
            for (Class<? extends AbstractApiHandler> type : handlers) {
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptApi.class)) {
                        AbstractApiHandler handler = type.newInstance();
                        handler.hybridContext = new AbstractApiHandler.HybridContext(webView.getContext());
                        method.invoke(handler, argument, new CompletionHandler() {
                            @Override
                            public void complete(Object value) {
                                webView.evaluateJavascript("window." + NAME + "Return && window." + NAME
                                        + "Return(" + JSONObject.quote(callbackId) + ", "
                                        + new JSONArray().put(value) + "[0])", null);
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
