// Stand-in for the sign-in and account SDK: a result with its code, 0 for success.
package com.norvarel.open.biz.login.repository;

public class ApiResult<T> {

    public final int code;
    public final T data;

    public ApiResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
