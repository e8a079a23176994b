// Stand-in for the sign-in and account SDK: the answer to one call.
package com.norvarel.open.biz.login.callback;

public interface ApiCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onFailed(Throwable e);
}
