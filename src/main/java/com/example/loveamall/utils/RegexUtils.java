/*
 * Accepts exactly 11 digits, a 1 followed by 3 to 9; null fails.
 */
package com.example.loveamall.utils;

public class RegexUtils {

    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
