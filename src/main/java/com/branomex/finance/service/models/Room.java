/*
 * Rented room, the payload of getBindRoomInfo and getRoomInfo. Money fields are in fen and dates
 * are yyyyMMdd strings. It is Serializable, so every field must stay serializable.
 */
package com.branomex.finance.service.models;

import java.io.Serializable;

/**
 * 租房信息
 */
public class Room implements Serializable {
  /**
   * Fixed so that serialized rooms stay readable after a recompile. Change it only when a field
   * change breaks compatibility.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The id that bindRoom sends as roomId.
   */
  public long roomId;
  public String isBind;              // "1"已绑定
  public String unitName;
  public String roomName;
  public long rental;                // 月租金(分)
  public int orderDate;              // 每月交租日
  public String userIDCard;
  public String ownerMobile;
  public String ownerName;
  public String address;
  public String rentalStatusName;
  public String endDate;             // yyyyMMdd
  public String checkInDate;         // yyyyMMdd
  public long totalPaidRental;       // 分
  public long totalPaidDeposit;      // 分
  public long totalPaidOther;        // 分
}
