/*
 * Stand-in for 500px's BlurringView (com.fivehundredpx.android.blur.BlurringView, not served):
 * a view that draws a blurred, darkened copy of the part of another view (setBlurredView) that
 * lies under it. The copy is drawn at 1/8 size, box-blurred and scaled back up on every draw, so
 * invalidate() after the blurred view changes brings it up to date.
 */
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurringView extends View {

	private static final int DOWNSAMPLE = 8;
	private static final int RADIUS = 2;
	private static final int OVERLAY = 0xAA333333;

	private View blurredView;
	private Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BlurringView(Context context) {
		super(context);
	}

	public BlurringView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 要模糊显示的视图（与本视图重叠的部分） */
	public void setBlurredView(View blurredView) {
		this.blurredView = blurredView;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (blurredView != null && blurredView != this && getWidth() > 0 && getHeight() > 0) {
			int w = Math.max(1, getWidth() / DOWNSAMPLE);
			int h = Math.max(1, getHeight() / DOWNSAMPLE);
			if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			bitmap.eraseColor(0);
			Canvas small = new Canvas(bitmap);
			small.scale((float) w / getWidth(), (float) h / getHeight());
			small.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
			blurredView.draw(small);
			blur(bitmap);
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		canvas.drawColor(OVERLAY);
	}

	/** 横竖各一遍的方框模糊 */
	private static void blur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[pixels.length];
		pass(pixels, out, w, h, 1, w);
		pass(out, pixels, h, w, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** lines 条线，每条 length 个点，点距 step，线距 stride */
	private static void pass(int[] in, int[] out, int length, int lines, int step, int stride) {
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
