/*
 * Mutable holder for application settings and session state: keys, channel, URIs, flags, the
 * token, third-party login entries and two asset lists. Most members are plain getters and
 * setters. setToken also derives isTokenValid, and getLstThirdLogin can fill its list on read.
 * List setters store the caller's list itself and list getters return the stored list, so edits
 * made through either side show up in this object.
 */
package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.mix.StringUtil;

import java.util.ArrayList;

public class AppInfo {
    String appKey = "";//Application Key
    private String channelID = "";//Channel ID
    private String singleGame = "";
    String id="";
    String name="";
    String version="";
    /**
     * Unlike the empty-string fields above, token and the URI and string fields below start as
     * null until set.
     */
    String token;
    int playerLevel=0;
    String authenticationUri;
    private String currency;//Currency
    private String storeUri;//Storeuri
    private String integralWallUri;//Integral WallURI
    private String debug;//debug调试
    private String googleAdURI;//Google ad URI
    private String displayCustomerCenter;//客服中心
    private boolean isMarketInitialized;
    private boolean isInitialized;
    private String privacynolanUrl;
    private String privacyUrl;
    /**
     * These start empty, not null, so the getters return a usable list until a setter replaces it.
     */
    private ArrayList<ThirdLogin> lstThirdLogin = new ArrayList<>();
    private ArrayList<AssetsInfo> assetsInfoList = new ArrayList<>();
    private ArrayList<AssetsInfo> assetsInfoListOrg = new ArrayList<>();
    /**
     * Derived in setToken but also settable directly, so it can disagree with token.
     */
    private boolean isTokenValid = false;
    public boolean getIsTokenValid(){
        return isTokenValid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // Validity is the negation of StringUtil.isNullOrEmpty. It is recomputed on every call,
        // which overrides any earlier setIsTokenValid.
        this.isTokenValid = !StringUtil.isNullOrEmpty(token);
    }

    /**
     * Changes only the flag; token keeps its value until the next setToken recomputes validity.
     */
    public void setIsTokenValid(boolean isTokenValid) {
        this.isTokenValid = isTokenValid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }



    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setAuthenticationUri(String uri){
        this.authenticationUri = uri;
    }
    public String getAuthenticationUri(){
        return authenticationUri;
    }
    public void setCurrency(String currency){this.currency=currency;}
    public String getCurrency(){return this.currency;}
    public void setStoreUri(String uri){this.storeUri=uri;}
    public String getStoreUri(){return this.storeUri;}
    public void setIntegralWallUri(String uri){this.integralWallUri=uri;}
    public String getIntegralWallUri(){return this.integralWallUri;}
    public void setDebug(String debug){this.debug=debug;}
    public String getDebug(){return this.debug;}
    public void setGoogleAdURI(String uri){this.googleAdURI=uri;}
    public String getGoogleAdURI(){return this.googleAdURI;}
    public void setDisplayCustomerCenter(String uri){this.displayCustomerCenter=uri;}
    public String getDisplayCustomerCenter(){return this.displayCustomerCenter;}
    public void setIsMarketInitialized(boolean isInitialized){this.isMarketInitialized=isInitialized;}
    public boolean getIsMarketInitialized(){return this.isMarketInitialized;}
    public void setIsInitialized(boolean isInitialized){this.isInitialized=isInitialized;}
    public boolean getIsInitialized(){return this.isInitialized;}

    public void setPrivacynolanUrl(String privacynolanUrl) {this.privacynolanUrl = privacynolanUrl;}
    public String getPrivacynolanUrl() {return privacynolanUrl;}
    public void setPrivacyUrl(String privacyUrl) {this.privacyUrl = privacyUrl;}
    public String getPrivacyUrl() {return privacyUrl;}

    public ArrayList<ThirdLogin> getLstThirdLogin() {
        // With isTestThirdLogin set and the list empty, one fixed entry is added before returning;
        // the list is then non-empty, so later reads add nothing more.
        if((lstThirdLogin==null||lstThirdLogin.size()==0)&&isTestThirdLogin){
            initThirdLogin();
        }
        return lstThirdLogin;
    }
    /**
     * Gate for initThirdLogin in getLstThirdLogin; false by default.
     */
    private boolean isTestThirdLogin = false;
    /**
     * Appends to the current list rather than replacing it, using fixed id, name and icon values
     * and marking the entry used.
     */
    private void initThirdLogin(){
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setId("qq");
        thirdLogin.setName("qq");
        thirdLogin.setIcon("https://pic.baike.soso.com/ugc/baikepic2/17564/20200529165300-1678029171_jpeg_1024_1024_36036.jpg/0");
        thirdLogin.setUsed("true");
        lstThirdLogin.add(thirdLogin);
    }
    /**
     * Stores the given reference; later changes the caller makes show through getLstThirdLogin.
     */
    public void setLstThirdLogin(ArrayList<ThirdLogin> list) {
        this.lstThirdLogin = list;
    }
    public ArrayList<AssetsInfo> getAssetsInfoList() {
        return assetsInfoList;
    }
    /**
     * Returns the list stored by setAssetsInfoListOrg, which is kept separate from the one behind
     * getAssetsInfoList.
     */
    public ArrayList<AssetsInfo> getOrgAssetsInfoList() {
        return assetsInfoListOrg;
    }
    public void setAssetsInfoListOrg(ArrayList<AssetsInfo> assetsInfoList) {
        this.assetsInfoListOrg=assetsInfoList;
    }
    public void setAssetsInfoList(ArrayList<AssetsInfo> assetsInfoList) {
        this.assetsInfoList=assetsInfoList;
    }

    public String getSingleGame() {
        return singleGame;
    }

    public void setSingleGame(String singleGame) {
        this.singleGame = singleGame;
    }
}
