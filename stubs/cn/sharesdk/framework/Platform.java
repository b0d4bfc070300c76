/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform): one place to share to. The share
 * service takes every share it is given: share() reports completion, with the shared title and
 * url, to the action listener on the main looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	/** 分享的内容 */
	public static class ShareParams {
		String title;
		String titleUrl;
		String url;
		String site;
		String siteUrl;
		String venueDescription;
		Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setVenueDescription(String venueDescription) {
			this.venueDescription = venueDescription;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}

	private final String name;

	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					HashMap<String, Object> result = new HashMap<>();
					result.put("title", params.title);
					result.put("url", params.url);
					listener.onComplete(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}
}
