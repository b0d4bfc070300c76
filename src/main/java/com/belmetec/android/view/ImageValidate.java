/*
 * An image view where the user taps to place or remove marker images, and which reports the tap
 * positions scaled to the source bitmap's pixel size. onTouch adds or removes marker positions in
 * points and invalidates. onDraw paints the marker bitmap at each position, and getValidate turns
 * the positions into a comma-separated list. scaleX and scaleY come from the bitmap and view
 * sizes, set in setImageBitmap once the view is laid out or else in onSizeChanged. Setting a new
 * bitmap clears all points.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belmetec.android.R;

import java.util.ArrayList;
import java.util.List;

public class ImageValidate extends ImageView implements View.OnTouchListener {

	private List<int[]> points = new ArrayList<int[]>();

	private Bitmap markerBitmap;

	private Paint pointPaint = new Paint();

	private float scaleX;

	private float scaleY;

	public ImageValidate(Context context) {
		this(context, null);
	}

	public ImageValidate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageValidate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		markerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.login_image_select);
	}

	/**
	 * Returns x1,y1,x2,y2,… with each coordinate multiplied by its scale and cut back to an int;
	 * no points gives an empty string. Example: point (100, 40) with scales 1.5 and 2 gives
	 * "150,80".
	 */
	public String getValidate() {
		int count = points.size();
		String ret = "";
		for (int i = 0; i < count; i++) {
			int[] point = points.get(i);
			int x = point[0];
			int y = point[1];
			x *= scaleX;
			y *= scaleY;
			ret += x + "," + y;
			if (i < count - 1) {
				ret += ",";
			}
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int[] point : points) {
			int x = point[0];
			int y = point[1];
			canvas.drawBitmap(markerBitmap, x, y, pointPaint);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (isEnabled()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int bx = markerBitmap.getWidth(), by = markerBitmap.getHeight();
				// Stored positions are the marker's top-left corner, so the touch point becomes
				// the marker's centre.
				int x = (int) event.getX() - bx / 2;
				int y = (int) event.getY() - by / 2;
				// Touches whose marker would sit too near the left, top, right or bottom edge are
				// ignored; the top margin is twice the marker height.
				if (x < bx / 2 || y < by * 2 || x > getWidth() - bx || y > (getHeight() - by - by / 2))
					return false;

				// A touch near an existing marker removes it instead of adding a new one
				for (int[] point : points) {
					int px = point[0];
					int py = point[1];
					int dx = Math.abs(x - px);
					int dy = Math.abs(y - py);
					if (dx <= bx / 2 && dy <= by / 2) {
						// Returning right after the removal keeps the loop from going on over the
						// changed list.
						points.remove(point);
						invalidate();
						return false;
					}
				}
				points.add(new int[] { x, y });
				invalidate();
			}
		}

		// The event is never consumed, so other handlers still receive it.
		return false;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		points = new ArrayList<int[]>();
		invalidate();
		if (bm != null && getWidth() > 0 && getHeight() > 0) {
			float bw = bm.getWidth();
			float bh = bm.getHeight();
			// Before layout the scale is set later in onSizeChanged.
			scaleX = bw / getWidth();
			scaleY = bh / getHeight();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && getDrawable() instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap();
			if (bm != null) {
				scaleX = (float) bm.getWidth() / w;
				scaleY = (float) bm.getHeight() / h;
			}
		}
	}
}
