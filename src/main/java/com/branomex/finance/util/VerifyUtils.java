package com.branomex.finance.util;

import java.math.BigDecimal;

/**
 * Input checks behind EditTextCheckUtil. Each returns "correct" when the text passes, otherwise a
 * code naming the failure; empty or null text gives EditTextCheckUtil.NULL.
 */
public class VerifyUtils {

    private static final String CORRECT = "correct";

    /**
     * 11 digits starting with 1. "mobileError" otherwise.
     */
    public static String checkMobileNO(String mobile) {
        if (isEmpty(mobile)) {
            return EditTextCheckUtil.NULL;
        }
        if (!mobile.matches("1\\d{10}")) {
            return "mobileError";
        }
        return CORRECT;
    }

    /**
     * Letters and digits only, min to max characters. "short1", "long1" or "numAndLetterError"
     * otherwise.
     */
    public static String checkNumAndLetter(String text, int min, int max) {
        if (isEmpty(text)) {
            return EditTextCheckUtil.NULL;
        }
        if (text.length() < min) {
            return "short1";
        }
        if (text.length() > max) {
            return "long1";
        }
        if (!text.matches("[0-9A-Za-z]+")) {
            return "numAndLetterError";
        }
        return CORRECT;
    }

    /**
     * Chinese characters and Latin letters only, min to max characters. "short2", "long2" or
     * "chineseAndEnglishError" otherwise.
     */
    public static String checkChineseAndEnglish(String text, int min, int max) {
        if (isEmpty(text)) {
            return EditTextCheckUtil.NULL;
        }
        if (text.length() < min) {
            return "short2";
        }
        if (text.length() > max) {
            return "long2";
        }
        if (!text.matches("[\\u4e00-\\u9fa5A-Za-z]+")) {
            return "chineseAndEnglishError";
        }
        return CORRECT;
    }

    /**
     * Digits only, min to max digits. "min", "max" or "numError" otherwise.
     */
    public static String checkIntLenth(String text, int min, int max) {
        if (isEmpty(text)) {
            return EditTextCheckUtil.NULL;
        }
        if (!text.matches("\\d+")) {
            return "numError";
        }
        if (text.length() < min) {
            return "min";
        }
        if (text.length() > max) {
            return "max";
        }
        return CORRECT;
    }

    /**
     * Chinese characters only, min to max characters. "short3", "long3" or "chineseError"
     * otherwise.
     */
    public static String checkChinese(String text, int min, int max) {
        if (isEmpty(text)) {
            return EditTextCheckUtil.NULL;
        }
        if (text.length() < min) {
            return "short3";
        }
        if (text.length() > max) {
            return "long3";
        }
        if (!text.matches("[\\u4e00-\\u9fa5]+")) {
            return "chineseError";
        }
        return CORRECT;
    }

    /**
     * An amount above zero with at most two decimals, e.g. "12" or "12.5". "amountError"
     * otherwise.
     */
    public static String checkAmount(String amount) {
        if (isEmpty(amount)) {
            return EditTextCheckUtil.NULL;
        }
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
            return "amountError";
        }
        return CORRECT;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
