/*
 * Turns XML elements from server responses into updates of the shared MGSdkPlatform singleton and
 * into AsyncResult values for callers. Most parsers pick child elements with XmlElementSelector
 * and copy attribute or text values into the app, user, visitor or anti-addiction records held by
 * the platform. They then return a result with a null error; only the exact "success" or "True"
 * checks and the errCode parse build an AsyncError. ParseInitialize is the main entry: it fills
 * AppInfo step by step, hands the user, asset, privacy and config parts to the other parsers, and
 * marks the app initialized only after all of them finish. Numeric text that fails to parse is
 * caught in some places (player level, errCode, OtherPayment) and propagates in others.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.model.VisitorInfo;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.mix.XmlElementSelector;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Xml解释器。
 * 负责将服务器返回的xml与本地类相关联，同时也解释相关异常。
 *
 */
public class XmlParser {
    /**
     * 初始化信息。
     *
     * @param ele 初始化信息。
     * @return 初始化信息。
     */
    public static InitAsyncResult ParseInitialize(Element ele) {
        // This result is returned unchanged at the end, with no error set. A step that fails
        // throws out of the method instead, so setIsInitialized(true) is never reached.
        InitAsyncResult ret = new InitAsyncResult();
        XmlElementSelector selector = new XmlElementSelector(ele);


        // Token
        Element tokenElem = selector.selectSingleElement("Token");
        String token = tokenElem.getAttribute("Id");
        // APP
        Element appElem = selector.selectSingleElement("App");

        // Values are written into the AppInfo held by the platform rather than into the returned
        // result.
        AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
        appInfo.setToken(token);
        appInfo.setName(EncryptUtil.decodeFromUrlEncodeString(appElem.getAttribute("Name")));
        appInfo.setVersion(appElem.getAttribute("Version"));
        // The app id is trimmed, the version is stored as is, and the name is URL-decoded before
        // it is stored.
        appInfo.setId(appElem.getAttribute("AppId").trim());

        int playerLevel = 0;
        // Any exception here, such as from non-numeric text or a missing PlayerLevel, falls back
        // to level 0, so this value never stops initialization.
        try {
            playerLevel = Integer.parseInt(selector.selectSingleElement("PlayerLevel").getTextContent());
        } catch (Exception e) {
            playerLevel = 0;
        }
        appInfo.setPlayerLevel(playerLevel);

        // User
        Element userElem = selector.selectSingleElement("User");
        // The user part goes through ParseUserInfo, which also re-saves the stored account. A
        // blank id or token there leaves the user untouched, but initialization continues.
        ParseUserInfo(userElem);

        //======================================================================
        // 认证系统
        //======================================================================

        Element authenticationElem = selector.selectSingleElement("Authentication");
        appInfo.setAuthenticationUri(authenticationElem.getAttribute("Url"));

        //==================================================================
        // 支付
        //==================================================================

        Element paymentEle = selector.selectSingleElement("Payment");
        appInfo.setCurrency(paymentEle.getAttribute("Currency"));
        appInfo.setStoreUri(paymentEle.getAttribute("Url"));

        //==================================================================
        // 推广
        //==================================================================

        Element promotionElem = selector.selectSingleElement("Promotion");
        appInfo.setIntegralWallUri(promotionElem.getAttribute("Url"));

        //======================================================================
        // 虚拟资产
        //======================================================================
        Element assetsElem = selector.selectSingleElement("Assets");
        // Passing true sends the parsed assets to the original asset list rather than the other
        // list.
        AsyncResult payRet = ParsePayResults(assetsElem, true);
        // The notify below runs only when the original asset list is non-empty and getSingleGame()
        // equals the string "true" exactly, so values such as "True" or "1" skip it.
        if (payRet.getIsCompleted()) {
            ArrayList<AssetsInfo> assetsInfos = MGSdkPlatform.getInstance().getAppInfo().getOrgAssetsInfoList();
            if (assetsInfos.size() > 0 &&
                    MGSdkPlatform.getInstance().getAppInfo().getSingleGame().equals("true")) {
                // 通知支付界面，更新虚拟的资产列表
                PaymentView.AssetsChangeNotify(assetsInfos);
            }
        }


        Element rewardsElement = selector.selectSingleElement("Rewards");
        ParseRewards(rewardsElement);

        //
        // DEBUG开关
        //
        Element debugElem = selector.selectSingleElement("Debug");
        String debugMode = debugElem.getTextContent();
        appInfo.setDebug(debugMode);

        //
        //第三方登录列表
        //
        appInfo.getLstThirdLogin().clear();
        ArrayList<Element> thirdLogins = null;
        Element thirdLoginListElement = selector.selectSingleElement("ThirdLoginList");

        // When ThirdLoginList is absent, the login list stays empty after the clear above.
        if (thirdLoginListElement != null) {
            thirdLogins = new XmlElementSelector(thirdLoginListElement).selectElements("ThirdLoginList.ThirdLogin");
        }

        if (thirdLogins != null) {
            selector.selectSingleElement("ThirdLoginList");
            for (Element item : thirdLogins) {
                // Any entry whose Id contains Microsoft as a substring is left out of the list.
                if (item.getAttribute("Id").contains("Microsoft")) {
                    continue;
                }
                ThirdLogin info = new ThirdLogin();
                info.setId(item.getAttribute("Id"));
                info.setIcon(item.getAttribute("Icon"));
                info.setUsed(item.getAttribute("Used"));
                // The display name comes from the element text, while the id, icon and used flag
                // come from attributes.
                info.setName(item.getTextContent());
                appInfo.getLstThirdLogin().add(info);
            }
        }

        //
        //剩余积分墙设置
        //
        Element surplusEquityEle = selector.selectSingleElement("GoogleAdURI");
        String surplusEquity = surplusEquityEle.getTextContent();
        appInfo.setGoogleAdURI(surplusEquity);

        Element DisplayCustomerCenterEle = selector.selectSingleElement("DisplayCustomerCenter");
        String DisplayCustomerCenter = DisplayCustomerCenterEle.getTextContent();
        appInfo.setDisplayCustomerCenter(DisplayCustomerCenter);

        // Privacy runs after the Token has been stored, because its fallback URL appends
        // appInfo.getToken().
        ParsePrivacy(selector.selectSingleElement("Privacy"));
        ParseConfig(selector.selectSingleElement("Config"));
        // This is set last, so it stays unset if any earlier step throws.
        appInfo.setIsInitialized(true);
        return ret;
    }

    private static AsyncResult ParseConfig(Element element) {
        // Reads Config/AntiAddiction/OpenAndroid. An empty value leaves AntiAddictionOpenAndroid
        // as it was, while non-numeric text throws NumberFormatException out through
        // ParseInitialize.
        XmlElementSelector xmlElementSelector = new XmlElementSelector(element);
        Element e = xmlElementSelector.selectSingleElement("AntiAddiction");
        XmlElementSelector antiElementSelector = new XmlElementSelector(e);
        Element openAndroidE = antiElementSelector.selectSingleElement("OpenAndroid");
        String openAndroid = openAndroidE.getTextContent();
        if (StringUtil.isNullOrEmpty(openAndroid) == false) {
            MGSdkPlatform.getInstance().AntiAddictionOpenAndroid = Integer.parseInt(openAndroid);
        }
        return new AsyncResult<>(null);
    }

    /**
     * 用户信息。
     *
     * @param element 用户信息。
     * @return 用户信息。
     */
    public static AsyncResult ParseUserInfo(Element element) {
        XmlElementSelector elementSelector = new XmlElementSelector(element);
        String id = elementSelector.selectSingleElement("Id").getTextContent();
        String token = elementSelector.selectSingleElement("Token").getTextContent();

        // A blank id or token returns early with no error, without touching UserInfo or the saved
        // account.
        if (StringUtil.isNullOrWhiteSpace(id) || StringUtil.isNullOrWhiteSpace(token)) {
            return new AsyncResult<>(null);
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case. A missing attribute
        // is read by getAttribute as an empty string and therefore counts as false.
        boolean bindPhone = Boolean.parseBoolean(element.getAttribute("BindPhone"));
        boolean bindEmail = Boolean.parseBoolean(element.getAttribute("BindEmail"));
        boolean pwProtected = Boolean.parseBoolean(element.getAttribute("PasswordProtected"));

        // 缺少 AccountFull 时退回使用 Account
        String accountFull = !StringUtil.isNullOrEmpty(element.getAttribute("AccountFull")) ?
                element.getAttribute("AccountFull") : element.getAttribute("Account");

        UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
        userInfo.setBindPhone(bindPhone);
        userInfo.setBindEmail(bindEmail);
        userInfo.setPasswordProtected(pwProtected);
        userInfo.setAccount(accountFull);
        userInfo.setId(id);
        userInfo.setToken(token);

        // The user id is set before the save, so the stored account record carries the new id
        // along with the account, password and login type already held by UserInfoApplication.
        UserInfoApplication.getInstance().setUserID(id);
        // 账号修改之后， 重新储存
        MGSdkPlatform.getInstance().getStore().saveAccount(UserInfoApplication.getInstance().getAccountId(),
                UserInfoApplication.getInstance().getPassword(), UserInfoApplication.getInstance().getmLoginType(),
                UserInfoApplication.getInstance().getUserID());


        return new AsyncResult<>(null);
    }
    public static AsyncResult ParseAntiInfo(Element element) {
        XmlElementSelector elementSelector = new XmlElementSelector(element);
        //请求返回结果
        String result = elementSelector.selectSingleElement("result").getTextContent();
        //错误信息
        String errMsg = elementSelector.selectSingleElement("errMsg").getTextContent();
        // Anti-addiction info is updated only when errMsg is blank. In both cases the returned
        // result carries a null error.
        if (StringUtil.isNullOrWhiteSpace(errMsg)) {
            String msg = elementSelector.selectSingleElement("msg").getTextContent();
            int age = 0;
            // msg is parsed as the age, so "18" gives 18. A blank msg gives 0, and other text
            // throws NumberFormatException to the caller.
            if (!StringUtil.isNullOrWhiteSpace(msg)) {
                 age = Integer.parseInt(msg);
             }
            AntiAdditionInfo info = MGSdkPlatform.getInstance().getAntiInfo();
            info.setAntiResult(result);
            info.setAge(age);
        }
        return new AsyncResult<>(null);
    }

    /**
     * 解析是否有防沉迷xml
     * @param element 防沉迷信息。
     * @return 解析结果。
     */
    public static AsyncResult ParseAntiAddition(Element element) {
        XmlElementSelector elementSelector = new XmlElementSelector(element);
        String result = elementSelector.selectSingleElement("result").getTextContent();
        //错误信息
        String errMsg = elementSelector.selectSingleElement("errMsg").getTextContent();
        String msg = elementSelector.selectSingleElement("msg").getTextContent();
        // Unlike ParseAntiInfo, this writes the result and age whether or not errMsg is blank.
        AntiAdditionInfo info = MGSdkPlatform.getInstance().getAntiInfo();
        int age  = 0;
        if (!StringUtil.isNullOrWhiteSpace(msg)) {
            age = Integer.parseInt(msg);
        }
        info.setAntiResult(result);
        info.setAge(age);
        return new AsyncResult<>(null);
    }

    /**
     * 市场化初始化
     *
     * @param element 市场化初始化
     * @return 市场化初始化
     */
    public static InitAsyncResult ParseMarketInitialize(Element element) {
        // The flag is set before the callback, so it stays set even if the callback throws. Any
        // exception is swallowed, and the result always carries a null error.
        try {
            // 标记市场化接口初始化结束
            MGSdkPlatform.getInstance().getAppInfo().setIsMarketInitialized(true);
            onMarketInitialized();
        } catch (Exception e) {
        }
        return new InitAsyncResult(null);
    }

    private static void onMarketInitialized() {

        System.out.println("ParseMarketInitialized");
    }

    public static AsyncResult ParseMarketInitcid(Element element) {
        XmlElementSelector selector = new XmlElementSelector(element);

        String result = selector.selectSingleElement("result").getTextContent();
        String msg = selector.selectSingleElement("msg").getTextContent();

        // "success" must match exactly, including case. Any other value, including an empty one,
        // yields an AsyncError with the server's msg and code 0.
        if ("success".equals(result)) {
            return new AsyncResult<>(null);
        } else {
            // 失败
            return new AsyncResult<>(
                    new AsyncError(msg, 0));
        }


    }

    /**
     * 用户协议
     *
     * @param element 用户协议
     * @return 解析结果
     */
    private static AsyncResult ParsePrivacy(Element element) {
        XmlElementSelector selector = new XmlElementSelector(element);
        String userUrl = selector.selectSingleElement("UserUrl").getTextContent();
        selector.selectSingleElement("PolicyUrl").getTextContent();

        AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
        DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();


        // With a {0} placeholder, for example /privacy/{0} and language en, the privacy URL
        // becomes /privacy/en. The no-language URL becomes /privacy, because /{0} is removed
        // together with its slash.
        if (userUrl.contains("{0}")) {
            String language = deviceInfo.Language;

            String userUrlNoLan = userUrl.replace("/{0}", "");
            appInfo.setPrivacynolanUrl(userUrlNoLan);

            String userAfterUrl = userUrl.replace("{0}", language);

            appInfo.setPrivacyUrl(userAfterUrl);
        } else {
            // Without a placeholder, the token and app key are appended as a query: /privacy/user
            // becomes /privacy/user?token=T&app_key=K. The values are appended without
            // URL-encoding.
            userUrl += "?token=" + appInfo.getToken() + "&app_key=" + appInfo.getAppKey();
            appInfo.setPrivacyUrl(userUrl);
        }


        return new AsyncResult<>(null);
    }

    /**
     * 是否允许注册
     *
     * @param element 是否允许注册
     * @return 是否允许注册
     */
    public static AsyncResult ParseAllowRegister(Element element) {
        XmlElementSelector selector = new XmlElementSelector(element);

        String result = selector.selectSingleElement("result").getTextContent();
        String msg = selector.selectSingleElement("msg").getTextContent();

        // This follows the same rule as ParseMarketInitcid: only an exact "success" counts as
        // allowed.
        if ("success".equals(result)) {
            return new AsyncResult<>(null);
        } else {
            // 失败
            return new AsyncResult<>(
                    new AsyncError(msg, 0));
        }


    }


    public static AsyncResult ParseNewAccount(Element element) {
        XmlElementSelector selector = new XmlElementSelector(element);

        // The account and password go straight into the shared VisitorInfo, with no emptiness
        // check.
        String account = selector.selectSingleElement("Account").getTextContent();
        String password = selector.selectSingleElement("Password").getTextContent();

       VisitorInfo visitorInfo = MGSdkPlatform.getInstance().getVisitorInfo();
        visitorInfo.setAccount(account);
        visitorInfo.setPsd(password);

        return new AsyncResult<>(null);
    }

    public static AsyncResult ParseNewResult(Element element) {
        XmlElementSelector selector = new XmlElementSelector(element);

        String result = selector.selectSingleElement("result").getTextContent();
        String errCode = selector.selectSingleElement("errCode").getTextContent();

        String errMsg = selector.selectSingleElement("errMsg").getTextContent();

        if ("success".equals(result)) {
            return new AsyncResult<>(null);
        } else {
            int code;
            try {
                // An empty errCode maps to code 0, and "12" maps to 12 with type
                // ServerResponseStatusCode. Non-numeric text such as "E1" lands in the catch and
                // produces a generic error without the server message.
                code = !StringUtil.isNullOrEmpty(errCode) ? Integer.parseInt(errCode) : 0;
                return new AsyncResult<>(new AsyncError(errMsg, AsyncError.ErrorType.ServerResponseStatusCode, code));
            } catch (Exception e) {
                e.printStackTrace();
                return new AsyncResult<>(new AsyncError("ParseNewResult():errCode 解析异常"));
            }

        }


    }

    /**
     * 是否成功获取到了手机验证码。
     *
     * @param ele Xml。
     * @return 是否成功获取到了手机验证码。
     */

    public static AsyncResult ParseGetPhoneVerificationCodeResult(Element ele) {
        XmlElementSelector selector = new XmlElementSelector(ele);
        Element resultElem = selector.selectSingleElement("Result");
        String result = resultElem.getTextContent();

        // "True" is compared case-sensitively, so "true" or "TRUE" is reported as a failure.
        if ("True".equals(result)) {
            return new AsyncResult<>(null);
        } else {
            return new AsyncResult<>(new AsyncError("获取手机验证码失败"));
        }
    }

    /**
     * 道具信息。
     *
     * @param ele 道具信息。
     * @return 道具信息。
     */
    public static OneGoodModeAsyncResult ParsePaymethod(Element ele) {
        XmlElementSelector selector = new XmlElementSelector(ele, false);
        String price = selector.selectSingleElement("Goods.Price").getTextContent();
        int otherPaymentNum = 0;

        ArrayList<PayMethodMode> list = new ArrayList<PayMethodMode>();
        ArrayList<Element> payElements = selector.selectElements("List.Pay");
        String otherPaymentUrl = "";
        // Id is read before Num, so if reading Num throws, the URL is kept and the count stays 0.
        // If reading Id throws, both keep their defaults: an empty string and 0.
        try {
            otherPaymentUrl = selector.selectSingleElement("OtherPayment").getAttribute("Id");
            otherPaymentNum = Integer.parseInt(selector.selectSingleElement("OtherPayment").getAttribute("Num"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each Pay element becomes one PayMethodMode, in document order, with four attributes
        // copied. Missing attributes arrive from getAttribute as empty strings.
        for (Element item : payElements) {
            PayMethodMode paymethod = new PayMethodMode();
            paymethod.setIcon(item.getAttribute("Icon"));
            paymethod.setPaymentType(item.getAttribute("PaymentType"));
            paymethod.setPaymentCode(item.getAttribute("PaymentCode"));
            paymethod.setPaymentCountry(item.getAttribute("PaymentCountry"));
            list.add(paymethod);
        }

        // The error slot is null, so this result reports success even when no pay methods were
        // found.
        return new OneGoodModeAsyncResult(list, price, otherPaymentUrl, otherPaymentNum, null);
    }

    /**
     * 商品列表。
     *
     * @param ele 商品列表。
     * @return 商品列表。
     */
    public static AsyncResult ParsePayResults(Element ele, boolean isAssetsOrg) {
        ArrayList<AssetsInfo> result = new ArrayList<AssetsInfo>();

        // A null element leaves both asset lists untouched and still returns a result with no
        // error.
        if (ele == null) {
            return new AsyncResult<>(null);
        }
        // If the selector yields null for the Asset lookup, no list is replaced. Otherwise the new
        // list, even an empty one, replaces the chosen list wholesale.
        ArrayList<Element> assets = new XmlElementSelector(ele).selectElements("Assets.Asset");
        if (assets != null) {
            for (Element item : assets) {
                LogUtil.d(LogUtil.TAG, "Id=" + item.getAttribute("Id"));
                LogUtil.d(LogUtil.TAG, "Comment=" + item.getAttribute("Comment"));

                AssetsInfo assetsInfo = new AssetsInfo();
                assetsInfo.setId(item.getAttribute("Id"));
                assetsInfo.setComment(item.getAttribute("Comment"));

                AssetsInfo.DigitalGoods digitalGoods = assetsInfo.getDigitalGoods();
                NodeList digElements = item.getElementsByTagName("DigitalGoods");
                // Only the first DigitalGoods element is read. getElementsByTagName searches
                // descendants at every depth, not just direct children.
                Element dig = (Element) digElements.item(0);

                digitalGoods.setName(dig.getAttribute("Name"));
                digitalGoods.setTag(dig.getAttribute("Tag"));
                digitalGoods.setCount(dig.getAttribute("Count"));

                result.add(assetsInfo);
            }
            // isAssetsOrg picks the setter: setAssetsInfoListOrg when true, as ParseInitialize
            // passes, and setAssetsInfoList when false.
            if (isAssetsOrg)
                MGSdkPlatform.getInstance().getAppInfo().setAssetsInfoListOrg(result);
            else
                MGSdkPlatform.getInstance().getAppInfo().setAssetsInfoList(result);
        }
        return new AsyncResult<>(null);
    }

    /**
     * 道具购买请求。
     *
     * @param ele 道具购买请求。
     */
    public static AsyncResult ParseRequestAssetUseResult(Element ele) {
        XmlElementSelector selector = new XmlElementSelector(ele);
        Element resultElem = selector.selectSingleElement("Result");
        String result = resultElem.getTextContent();

        // Only an exact "True" succeeds. Anything else becomes a fixed-message AsyncError with no
        // server detail.
        if ("True".equals(result)) {
            return new AsyncResult<>(null);
        } else {
            return new AsyncResult<>(new AsyncError("履行商品交易失败"));
        }
    }
    private static Object ParseAssets(Element element) {
        return null;
    }

    private static Object ParseRewards(Element element) {
        return null;
    }
}
