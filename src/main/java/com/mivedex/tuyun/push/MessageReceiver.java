/*
 * Handles callbacks from the Tencent push library: notification display, notification clicks,
 * pass-through text messages, and the results of register, unregister and tag calls. A displayed
 * notification raises an app-wide broadcast and sets a stored flag, unless its title is one of the
 * two order titles. A clicked notification picks its target activity from the title. Every other
 * result is turned into a status string, logged under LogTag and then passed to show.
 */
package com.mivedex.tuyun.push;

import android.content.Context;
import android.content.Intent;

import com.mivedex.tuyun.activity.ConfromServiceActivity;
import com.mivedex.tuyun.activity.MessageCenterActivity;
import com.mivedex.tuyun.activity.MyServiceActivity;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tpush 消息接受器
 */
public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Log tag for the register, unregister, tag and text-message callbacks; the click callback
     * logs under "Message" instead.
     */
    public static final String LogTag = "TPushReceiver";

    /**
     * The body is empty, so every status string passed here reaches the user only through the
     * MyLog line just before it.
     */
    private void show(Context context, String text) {
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        System.out.println("====================" + notifiShowedRlt.getTitle());
        // Notifications titled order-cancelled or order-changed skip both the broadcast and the
        // flag; any other title triggers both.
        if (!notifiShowedRlt.getTitle().equals("示例出行-订单取消") && !notifiShowedRlt.getTitle().equals("示例出行-订单变更")) {
            Intent in = new Intent();
            in.setAction(YingDaConfig.PUSHMSG_BROADCASTRECEIVER);
            context.sendBroadcast(in);
            // Stores in YingDaConfig that a push message has arrived, so the flag persists after
            // the broadcast has been delivered.
            YingDaConfig.getInstance(context).putHasPushMsg(true);
        }
    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 means success; any other value is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        MyLog.e(LogTag, text);
        show(context, text);

    }

    // 设置标签
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        MyLog.e(LogTag, text);
        show(context, text);

    }

    // 删除标签
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        MyLog.e(LogTag, text);
        show(context, text);

    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        MyLog.e("Message", message.getTitle() + "__" + message.getNotificationActionType());
        if (message.getActionType() == 0) {
            String text = "通知被打开 :" + message;
            String custom = message.getCustomContent();
            Intent in = null;
            // Routing goes by exact title: order-changed opens MyServiceActivity, order-cancelled
            // opens ConfromServiceActivity, and any other title opens MessageCenterActivity.
            if (message.getTitle().equals("示例出行-订单变更")) {
                in = new Intent(context, MyServiceActivity.class);
            } else if (message.getTitle().equals("示例出行-订单取消")) {
                in = new Intent(context, ConfromServiceActivity.class);
            } else {
                in = new Intent(context, MessageCenterActivity.class);
                // Only the message-center route receives the custom content, under the extra
                // "msg".
                in.putExtra("msg", custom);
            }
            // The context here is a receiver, not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } else if (message.getActionType() == 2) {
            String text = "通知被清除 :" + message;
        }
    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        // Success and failure are both logged at error level.
        MyLog.e(LogTag, text);
        show(context, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // A null or empty custom content skips JSON parsing, and the raw message is still logged
        // below.
        if (customContent != null && customContent.length() != 0) {
            try {
                // A JSONException from malformed content is caught and printed, so the log line at
                // the end still runs.
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    MyLog.e(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLog.e(LogTag, text);
        show(context, text);
    }

}
