/*
 * Finds the next free positive number among numeric strings, given either as a plain list or under
 * the "name" key of maps. Both public methods parse each entry with Integer.parseInt, which throws
 * on non-numeric text, and track the maximum starting from 1. An empty list gives 1.
 */
package com.dalravex.smarthome.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalculationUtils {
    
    public static int getDifferenceValue(List<String> object){
        int ret = 1;
        if (object.size() != 0) {
            // Holds the list's monitor while reading, which excludes only other code that locks
            // the same list.
            synchronized(object) {
                int max = 1;
                List<Integer> vs = new ArrayList<Integer>();
                for (int i = 0; i < object.size(); i++) {
                    int value = Integer.parseInt(object.get(i));
                    if (value >= max) {
                        max = value;
                    }
                    vs.add(value);
                }

                ret = getvalue(max, vs);
            }
        }
        
        return ret;
    }

    public static int getDifferenceValue2(List<HashMap<String, Object>> object){
        int ret = 1;
        if (object.size() != 0) {
            int max = 1;
            List<Integer> vs = new ArrayList<Integer>();
            
            synchronized(object) {
                for (int i = 0; i < object.size(); i++) {
                    int value = Integer.parseInt(object.get(i).get("name").toString());
                    if (value >= max) {
                        max = value;
                    }
                    vs.add(value);
                }

                ret = getvalue(max, vs);
            }
        }
        
        return ret;
    }
    
    // Smallest value from 1 below max that is not used yet, otherwise max + 1
    private static int getvalue(int max, List<Integer> vs) {
        // For [1, 2, 4], max is 4 and 3 is missing, so the result is 3. For [1, 2, 3] there is no
        // gap, so the result is 4. For [0], max stays 1, the loop never runs, and the result is 2.
        for (int i = 1; i < max; i++) {
            if (!vs.contains(i)) {
                return i;
            }
        }
        return max + 1;
    }
}
