/*
 * Checks text with a regular expression; \d matches only ASCII 0 to 9 by default.
 */
package com.sdk.game.util;

public class MiscUtil {
    /**
     * True for a non-empty string of decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }
}
