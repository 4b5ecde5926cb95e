/*
 * A plain stand-in for the Xiaomi push SDK's PushMessageReceiver, because the real SDK cannot be
 * had here. The app's receiver extends it and is declared in the manifest; onReceive hands what
 * a delivery intent carries to the matching callback:
 * - extra "command" (MiPushCommandMessage): onCommandResult, after onReceiveRegisterResult for a
 *   register result. MiPushClient delivers these, and an ERROR action may carry one too.
 * - extra "message" (MiPushMessage) with action MESSAGE_ARRIVED: onNotificationMessageArrived;
 *   with action RECEIVE_MESSAGE: onNotificationMessageClicked when extra "kind" is "clicked",
 *   else onReceivePassThroughMessage ("kind" "passThrough").
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_KIND = "kind";
    public static final String KIND_PASS_THROUGH = "passThrough";
    public static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message != null) {
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, message);
            } else if (KIND_CLICKED.equals(intent.getStringExtra(EXTRA_KIND))) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
