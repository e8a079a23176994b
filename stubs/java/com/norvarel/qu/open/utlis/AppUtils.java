// Stand-in for the web runtime SDK (com.norvarel.qu.open): opens the app's web page activity
// (the one with action Const.ACTION_WEB_PAGE) on a URL.
package com.norvarel.qu.open.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.api.model.ApiRequest;

public class AppUtils {

    public static void openActivity(Context context, ApiRequest.WebViewOptions options) {
        Intent intent = new Intent(Const.ACTION_WEB_PAGE)
                .setPackage(context.getPackageName())
                .putExtra(Const.WEBVIEW_URL, options.url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
