package com.wellano.app.ddservice.utils;

public class ValidateUtil {

    /**
     * 11 digits starting with 1 and a second digit of 3-9.
     */
    public static boolean checkMobileNumber(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean checkPwd(String pwd) {
        // 6 to 16 characters of any kind.
        return checkLength(pwd, 6, 16);
    }

    /**
     * Length in characters, both bounds included.
     */
    public static boolean checkLength(String str, int min, int max) {
        return str.length() >= min && str.length() <= max;
    }

    public static boolean isNumber(String str) {
        // ASCII digits only and at least one, so an empty string fails.
        return str.matches("^[0-9]+$");
    }
}
