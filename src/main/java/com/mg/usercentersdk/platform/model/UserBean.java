/*
 * Keeps a locally saved account as username, password and a login time in a long, with both
 * strings starting as "".
 */
package com.mg.usercentersdk.platform.model;

/**
 * 本地保存的账号
 */
public class UserBean {
    private String username = "";
    private String password = "";
    private long loginTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Null becomes "", so getPassword never returns null; setUsername has no such guard.
        this.password = password == null ? "" : password;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
