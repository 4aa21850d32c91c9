/*
 * Callback pair that reports a request's typed result or its error message.
 */
package com.ralrorix.bell.widgets.MyOkhttp;

/**
 * 类描述：网络请求回调
 */

public interface ReqCallBack<T> {
    void onReqSuccess(T result);
    void onReqFailed(String errorMsg);
}
