/*
 * URL of an uploaded image, the payload returned by upload.
 */
package com.branomex.finance.service.models;

/**
 * 上传后的图片
 */
public class Image {
  public String url;
}
