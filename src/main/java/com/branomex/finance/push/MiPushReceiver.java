/*
 * Receives Xiaomi push SDK callbacks and records their results in instance fields. A successful
 * registration sets the device alias to the MobileHead client id, and a successful unset-alias
 * sets it again. Pass-through, arrived and clicked messages each store their content, extras and
 * topic or alias, then call sendBroadcastToMain. That method copies the extras into a Bundle and
 * sends it as a package-scoped broadcast with action "myintent.action.mipush". A click while the
 * app is in the background also starts SplashActivity and sends the broadcast 1500 ms later.
 */
package com.branomex.finance.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lorvinix.framework.service.MobileHead;
import com.lorvinix.framework.util.LogUtil;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.SplashActivity;
import com.branomex.finance.util.UiUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MiPushReceiver extends PushMessageReceiver {
	private static String TAG = "MiPushReveicer";
	private String mRegId;
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private Map<String, String> mExtra;

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) { 
        String command = message.getCommand(); 
        LogUtil.d(TAG, "onCommandResult is called. " + message.toString()); 
        List<String> arguments = message.getCommandArguments();  
        // A missing or short argument list leaves the matching argument null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null); 
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);   
        // Every branch acts only on result code 0; any other code is logged above and otherwise
        // ignored.
        if ("register".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mRegId = cmdArg1; 
                // Setting the alias to the client id lets pushes target this device by that id.
                MiPushClient.setAlias(context, MobileHead.getMobileHead().clientId, null); 

                LogUtil.d(TAG, "push registed，regId：" + mRegId);
            } 
        } else if ("set-alias".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mAlias = cmdArg1; 

                LogUtil.d(TAG, "alias setted，alias：" + mAlias);
            } 
        } else if ("unset-alias".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mAlias = cmdArg1; 

                // After a successful unset, the alias is set back to the client id, so the device
                // keeps that alias.
                MiPushClient.setAlias(context, MobileHead.getMobileHead().clientId, null); 
                LogUtil.d(TAG, "set alias failed,reset alias"); 
            } 
        } else if ("subscribe-topic".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mTopic = cmdArg1; 
            } 
        } else if ("unsubscibe-topic".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mTopic = cmdArg1; 
            } 
        } else if ("accept-time".equals(command)) { 
            if (message.getResultCode() == 0L) { 
                mStartTime = cmdArg1; 
                mEndTime = cmdArg2;
            } 
        }
    } 

    @Override 
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) { 
        super.onReceivePassThroughMessage(context, message); 
        // Notifications are cleared whenever the app is in the foreground, even if the message is
        // then dropped below.
        if(UiUtil.isAppInForeground(context)){
        	MiPushClient.clearNotification(context);
        }
        // Pass-through messages are forwarded only while a user is logged in; otherwise nothing is
        // stored or broadcast.
        if(UserCenter.instance().isLogin()){
        	mMessage = message.getContent(); 
            mExtra = message.getExtra();
            // A non-empty topic takes precedence; the alias is stored only when the topic is
            // empty.
            if (!TextUtils.isEmpty(message.getTopic())) { 
            	mTopic = message.getTopic(); 
            } else if (!TextUtils.isEmpty(message.getAlias())) { 
            	mAlias = message.getAlias(); 
            }
            sendBroadcastToMain(context,false);
        }
    } 
    
    @Override 
    public void onNotificationMessageClicked(Context context, MiPushMessage message) { 
        super.onNotificationMessageClicked(context, message); 
        mMessage = message.getContent(); 
        mExtra = message.getExtra();  
        if (!TextUtils.isEmpty(message.getTopic())) { 
        	mTopic = message.getTopic(); 
        } else if (!TextUtils.isEmpty(message.getAlias())) { 
        	mAlias = message.getAlias(); 
        } 
        // A background click starts SplashActivity in a new task, as required when starting an
        // activity from a non-activity context, and delays the broadcast.
        if(!UiUtil.isAppInForeground(context)) {
            Intent i = new Intent(context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            sendBroadcastToMain(context,true);
        } else {
        	sendBroadcastToMain(context,false);
        }
        LogUtil.d(TAG, "MiPushReceiver.....");
    }

    public void sendBroadcastToMain(final Context context,boolean isDelay) {
        // The extras Bundle travels as the obj of a Message, which is Parcelable and can therefore
        // be an intent extra.
        final Message sendMsg = Message.obtain();
        Bundle bundle = new Bundle();
        // Reads mExtra, so callers assign it first; each value is copied under the same key as a
        // string.
        for (String key : mExtra.keySet()) {
            bundle.putString(key,mExtra.get(key));
        }
        sendMsg.obj = bundle;
        LogUtil.d(TAG, "sendBroadcast to main.....");
        final Intent intent = new Intent();
        intent.setAction("myintent.action.mipush");
        // Limiting the intent to this app's package keeps other apps from receiving the broadcast.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", sendMsg);

        if(isDelay){//延时发送
            // A new Timer thread sends the broadcast once after the delay, then ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                    timer.cancel();
                }
            },1500);
        }else {
            context.sendBroadcast(intent);
        }
    }

    @Override 
    public void onNotificationMessageArrived(Context context, MiPushMessage message) { 
        super.onNotificationMessageArrived(context, message);
        // The message is flagged as arrived before its fields are copied and broadcast.
        message.setArrivedMessage(true);
        mMessage = message.getContent(); 
        mExtra = message.getExtra();  
        if (!TextUtils.isEmpty(message.getTopic())) { 
        	mTopic = message.getTopic(); 
        } else if (!TextUtils.isEmpty(message.getAlias())) { 
        	mAlias = message.getAlias(); 
        }
        sendBroadcastToMain(context,false);
    }
}
