package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

/**
 * 异步方法执行结果。
 *
 */
public class IAsyncResult {
    /**
     * 错误。
     */
    protected AsyncError Error = null;

    /**
     * 获取错误。
     * @return 错误。
     */
    public AsyncError getError() {
        return Error;
    }

    /**
     * 设置错误。
     * @param error 错误。
     */
    public void setError(AsyncError error) {
        Error = error;
    }

    /**
     * 获取是否完成。
     * @return 是否完成。
     */
    public boolean getIsCompleted() { return (Error == null); }
}
