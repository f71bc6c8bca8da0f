/*
 * Reports whether a list is non-null and holds at least one element.
 */
package com.calsalio.rainbow.utils;

import java.util.List;

public class ListUtils {
    public static boolean isNotEmpty(List list){
        return list != null && list.size() > 0;
    }
}
