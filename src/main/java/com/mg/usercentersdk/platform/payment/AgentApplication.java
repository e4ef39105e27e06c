/*
 * Keeps a static reference to the Application object, assigned in its constructor, so getInstance
 * returns null until the system has created it.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Application;

/**
 * 应用对象，创建时记为当前实例
 */
public class AgentApplication extends Application {
    private static AgentApplication instance;

    public AgentApplication() {
        instance = this;
    }

    public static AgentApplication getInstance() {
        return instance;
    }
}
