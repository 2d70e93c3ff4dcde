package com.cydelix.tangmeeting.util;

/**
 * Splits long numbers such as meeting passwords into groups for reading.
 */
public class NumberSplitUtil {
    private static final int GROUP_SIZE = 3;

    private NumberSplitUtil() {
    }

    /**
     * Puts a space after every three characters from the left, e.g. "123456789" gives
     * "123 456 789" and "12345" gives "123 45". Existing whitespace is dropped first; null gives "".
     */
    public static String format(String number) {
        if (number == null) {
            return "";
        }
        String plain = number.replaceAll("\\s", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0) {
                builder.append(' ');
            }
            builder.append(plain.charAt(i));
        }
        return builder.toString();
    }
}
