/*
 * Stand-in for ShareSDK's OnekeyShare kit (theme.classic.PlatformPageAdapter): the cells of the
 * platform page, one per platform: a round badge with the platform's first letter and its name.
 * A tap hands the platform to the page. Subclasses choose the number of columns.
 */
package com.belmetec.android.share.theme.classic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;

public abstract class PlatformPageAdapter extends BaseAdapter {

	private static final Map<String, String> LABELS = new HashMap<>();

	static {
		LABELS.put("Wechat", "微信");
		LABELS.put("WechatMoments", "朋友圈");
		LABELS.put("QQ", "QQ");
		LABELS.put("QZone", "QQ空间");
		LABELS.put("SinaWeibo", "新浪微博");
		LABELS.put("TencentWeibo", "腾讯微博");
		LABELS.put("Facebook", "Facebook");
		LABELS.put("ShortMessage", "短信");
		LABELS.put("Email", "邮件");
	}

	private final PlatformPage page;

	private final ArrayList<Object> cells;

	private final int columns;

	protected PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int columns) {
		this.page = page;
		this.cells = cells;
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Platform platform = (Platform) cells.get(position);
		String label = LABELS.containsKey(platform.getName()) ? LABELS.get(platform.getName()) : platform.getName();
		float density = parent.getResources().getDisplayMetrics().density;

		LinearLayout cell = new LinearLayout(parent.getContext());
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, (int) (12 * density), 0, (int) (12 * density));

		// This stub draws a circle with the name's first letter, whereas ShareSDK's classic page
		// shows each platform's logo image; the hue comes from the name's hash, so "QQ" hashes to
		// 2592, 2592 & 0xff is 32, and 32 * 360 / 256 gives hue 45.
		TextView badge = new TextView(parent.getContext());
		badge.setText(platform.getName().substring(0, 1));
		badge.setTextColor(Color.WHITE);
		badge.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.HSVToColor(new float[]{(platform.getName().hashCode() & 0xff) * 360f / 256, 0.6f, 0.85f}));
		badge.setBackground(circle);
		int size = (int) (48 * density);
		cell.addView(badge, new LinearLayout.LayoutParams(size, size));

		TextView name = new TextView(parent.getContext());
		name.setText(label);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.onPlatformClick(platform);
			}
		});
		return cell;
	}
}
