/*
 * Holds the outcome of the initialization call; the one-argument constructor stores the given
 * error, and the no-argument one stores none.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

/**
 * 初始化异步方法执行结果。
 *
 */
public class InitAsyncResult extends AsyncResult {
    /**
     * 实例化。
     */
    public InitAsyncResult() {

    }

    /**
     * 实例化。
     * @param error 错误信息。
     */
    public InitAsyncResult(AsyncError error) {
        Error = error;
    }
}
