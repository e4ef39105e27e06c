/*
 * Static string checks: null-or-empty and null-or-blank tests, anchored patterns for account name,
 * password, e-mail and mobile number that each return false for null, plus helpers that cut text
 * before a separator and join values.
 */
package com.mg.usercentersdk.util.mix;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    // 账号：字母、数字、下划线
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]+$");
    // 密码：不含空白的可见 ASCII 字符
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");
    /**
     * Example: "a.b@x-y.com" matches; the domain needs at least one dot and a last label of two or
     * more letters, so "a@localhost" fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // 中国大陆手机号
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrWhiteSpace(String s) {
        // trim strips characters up to U+0020, so "\t\n " counts as blank, while a full-width
        // space does not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean checkUserName(String s) {
        return s != null && USER_NAME.matcher(s).matches();
    }

    public static boolean checkPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static boolean checkEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * Needs eleven digits: a 1, then 3 to 9, then nine more, so "13912345678" passes while
     * "12912345678" or a "+86" prefix fails.
     */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /**
     * 分隔符之前的部分，如 "9.1" 取 "9"
     */
    public static String getFirstName(String s, String separator) {
        if (s == null) {
            return "";
        }
        int i = s.indexOf(separator);
        // Example: ("9.1", ".") gives "9"; without the separator the whole string comes back, and
        // an empty separator gives "" because indexOf finds it at 0.
        return i < 0 ? s : s.substring(0, i);
    }

    public static String join(String separator, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Each part goes through StringBuilder.append, so null becomes "null"; join("-", 1,
            // "a") gives "1-a", and no parts give "".
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
