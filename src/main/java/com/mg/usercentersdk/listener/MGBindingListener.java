package com.mg.usercentersdk.listener;

/**
 * 绑定结果监听
 */
public interface MGBindingListener extends MGBaseListener {

}
