/*
 * Robolectric test that sends pushed JSON payloads to PushReceiver and checks what follows. A type
 * 0 payload is checked through the system notification, the stored SystemMessage and the screen
 * opened by tapping the notification. A type 1 payload carrying an orderCode starts
 * OrderDetailActivity directly, and its code arrives as the "code" extra.
 */
package com.belmetec.android.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belmetec.android.activity.OrderDetailActivity;
import com.belmetec.android.activity.SystemMessageActivity;
import com.belmetec.android.db.SystemMessage;
import com.belmetec.android.db.SystemMessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pushed message is stored and notified; tapping the notification opens the message list;
 * an order message opens the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void pushNotifiesStoresAndOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		push(app, "{\"type\":0,\"data\":{\"title\":\"出行提醒\",\"msg\":\"您的航班明天起飞\"}}");

		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// Exactly one notification appears after the first push.
		assertEquals(1, shown.size());
		assertEquals("出行提醒", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		List<SystemMessage> stored = SystemMessageDao.getSessionDao(app).list();
		assertEquals(1, stored.size());
		assertEquals("您的航班明天起飞", stored.get(0).getContent());

		shown.get(0).contentIntent.send();
		// send() only queues the intent; idling the main looper delivers it before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
		SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class, opened).setup().get();
		ListView rows = list.getListView();
		// Header and footer rows are subtracted so that only message rows count: the one stored
		// message.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		push(app, "{\"type\":1,\"orderCode\":\"20160101001\",\"data\":{\"title\":\"订单\",\"msg\":\"出票成功\"}}");
		// No tap happens here: the order push itself starts the order screen, which is visible
		// because push() idles the looper.
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("20160101001", order.getStringExtra("code"));
	}

	private static void push(Application app, String json) {
		// The broadcast names PushReceiver explicitly and carries action 10001 with the JSON as
		// bytes in the platform's default charset. Idling afterwards means delivery is finished
		// when push returns.
		app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
				.putExtra("payload", json.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
