package com.norvarel.open.biz.login.ui;

/**
 * Told the result of a login or bind screen through LoginManager.dispatchResult.
 */
public interface LoginCallback {

    void onResult(Object value);
}
