/*
 * One page of orders, the payload of the getOrderList reply.
 */
package com.branomex.finance.service.models;

import java.util.ArrayList;

/**
 * 一页账单
 */
public class Pager {
  public Page page;
  public ArrayList<Order> orderList;
}
