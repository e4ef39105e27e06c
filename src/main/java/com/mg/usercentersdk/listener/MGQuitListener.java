package com.mg.usercentersdk.listener;

/**
 * 退出监听
 */
public interface MGQuitListener extends MGBaseListener {

}
