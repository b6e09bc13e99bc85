/*
 * Case-insensitive membership test: it returns true at the first array element that equals element
 * ignoring case, otherwise false.
 */
package com.dalravex.smarthome.utils;

public class ArrayUtil {
    public static Boolean contains(String[] sd, String element) {
        Boolean ret = false;
        for (int i = 0; i < sd.length; i++) {
            if (sd[i].equalsIgnoreCase(element)) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
