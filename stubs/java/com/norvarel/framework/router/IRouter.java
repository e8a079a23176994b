// Stand-in for the maker's framework (com.norvarel.framework): one routing request.
package com.norvarel.framework.router;

import android.content.Context;

public interface IRouter {

    IRouter with(String key, String value);

    void go(Context context);
}
