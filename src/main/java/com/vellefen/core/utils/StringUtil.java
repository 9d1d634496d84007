/*
 * Treats null and a zero-length string as empty; whitespace counts as content.
 */
package com.vellefen.core.utils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
