package com.mg.usercentersdk.listener;

/**
 * 基础回调接口
 */
public interface MGBaseListener {
    /**
     * 成功的回调
     */
    void onSuccess(String data);

    /**
     * 失败回调
     */
    void onFailed(String message);
}
