package com.norvarel.game.words.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.qbase.account.AccountSession;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.utlis.AppUtils;
import com.qtt.perfmonitor.trace.core.MethodBeat;

public class DeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodBeat.i(756);
        super.onCreate(savedInstanceState);
        // Stays null when the intent carries no data; the launch screen then gets a null schemaUri
        // and the isEmpty check skips routeUri.
        String schemaUri = null;
        if (getIntent() != null && getIntent().getData() != null) {
            schemaUri = getIntent().getData().toString();
        }
        try {
            // As task root and not just brought to front, nothing else of the app is open here, so
            // the URI is handed to the launch screen and not routed in this method.
            if (isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
                launchRouter(this, schemaUri, "");
            } else {
                // When brought to front as task root, the launch screen starts and the URI is also
                // routed at once; when not the task root, only the URI is routed.
                if (isTaskRoot()) {
                    launchRouter(this, schemaUri, "");
                }

                if (!TextUtils.isEmpty(schemaUri)) {
                    routeUri(this, schemaUri);
                }
            }
        } catch (Throwable e) {
            // Every Throwable is caught and only printed, so a malformed URI does not crash this
            // screen.
            e.printStackTrace();
        } finally {
            // In finally so this screen closes on every path, including after a caught error.
            finish();
            MethodBeat.o(756);
        }
    }

    /**
     * Both callers pass an empty tab name.
     */
    private static void launchRouter(Context context, String schemaUri, String tabName) {
        MethodBeat.i(757);
        Router.build("/Game/LaunchActivity")
                .with("schemaUri", schemaUri)
                .with("tabName", tabName)
                .go(context);
        MethodBeat.o(757);
    }

    /**
     * Example: the prefix followed by /Game/Rank?id=7&x gives routePath /Game/Rank and extras id=7
     * and x with an empty value. A URI without the prefix is used whole as the path.
     */
    private static void routeUri(Context context, String schemaUri) {
        MethodBeat.i(758);
        String routePath = schemaUri;
        if (schemaUri.contains("gappopen://app.example")) {
            // The path ends at the first '?' or, if there is none, at the end of the string.
            int toIndex = schemaUri.contains("?") ? schemaUri.indexOf("?") : schemaUri.length();
            routePath = schemaUri.substring("gappopen://app.example".length(), toIndex);
        }
        // Login opens only when no account is signed in; otherwise the link does nothing.
        if (routePath.equals("/User/LoginActivity")) {
            if (!AccountSession.isLoggedIn()) {
                LoginManager.launchNormalLogin(context);
            }
            MethodBeat.o(758);
            return;
        } else if (routePath.equals("/Game/WebViewActivity")) {
            // Takes everything after the first '?' and removes each webview_url= in it; with no
            // '?', indexOf gives -1, so the whole URI is taken.
            String url = schemaUri.substring(schemaUri.indexOf("?") + 1).replace("webview_url=", "");
            if (!isGamePage(url)) {
                MethodBeat.o(758);
                return;
            }
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.url = url;
            AppUtils.openActivity(context, options);
            MethodBeat.o(758);
            return;
        }
        IRouter request = Router.build(routePath);
        if (schemaUri.contains("?")) {
            String queryString = schemaUri.substring(schemaUri.indexOf("?") + 1);
            String[] parts = queryString.split("&");
            for (String part : parts) {
                String[] items = part.split("=");
                String value = items.length > 1 ? items[1] : "";
                // A webview_url value outside the game origin cancels the whole route, not just
                // that pair. Each pair keeps only the text between its first and second '='.
                if (Const.WEBVIEW_URL.equals(items[0]) && !isGamePage(value)) {
                    MethodBeat.o(758);
                    return;
                }
                request.with(items[0], value);
            }
        }
        request.go(context);
        MethodBeat.o(758);
    }

    /**
     * Only pages of the game server's own origin open in the app's web views.
     */
    private static boolean isGamePage(String url) {
        Uri page = Uri.parse(url);
        Uri game = Uri.parse(GameApi.LOGIN_URL);
        // Path and query are ignored. A URL with no scheme or authority passes only if LOGIN_URL
        // also lacks it, because TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(page.getScheme(), game.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), game.getEncodedAuthority());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
