/*
 * Describes one third-party login option with string id, name and used flag, plus an icon whose
 * URI goes straight to a BitmapLoader owned by this object.
 */
package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.android.BitmapLoader;

/**
 * 第三方登录方式
 */
public class ThirdLogin {
    private String id = "";
    private String name = "";
    private String used = "";
    private final BitmapLoader iconLoader = new BitmapLoader();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        // The icon string is not kept in a field here; it only reaches the loader through setUri.
        iconLoader.setUri(icon);
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * 图标的加载器，设置图标地址时开始加载
     */
    public BitmapLoader getIconLoader() {
        return iconLoader;
    }
}
