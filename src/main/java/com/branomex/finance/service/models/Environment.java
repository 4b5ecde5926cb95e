package com.branomex.finance.service.models;

/**
 * Settings read from assets/env_config.json. Each environment is a field named like it, and
 * current names the one in use, so an unknown name gives NoSuchFieldException.
 */
public class Environment {
  public String current;   // 当前环境名
  public boolean mock;     // mock模式
  public Server stub;      // 本机上的stub服务

  /**
   * 一个环境的地址
   */
  public static class Server {
    public String serverURL;
    public String securityURL;
    public String imageURL;
    public String messageCollectorServerURL;
  }

  public String getCurrServerURL() throws NoSuchFieldException {
    return getCurrServer().serverURL;
  }

  public String getCurrSecurityURL() throws NoSuchFieldException {
    return getCurrServer().securityURL;
  }

  public String getCurrImageURL() throws NoSuchFieldException {
    return getCurrServer().imageURL;
  }

  public String getCurrMessageCollectorServerURL() throws NoSuchFieldException {
    return getCurrServer().messageCollectorServerURL;
  }

  private Server getCurrServer() throws NoSuchFieldException {
    try {
      return (Server) Environment.class.getField(current).get(this);
    } catch (IllegalAccessException e) {
      throw new NoSuchFieldException(current);
    }
  }
}
