/*
 * A bill, filled by Gson from getOrderInfo and getOrderDetail and listed inside Pager. Amounts are
 * in fen; StrUtils.formatPrice turns 1250 into 12.50.
 */
package com.branomex.finance.service.models;

/**
 * 账单
 */
public class Order {
  /**
   * The id that getOrderDetail, doPay and paySuccess take as orderId.
   */
  public long orderId;
  public long amount;            // 金额(分)
  public String status;          // PAY|UNPAY|DBL|DUE
  public String statusName;
  public String createAt;        // yyyyMMddHHmmss
  public String payTime;         // yyyyMMddHHmmss, 未支付为null
  public String payWayName;
  public String orderInfo;
  public String sourceName;
  public String roomName;
  public String unitName;
  public String beginDate;       // yyyyMMdd
  public String checkInDate;     // yyyyMMdd
  public int rental;             // 月租金(分)
  public long rentalCount;       // 每期月数
}
