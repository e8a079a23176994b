// Stand-in for the web runtime SDK (com.norvarel.qu.open): request models.
package com.norvarel.qu.open.api.model;

public class ApiRequest {

    public static class WebViewOptions {
        public String url;
    }
}
