/*
 * A plain stand-in for the Xiaomi push SDK's MiPushMessage, because the real SDK cannot be had
 * here. It travels to PushMessageReceiver as the Serializable intent extra "message".
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private String content;
    private String topic;
    private String alias;
    private HashMap<String, String> extra = new HashMap<String, String>();
    private boolean notified;
    private boolean arrivedMessage;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** Never null. */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = new HashMap<String, String>(extra);
    }

    /** True when the message was shown as a notification. */
    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setArrivedMessage(boolean arrivedMessage) {
        this.arrivedMessage = arrivedMessage;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + ", extra=" + extra
                + ", notified=" + notified + ", arrivedMessage=" + arrivedMessage + "}";
    }
}
