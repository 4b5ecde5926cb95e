/*
 * Paging state; getOrderList sends only pageIndex and pageSize from it.
 */
package com.branomex.finance.service.models;

/**
 * 分页信息
 */
public class Page {
  public int pageIndex;   // 页码(从1开始)
  public int pageSize;
  public int totalCount;
  public int totalPage;
}
