// Stand-in for the web runtime SDK (com.norvarel.qu.open): a URL's query as a Bundle.
package com.norvarel.qu.open.single.utils;

import android.net.Uri;
import android.os.Bundle;

public class QueryUtil {

    private final Bundle bundle = new Bundle();

    public static QueryUtil parse(String url) {
        QueryUtil query = new QueryUtil();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            query.bundle.putString(name, uri.getQueryParameter(name));
        }
        return query;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
