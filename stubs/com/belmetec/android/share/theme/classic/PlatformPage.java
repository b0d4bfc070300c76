/*
 * Stand-in for ShareSDK's OnekeyShare kit (theme.classic.PlatformPage): the dialog listing the
 * platforms to share to, in a grid made by the subclass's adapter, with a cancel button. While it
 * is open the host activity keeps the orientation the subclass requested. A tapped platform is
 * shared to; closing without a pick cancels the share.
 */
package com.belmetec.android.share.theme.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belmetec.android.share.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

public abstract class PlatformPage {

	private final OnekeyShareThemeImpl impl;

	private Context context;

	private ArrayList<Object> cells;

	private Dialog dialog;

	private boolean picked;

	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	/** 显示平台列表 */
	public void show(Context context, ArrayList<Object> cells) {
		this.context = context;
		this.cells = cells;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		onCreate();
		dialog.show();
	}

	/**
	 * In this stub the page is a plain dialog over the given context, built here, whereas
	 * ShareSDK's classic PlatformPage runs as its own full-screen page.
	 */
	public void onCreate() {
		final Activity activity = context instanceof Activity ? (Activity) context : null;
		final int previousOrientation = activity == null ? 0 : activity.getRequestedOrientation();
		if (activity != null && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			activity.setRequestedOrientation(requestedOrientation);
		}

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		PlatformPageAdapter adapter = newAdapter(cells);
		GridView grid = new GridView(context);
		grid.setNumColumns(adapter.getColumnCount());
		grid.setAdapter(adapter);
		content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel);
		dialog.setContentView(content);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (activity != null && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
					activity.setRequestedOrientation(previousOrientation);
				}
				if (!picked) {
					impl.cancel();
				}
			}
		});
	}

	protected void requestPortraitOrientation() {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	protected void requestLandscapeOrientation() {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

	public Context getContext() {
		return context;
	}

	/** 点了某个平台：关闭列表并分享 */
	public void onPlatformClick(Platform platform) {
		picked = true;
		dialog.dismiss();
		impl.share(platform);
	}
}
