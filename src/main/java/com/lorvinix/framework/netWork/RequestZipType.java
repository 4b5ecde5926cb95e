package com.lorvinix.framework.netWork;

/**
 * 请求体是否gzip压缩
 */
public enum RequestZipType {
    requestTypeGzip,    // gzip压缩
    requestTypeUnzip    // 不压缩
}
