/*
 * A plain stand-in for the Xiaomi push SDK's MiPushClient, because the real SDK and its push
 * service cannot be had here. Commands succeed at once: their result is sent, as the real
 * service would send it, as an explicit broadcast to the app's PushMessageReceiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    /** The reg id of this install; made on the first registration. */
    private static String regId;

    /** Delivers a register result (code 0) whose first argument is the reg id. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        Logger.log("registerPush appId=" + appId + ", regId=" + regId);
        deliver(context, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0));
    }

    /** Delivers a set-alias result (code 0) whose first argument is the alias. */
    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
        deliver(context, new MiPushCommandMessage(COMMAND_SET_ALIAS, Collections.singletonList(alias), 0));
    }

    /** The stand-in shows no notifications, so there is nothing to clear. */
    public static void clearNotification(Context context) {
    }

    /**
     * Sends the result to each receiver of this package that takes RECEIVE_MESSAGE, naming it as
     * the intent's component; if none is found, to the package.
     */
    private static void deliver(Context context, MiPushCommandMessage command) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
        }
        for (ResolveInfo receiver : receivers == null ? Collections.<ResolveInfo>emptyList() : receivers) {
            Intent explicit = new Intent(intent);
            explicit.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }
}
