/*
 * Stand-in for android.support.v4.app.ae, the obfuscated name of the support library's
 * NotificationCompat that the push code was built against. ae.d is its Builder: each short name
 * maps onto the real NotificationCompat.Builder method of the support library 28.0.0.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ae extends NotificationCompat {

	/** NotificationCompat.Builder */
	public static class d extends NotificationCompat.Builder {

		public d(Context context) {
			super(context);
		}

		/** setContentTitle */
		public d a(CharSequence title) {
			setContentTitle(title);
			return this;
		}

		/** setContentText */
		public d b(CharSequence text) {
			setContentText(text);
			return this;
		}

		/** setTicker */
		public d c(CharSequence ticker) {
			setTicker(ticker);
			return this;
		}

		/** setWhen */
		public d a(long when) {
			setWhen(when);
			return this;
		}

		/** setDefaults */
		public d b(int defaults) {
			setDefaults(defaults);
			return this;
		}

		/** setSmallIcon */
		public d a(int icon) {
			setSmallIcon(icon);
			return this;
		}

		/** setAutoCancel */
		public d a(boolean autoCancel) {
			setAutoCancel(autoCancel);
			return this;
		}

		/** setContentIntent */
		public d a(PendingIntent intent) {
			setContentIntent(intent);
			return this;
		}

		/** build */
		public Notification a() {
			return build();
		}
	}
}
