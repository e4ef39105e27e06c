/*
 * Builds the server endpoint addresses the SDK calls, each by joining one shared host with a fixed
 * path. The host is read from the mg.usercenter.host system property when the class is first
 * initialized, and the built-in default is used if the property is absent. The property must
 * therefore be set before any method here is first used, because later changes are not seen. Every
 * method except BubbleUrl formats its string again on each call, and the class holds no other
 * state.
 */
package com.mg.usercentersdk.assi;

/**
 * 常量。
 *
 */
public class UrlInvariant {
    /**
     * 前台域名；系统属性 mg.usercenter.host 可指向其他服务器。
     */
    private static String Host = System.getProperty("mg.usercenter.host", "https://api.usercenter.example");

    /**
     * API初始化。
     * @return API初始化。
     */
    public static String InitUrl() {
        // With host H the result is H/init. The host is used exactly as given, so a trailing slash
        // in the property would produce H//init.
        return String.format("%s/init", Host);
    }

    /**
     * 市场化初始化。
     * @return 市场化初始化。
     */
    public static String InitMakertUrl() {
        return String.format("%s/initmarketing", Host);
    }

    /**
     * API初始化。
     * @return API初始化。
     */
    public static String InitCidUrl() {
        return String.format("%s/initcid", Host);
    }

    /**
     * 更新虚拟资产列表通知。
     * @return 更新虚拟资产列表通知。
     */
    public static String UpdateAssetsUrl() {
        return String.format("%s/assets", Host);
    }

    /**
     * GetOrderStatus
     * @return GetOrderStatus。
     */
    public static String GetOrderStatus() {
        // The returned address carries no query string.
        return String.format("%s/order/statusAjax1", Host);
    }

    /**
     * 获取道具信息。
     * @return 获取道具信息。
     */
    public static String GetQueryOrderUrl() {
        // Unlike the other paths, this one ends in a slash, so any text a caller appends follows
        // directly after checkout/.
        return String.format("%s/checkout/", Host);
    }

    /**
     * 请求商品的使用权。
     * @return 请求商品的使用权。
     */
    public static String UseAssetUrl() {
        return String.format("%s/asset/use", Host);
    }

    /**
     * 更新广告奖励通知。
     * @return 更新广告奖励通知。
     */
    public static String UpdateAdRewardsUrl() {
        return String.format("%s/rewards", Host);
    }

    /**
     * 获取广告奖励。
     * @return 获取广告奖励。
     */
    public static String GetAdRewardUrl() {
        return String.format("%s/reward/get", Host);
    }

    /**
     * 获取广告信息。
     * @return 获取广告信息。
     */
    public static String GetAdUrl() {
        // GetAdUrl, ShowAdUrl, ClickAdUrl, BackscreenAdUrl, GetAdTasksUrl and
        // UpdateAdTaskStatusUrl all sit under ad1_1, while ScanTasksUrl and JifenTasksUrl sit
        // under ad. Because each method spells out its own prefix, a prefix change has to be made
        // in each method separately.
        return String.format("%s/ad1_1/index", Host);
    }

    /**
     * 展示广告。
     * @return 展示广告。
     */
    public static String ShowAdUrl() {
        return String.format("%s/ad1_1/show", Host);
    }

    /**
     * 点击广告。
     * @return 点击广告。
     */
    public static String ClickAdUrl() {
        return String.format("%s/ad1_1/click", Host);
    }

    /**
     * 返回界面，刷新广告。
     * @return 返回界面，刷新广告。
     */
    public static String BackscreenAdUrl() {
        return String.format("%s/ad1_1/backscreen", Host);
    }

    /**
     * 扫码获取积分任务列表。
     * @return 扫码获取积分任务列表。
     */
    public static String ScanTasksUrl() {
        return String.format("%s/ad/scantasks", Host);
    }

    /**
     * 获取积分任务列表。
     * @return 获取积分任务列表。
     */
    public static String JifenTasksUrl() {
        return String.format("%s/ad/tasks", Host);
    }

    /**
     * 获取广告专属任务列表。
     * @return 获取广告专属任务列表。
     */
    public static String GetAdTasksUrl() {
        return String.format("%s/ad1_1/tasks", Host);
    }

    /**
     * 更新广告任务状态。
     * @return 更新广告任务状态。
     */
    public static String UpdateAdTaskStatusUrl() {
        return String.format("%s/ad1_1/install", Host);
    }

    /**
     * 获取用户信息。
     * @return 用户信息。
     */
    public static String GetUserProfileUrl() {
        return String.format("%s/user/current", Host);
    }

    /**
     * 请求登录。
     * @return 请求登录信息。
     */
    public static String SignInUrl() {
        return String.format("%s/user/signin", Host);
    }

    /**
     * 请求智机登录。
     * @return 请求智机登录信息。
     */
    public static String ZhijiSignInUrl() {
        return String.format("%s/user/quwplogin", Host);
    }

    /**
     * 请求注销登录。
     * @return 请求注销登录信息。
     */
    public static String SignOutUrl() {
        return String.format("%s/user/signout", Host);
    }

    /**
     * 普通注册。
     * @return 注册信息。
     */
    public static String NormalSignUpUrl() {
        return String.format("%s/user/normalsignup", Host);
    }

    /**
     * 手机快速注册。
     * @return 注册信息。
     */
    public static String PhoneSignUpUrl() {
        return String.format("%s/user/phonesignup", Host);
    }

    /**
     * 获取手机注册验证码。
     * @return 验证码。
     */
    public static String GetCodeUrl() {
        return String.format("%s/user/getcode", Host);
    }

    /**
     * 微软支付。
     * @return 微软支付。
     */
    public static String UploadMSPayUrl() {
        return String.format("%s/microsoft/pay", Host);
    }

    /**
     * 获取支付方式。
     * @return 获取支付方式。
     */
    public static String GetPayMethods() {
        return String.format("%s/store/getGoodsPay", Host);
    }

    /**
     * 获取新账号。
     * @return 获取新账号。
     */
    public static String GetNewAccount() {
        return String.format("%s/user/getNewAccount", Host);
    }

    /*
    绑定手机获取验证码接口
     */
    public static String GetCodeInBindPhone(){
        // The two verification-code paths have different shapes: the phone path uses
        // sendIdentiCode/bind, and the email path uses sendIdentiEmail/bindEmailSave.
        return String.format("%s/user/sendIdentiCode/bind",Host);
        }
     /*
    绑定邮箱获取验证码接口
     */
     public static String GetCodeInBindEmail(){
         return String.format("%s/user/sendIdentiEmail/bindEmailSave",Host);
     }
    /*
    绑定手机并登录
     */
    public static String BindPhoneAndSignIn(){return String.format("%s/user/bindTelSDK",Host);}
    /*
    绑定邮箱并登录
     */
    public static String BindEmailAndSignIn(){return String.format("%s/user/bindEmailSaveSDK",Host);}
    /*
     * 获取智机链接地址。
     */
    public static String GetZhijiUrl() {return String.format("%s/user/getthirdloginurl", Host); }
    /*
    上传日志
     */
    public static String LogUrl() {return String.format("%s/error/debug",Host);}
    /*
       游戏评论。
       */
    public static String RatingReviewUrl() {return String.format("%s/user/ratingReview",Host);}
    /*
    判断该渠道是否需要弹出游戏评论窗口
     */
    public static String IsRatingReviewUrl() {return String.format("%s/user/isRatingReview",Host);}
    /*
       判断该渠道是否需要注册窗口
       */
    public static String AllowRegisterUrl() {
        return String.format("%s/user/allowRegister", Host);
    }

    /**
     * 用户协议。
     *
     * @return 用户协议。
     */
    public static String UserAgreementUrl() {
        return String.format("%s/privacy/user", Host);
    }
    /**
     * 三方登录url.
     * @return 三方登录url.
     */
    public static String ThirdUrl() {
        // This is the only address here with a fixed query string, flag=1. A caller adding more
        // parameters must join them with an ampersand rather than a question mark.
        return String.format("%s/thirdlogin/index?flag=1", Host);
    }
    /**
     * 三方登录
     * @return 三方登录。
     */
    public static String ThirdLoginUrl() {
        return String.format("%s/thirdlogin/login", Host);
    }
    /**
     * 是否有防沉迷。
     */
    public static String IsAntiUrl(){
        // IsAntiUrl, HolidayUrl and AntiAdditionUrl share the user/certification prefix and differ
        // only in their suffix: status, time, or none.
        return String.format("%s/user/certificationstatus", Host);
    }
    /**
     * 节假日判断
     */
    public static String HolidayUrl(){
        return String.format("%s/user/certificationtime", Host);
    }
    /**
     * 防沉迷信息提交
     */
    public static String AntiAdditionUrl(){
        return String.format("%s/user/certification", Host);
    }

    /**
     * 客服地址模板，%s 为 token。
     */
    public static String BubbleUrl() {
        // This address is not built from Host, so the system property has no effect on it. The
        // result is a format template whose single %s must be filled with a token, for example
        // String.format(BubbleUrl(), token).
        return "https://support.usercenter.example/csd/index?token=%s";
    }
}
