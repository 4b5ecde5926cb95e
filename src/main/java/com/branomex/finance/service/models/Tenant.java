/*
 * Tenant summary returned by getTenantInfo. Its tenementContractId feeds the API parameters of
 * that name, such as getOrderList's.
 */
package com.branomex.finance.service.models;

/**
 * 租客信息
 */
public class Tenant {
  public long tenementContractId;
  /**
   * -1 means there is no unpaid bill, so check it before calling getOrderDetail.
   */
  public long firstOrderId;       // 最早的未付账单, 没有为-1
  public long roomId;
  public String roomName;
  public String userName;
  public String rentalStatusName;
  public int unpayNumber;
  public long paidAmount;         // 分
  public long unpayAmount;        // 分
  public long balance;            // 分
  public long totalYields;        // 分
}
