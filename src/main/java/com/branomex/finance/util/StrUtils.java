package com.branomex.finance.util;

import java.math.BigDecimal;

/**
 * String helpers for display.
 */
public class StrUtils {

    /**
     * Amount in fen as yuan with two decimals and no unit, e.g. 1250 gives "12.50" and 0 gives
     * "0.00". Callers add "元" or "¥" themselves.
     */
    public static String formatPrice(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
