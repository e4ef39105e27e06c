/*
 * Holds a visitor account as two strings, account and psd, both "" until set; the setters store
 * whatever they receive.
 */
package com.mg.usercentersdk.platform.model;

/**
 * 游客账号
 */
public class VisitorInfo {
    private String account = "";
    private String psd = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }
}
