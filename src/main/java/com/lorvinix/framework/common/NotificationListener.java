/*
 * Callback that NotificationCenter invokes for each matching posted notification.
 */
package com.lorvinix.framework.common;

/**
 * <p>Notification receiver </p>
 * 
 */
public interface NotificationListener {

    void onNotificationReceived(NotificationCenter.Notification notification);
}
