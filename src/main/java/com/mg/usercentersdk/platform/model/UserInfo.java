/*
 * Holds a user's account, phone and email binding flags, password-protection flag, id and token.
 * Signed-in status is derived from id alone, and Clear resets every field.
 */
package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.mix.StringUtil;

public class UserInfo {

    /**
     * Starts empty, unlike id and token, which start null.
     */
    private String account="";
    boolean bindPhone;
    boolean bindEmail;
    boolean passwordProtected;
    String id;
    String token;

    /**
     * True once id is non-empty according to StringUtil.isNullOrEmpty; account and token play no
     * part.
     */
    public boolean getIsSignedIn() {
        return StringUtil.isNullOrEmpty(this.id)==false;
    }


    /**
     * Sets account to null rather than its initial empty string, so getAccount can return null
     * after a clear.
     */
    void Clear(){
        account=null;
        bindPhone=false;
        bindEmail=false;
        passwordProtected=false;
        id=null;
        token=null;
    }

    @Override
    public String toString() {
        // Prints every field, the token included, and prints unset fields as null.
        return "UserInformation["
                +"Account="+account
                +",BindPhone="+bindPhone
                +",BindEmail="+bindEmail
                +",PasswordProtected="+passwordProtected
                +",Id="+id
                +",Token="+token
                +"]"
                ;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
    public boolean getBindPhone() {
        return this.bindPhone;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }
    public boolean getBindEmail() {
        return this.bindEmail;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }
    public boolean getPasswordProtected() {
        return this.passwordProtected;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    public String getAccount() {
        return this.account;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return this.id;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public String getToken() {
        return this.token;
    }

}
