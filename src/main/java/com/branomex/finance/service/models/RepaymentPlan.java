package com.branomex.finance.service.models;

/**
 * 还款计划
 */
public class RepaymentPlan {
  public int planNum;               // 期数
  public String repaymentDay;       // yyyyMMdd
  public long repaymentAmount;      // 分
  public long repaymentPrincipal;   // 分
  public long repaymentInterest;    // 分
}
