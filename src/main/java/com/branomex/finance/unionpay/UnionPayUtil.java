/*
 * Holds UnionPay constants: a pay request id offset from a zero base, plus the success and
 * processing return-code strings.
 */
package com.branomex.finance.unionpay;

public class UnionPayUtil {
    /**
     * 基本和基础偏移量
     */
    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    /**
     * 成功请求
     */
    public static final String RET_CODE_SUCCESS = "0000";
    /**
     * 处理请求
     */
    public static final String RET_CODE_PROCESS = "2008";
}
