/*
 * Static string helper; the private constructor blocks instances.
 */
package com.cydelix.reference.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the items with the separator; a null array gives "".
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // A null separator joins items with nothing between them. A null item is appended as
            // "null", so {"a", null} joined with "," gives "a,null".
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
