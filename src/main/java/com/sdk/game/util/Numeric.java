/*
 * Lenient int parsing that turns any failure into a default the caller chooses.
 */
package com.sdk.game.util;

public class Numeric {
    /**
     * Parses a decimal int, giving defaultValue for null or unparsable text.
     */
    public static int convertToNumber(String str, int defaultValue) {
        try {
            // trim lets " 42 " parse as 42. A null str or an overflowing "2147483648" throws
            // inside the try and gives the default.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
