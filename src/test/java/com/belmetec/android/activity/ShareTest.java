/*
 * Builds a DrawActivity from an intent carrying an order detail and opens the share sheet twice.
 * The first time it reads the platform names from the dialog's grid and clicks the first cell,
 * expecting the dialog to close with a success toast. The second time it presses the text button
 * labelled 取消 and expects the cancel toast.
 */
package com.belmetec.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.belmetec.android.Host;
import com.belmetec.android.view.line.DrawStroke;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a drawn trip (DrawActivity.requestUploadShare, as CanvasActivity and
 * OrderStateActivity do) shows the platforms without the hidden ones; a pick reports success,
 * closing the list reports a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareShowsPlatformsAndReports() {
		// The launch intent carries the order detail as a JSON string with an Orderid field.
		Intent intent = new Intent().putExtra("detail", "{\"Orderid\":\"20160101001\"}");
		DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
		// mDrawLine is given a fresh DrawStroke before requestUploadShare is called, so that field
		// is set when sharing starts.
		draw.mDrawLine = new DrawStroke(draw);

		draw.requestUploadShare();
		Dialog page = ShadowDialog.getLatestDialog();
		// Host.find walks the dialog's view tree for the GridView; each adapter item is a ShareSDK
		// Platform, and its name is collected for the checks below.
		GridView grid = Host.find(page.getWindow().getDecorView(), GridView.class);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((Platform) grid.getAdapter().getItem(i)).getName());
		}
		assertTrue(names.contains("Wechat"));
		assertFalse(names.contains("SinaWeibo") || names.contains("TencentWeibo") || names.contains("Facebook")
				|| names.contains("QZone"));
		// The adapter builds the first cell and the test clicks it; the main looper is then idled
		// so posted callbacks run before the dialog state and toast are read.
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isShowing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// A second share opens a new dialog, and Host.click presses its button found by the label
		// 取消.
		draw.requestUploadShare();
		Host.click(ShadowDialog.getLatestDialog(), "取消");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
	}
}
