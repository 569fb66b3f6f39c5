/*
 * Callback pair that receives a request's result or error message as text.
 */
package com.soldelor.stationbox.adapters;

public interface ReqCallBack<T> {
    void onReqSuccess(String result);
    void onReqFailed(String errorMsg);
}
