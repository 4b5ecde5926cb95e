/*
 * A plain stand-in for the Xiaomi push SDK's logger interface, because the real SDK cannot be
 * had here. The stand-in push client writes its own log lines through it.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
