package com.game.sdk.util;

/**
 * Input rules: account and password are 6 to 16 letters or digits; a mobile is 11 digits
 * starting with 1.
 */
public class StringValidator {
    /**
     * matches() needs the whole string to fit, so no anchors are needed. "abc12" (5 characters)
     * fails; "abcdef" passes.
     */
    private static final String ACCOUNT_REGEX = "[A-Za-z0-9]{6,16}";
    private static final String PASSWORD_REGEX = "[A-Za-z0-9]{6,16}";
    /**
     * The number must be "1" followed by exactly ten digits, 11 digits in all.
     */
    private static final String MOBILE_REGEX = "1[0-9]{10}";

    public static boolean isValidAccount(String account) {
        return account != null && account.matches(ACCOUNT_REGEX);
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.matches(PASSWORD_REGEX);
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches(MOBILE_REGEX);
    }
}
