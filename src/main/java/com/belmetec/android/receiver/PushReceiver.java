/*
 * Turns push broadcasts into stored system messages, then shows either a notification or an order
 * screen, and handles taps on those notifications. onReceive switches on the integer extra
 * "action". Action 10001 carries a JSON payload as bytes; parseMessage saves it through
 * SystemMessageDao, and the payload's top-level type then picks what to show. Action 200 comes
 * back from the notification built by showNotification, whose pending intent targets this same
 * receiver. Before starting an activity, both paths call clearNotification, which launches the app
 * when AppUtil.needsLaunch reports true.
 */
package com.belmetec.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belmetec.android.R;
import com.belmetec.android.activity.OrderDetailActivity;
import com.belmetec.android.activity.SystemMessageActivity;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.db.SystemMessage;
import com.belmetec.android.db.SystemMessageDao;
import com.work.util.AppUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Reads title and msg from the nested data object, plus imgUrl when present. The url is
     * openUrl when given, otherwise the top-level orderCode. The message is inserted only if every
     * read before it succeeds. Exceptions are swallowed: if data itself is missing the result is
     * null, but a later failure such as a missing type returns a partly filled message that was
     * never stored.
     */
    private SystemMessage parseMessage(Context context, JSONObject jsonObject) {
        SystemMessage systemMessage = null;
        try {
            JSONObject msgObject = jsonObject.getJSONObject("data");
            systemMessage = new SystemMessage();
            systemMessage.setTitle(msgObject.getString("title"));
            systemMessage.setContent(msgObject.getString("msg"));
            if (msgObject.has("imgUrl")) {
                systemMessage.setImg(msgObject.getString("imgUrl"));
            }
            if (msgObject.has("openUrl")) {
                systemMessage.setUrl(msgObject.getString("openUrl"));
            } else if (jsonObject.has("orderCode")) {
                systemMessage.setUrl(jsonObject.getString("orderCode"));
            }
            systemMessage.setType(jsonObject.getInt("type"));
            systemMessage.setTime(System.currentTimeMillis());
            SystemMessageDao.getSessionDao(context).insert(systemMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemMessage;
    }

    private void showNotification(Context context, SystemMessage systemMessage) {
        if (systemMessage != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(systemMessage.getTitle());
            builder.setContentText(systemMessage.getContent());
            builder.setTicker(systemMessage.getContent());
            builder.setWhen(System.currentTimeMillis());
            int defaults = Notification.DEFAULT_VIBRATE;
            builder.setDefaults(defaults);
            builder.setSmallIcon(R.drawable.push);
            builder.setAutoCancel(true);
            // A tap comes back to this receiver as a broadcast with action 200 rather than going
            // straight to an activity, so onReceive can launch the app first.
            Intent intent = new Intent(context, PushReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putInt("action", 200);
            intent.putExtras(bundle);
            // Every notification uses the same request code and target, so they share one pending
            // intent. FLAG_UPDATE_CURRENT only replaces its extras, which are always the same.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    RequestCodes.PUSH_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id from 0 to 999 stops a new notification from replacing an earlier one,
            // unless the two ids happen to match.
            Random r = new Random();
            int rand = r.nextInt(1000);
            notificationManager.notify(rand, builder.build());

        }
    }

    public void clearNotification(Context context) {
        if (AppUtil.needsLaunch(context)) {
            AppUtil.launchApp(context, context.getPackageName());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing action key reads as 0, which matches no case, so nothing happens.
        int action = bundle.getInt("action");

        Intent intent2 = new Intent();
        // The new-task flag is needed because the activity is started from a receiver's context,
        // not from an activity.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (action) {
            case 200:
                clearNotification(context);
                intent2.setClass(context, SystemMessageActivity.class);
                context.startActivity(intent2);
                break;

            case 10001:
                byte[] data = bundle.getByteArray("payload");
                if (data != null) {
                    String content = new String(data);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        SystemMessage systemMessage = parseMessage(context, jsonObject);
                        // A payload without type throws here and is only logged. Type 0 shows a
                        // notification. Type 1 opens the order detail screen with orderCode as its
                        // code extra. Any other value leaves only the stored message.
                        int type = jsonObject.getInt("type");
                        switch (type) {
                            case 0:
                                showNotification(context, systemMessage);
                                break;
                            case 1:
                                clearNotification(context);
                                intent2.setClass(context, OrderDetailActivity.class);
                                intent2.putExtra("code", jsonObject.getString("orderCode"));
                                context.startActivity(intent2);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

}
