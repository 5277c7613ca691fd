/*
 * Checks whether a string is a non-negative amount with at most nine integer and two decimal
 * digits.
 */
package com.talraria.talraria.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    final static Pattern pattern = Pattern.compile("^(\\d{0,9})(\\.\\d{0,2})?$");

    /**
     * 验证金额是否合法
     * 最多9位整数、最多2位小数的非负数
     */
    public static boolean isMoney(String money) {
        return pattern.matcher(money).matches();
    }
}
