// Stand-in for the web runtime SDK (com.norvarel.qu.open): its intent keys.
package com.norvarel.qu.open;

public class Const {

    public static final String WEBVIEW_URL = "webview_url";

    /**
     * The action of the app's web page activity, which AppUtils opens.
     */
    public static final String ACTION_WEB_PAGE = "com.norvarel.qu.open.action.WEB_PAGE";
}
