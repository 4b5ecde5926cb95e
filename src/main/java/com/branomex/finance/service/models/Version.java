/*
 * Update details returned by isVersionUpdate when one exists.
 */
package com.branomex.finance.service.models;

/**
 * 新版本
 */
public class Version {
  public String downloadUrl;
  public String needUpdate;   // "1"强制更新
  public String title;
  public String intro;
}
