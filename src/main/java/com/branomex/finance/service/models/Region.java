/*
 * A region record; the id-only constructor leaves every other field at null.
 */
package com.branomex.finance.service.models;

/**
 * 地区
 */
public class Region {
  public long regionId;
  public String regionCode;
  public String regionName;
  public String shortName;
  public String status;
  public String abbrName;

  public Region() {
  }

  /**
   * Builds a reference that carries just regionId, e.g. new Region(5).
   */
  public Region(long regionId) {
    this.regionId = regionId;
  }
}
