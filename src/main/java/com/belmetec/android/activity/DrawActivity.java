/*
 * Base for pages that draw a trip on a DrawStroke. The current trip is kept on the view's tag, and
 * the drawing is shared through Share.showShare with an order id and the username. Subclasses must
 * assign mDrawLine before setTag or requestUploadShare is called, since both use it directly.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;

import com.belmetec.android.db.User;
import com.belmetec.android.share.Share;
import com.belmetec.android.view.line.DrawStroke;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画行程线的页面基类（CanvasActivity、OrderStateActivity）：子类找到 mDrawLine，
 * 当前行程（JSON）放在它的 tag 上，分享时带上行程的订单号。
 */
public class DrawActivity extends LoginTipsActivity {

	/** 行程线 */
	protected DrawStroke mDrawLine;

	/**
	 * 当前行程，保存在行程线的 tag 上
	 */
	public void setTag(Object tag) {
		mDrawLine.setTag(tag);
	}

	/**
	 * 分享画好的行程线：链接为 Event.getShareUrl(订单号, 用户名)。
	 * 订单号取行程线 tag 上的 Orderid，没有时取页面收到的行程（"detail"）里的。
	 */
	public void requestUploadShare() {
		String orderId = "";
		Object tag = mDrawLine.getTag();
		if (tag instanceof JSONObject) {
			orderId = ((JSONObject) tag).optString("Orderid");
		}
		// Fallback when the tag is not a JSONObject or has no Orderid: the "detail" string extra
		// is parsed. Bad JSON is only logged, and orderId stays "".
		if (TextUtils.isEmpty(orderId) && getIntent().getStringExtra("detail") != null) {
			try {
				orderId = new JSONObject(getIntent().getStringExtra("detail")).optString("Orderid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		User user = getUser_2();
		// A missing user or username becomes "", so Share always gets a non-null name.
		String username = user == null || user.getUsername() == null ? "" : user.getUsername();
		Share.showShare(this, null, true, mDrawLine, orderId, username);
	}
}
