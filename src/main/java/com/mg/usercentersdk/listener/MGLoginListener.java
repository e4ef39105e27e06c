package com.mg.usercentersdk.listener;

/**
 * 登录结果监听
 */
public interface MGLoginListener extends MGBaseListener {

}
