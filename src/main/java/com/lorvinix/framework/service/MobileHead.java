/*
 * Holds client header fields (version, source, client and application codes) with placeholder
 * defaults, shared through one lazily created static instance.
 */
package com.lorvinix.framework.service;

public class MobileHead {
    /**
     * Package-private, so classes in this package can read or replace the shared instance
     * directly.
     */
    static MobileHead head;
    public String version = "0.0";   // 版本号
    public String sourceId = "unknown source";   // 来源号
    public String clientId = "client Id";   // 客户端Id号
    public String applicationCode = "app code"; //应用程序号

    @Override
    public String toString() {
        return "MobileHead [version=" + version + ", sourceId=" + sourceId + ", clientId=" + clientId + ", applicationCode=" + applicationCode + "]";
    }

    public static MobileHead getMobileHead() {
        if (head == null) {
            head = new MobileHead();
        }

        return head;
    }
}
