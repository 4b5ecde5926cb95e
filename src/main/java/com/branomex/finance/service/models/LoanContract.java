package com.branomex.finance.service.models;

/**
 * 贷款合同
 */
public class LoanContract {
  public String contractCode;  // 贷款编号
  public String applyTime;     // 申请日期 yyyyMMdd
  public long amount;          // 金额(分)
  public String periodType;    // DAY|WEEK|MONTH|YEAR
  public int periodNum;        // 期数
}
