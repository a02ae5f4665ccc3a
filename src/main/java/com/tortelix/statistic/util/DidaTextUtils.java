package com.tortelix.statistic.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type: mobile numbers, passwords, ID card numbers; and a file's extension.
 */
public class DidaTextUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECKS = "10X98765432";

    private DidaTextUtils() {
    }

    /**
     * 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNo(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * 6 to 16 characters.
     */
    public static boolean isValidPassword(String text) {
        return text != null && text.length() >= 6 && text.length() <= 16;
    }

    /**
     * A 15-digit number, or 17 digits and a check character that matches the weighted sum of the
     * 17 digits.
     */
    public static boolean isIdCard(String text) {
        if (text == null) {
            return false;
        }
        if (ID_CARD_15.matcher(text).matches()) {
            return true;
        }
        if (!ID_CARD_18.matcher(text).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(text.charAt(17)) == ID_CARD_CHECKS.charAt(sum % 11);
    }

    /**
     * The text after the last dot of the file name, e.g. "jpg"; empty when there is none.
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
