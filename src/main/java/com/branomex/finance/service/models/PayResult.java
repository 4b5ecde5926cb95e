/*
 * Payment data returned by both doPay and doLianLianPay.
 */
package com.branomex.finance.service.models;

/**
 * 下单支付的结果
 */
public class PayResult {
  public String payCode;  // 交给支付SDK的支付信息
}
