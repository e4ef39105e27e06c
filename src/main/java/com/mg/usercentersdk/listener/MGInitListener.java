package com.mg.usercentersdk.listener;

/**
 * SDK初始化监听
 */
public interface MGInitListener extends MGBaseListener {


}
