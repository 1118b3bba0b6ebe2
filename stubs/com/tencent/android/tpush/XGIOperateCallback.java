/*
 * Stand-in for the XG push library (com.tencent.android.tpush), which no registry serves. Only the
 * members the project calls are provided.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
