/*
 * Shared constants: string keys and integer codes naming which SDK function is requested, such as
 * login variants, register, pay, quit or logout, plus string keys for payment parameters.
 */
package com.mg.usercentersdk.util;

public class FunctionConfig {
    public static final String FUNCTION_CODE = "function_code";
    public static final String FUNCTION_CODE_LISTENER = "listener";
    public static final String FUNCTION_URL = "function_URL";
    public static final int FUNCTION_CODE_LOGIN = 0x10001;
    public static final int FUNCTION_CODE_REGISTER = 0x10002;
    public static final int FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN = 0x10003;
    public static final int FUNCTION_CODE_PAY = 0x10004;
    public static final int FUNCTION_CODE_URL = 0x10005;
    public static final int FUNCTION_CODE_AUTO_LOGIN = 0x10006;
    /**
     * Codes are hexadecimal and only need to be distinct: QUIT is 0x10008 although it is declared
     * before SERVICE at 0x10007.
     */
    public static final int FUNCTION_CODE_QUIT = 0x10008;
    public static final int FUNCTION_CODE_SERVICE = 0x10007;
    public static final int FUNCTION_CODE_VISITOR_LOGIN = 0x10009;
    /**
     * 0x10010 directly follows 0x10009 here, so the hex values 0x1000A to 0x1000F are not used by
     * any code.
     */
    public static final int FUNCTION_CODE_FACEBOOK_LOGIN = 0x10010;
    public static final int FUNCTION_CODE_GOOGLE_LOGIN = 0x10011;
    public static final int FUNCTION_CODE_GOOGLE_VISITORDIALOG = 0x10012;
    public static final int FUNCTION_CODE_GOOGLE_ACCOUNTINFODIALOG = 0x10013;
    public static final int FUNCTION_CODE_GOOGLE_THIRDPARTYDIALOG = 0x10014;
    public static final int FUNCTION_CODE_GOOGLE_CLOSEFLOATINGBARDIALOG = 0x10015;
    public static final int FUNCTION_CODE_FACEBOOK_LOGOUT = 0x10016;
    public static final int FUNCTION_CODE_GOOGLE_LOGOUT = 0x10017;
    public static final int FUNCTION_CODE_ANTIADDITION = 0x10018;

    /**
     * pay param key
     */
    public static final String PAY_PRODUCT = "product";
    public static final String PAY_PRODUCT_DESC = "productdesc";
    public static final String PAY_PRODUCT_ID = "productId";
    /**
     * The text of the amount key is "mount", so code that stores or reads the amount should use
     * this constant rather than a literal "amount".
     */
    public static final String PAY_AMOUNT = "mount";
    public static final String PAY_RATE = "rate";
    public static final String PAY_ACCOUNT = "account";
}
