/*
 * Account returned by login, tenantLogin and userInfo; Serializable with a fixed version id.
 */
package com.branomex.finance.service.models;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
  private static final long serialVersionUID = 1L;

  public String userToken;
  public String displayName;
  public String userIDCard;
  public String mobile;
  public String accountName;
  public long creditPoint;
}
