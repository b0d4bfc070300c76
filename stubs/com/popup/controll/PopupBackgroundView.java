/*
 * Stand-in for com.popup.controll.PopupBackgroundView of the renamed popup library: a frame that
 * draws a rounded bubble with a shadow and an arrow around its child. The arrow is on the edge
 * opposite the popup's direction (Up: arrow at the bottom), at arrowPosition along that edge
 * (-1: centred).
 */
package com.popup.controll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class PopupBackgroundView extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path path = new Path();

	private PopupDirection direction = PopupDirection.Up;

	private float cornerRadius;

	private float shadowSize;

	private int shadowColor = Color.GRAY;

	private float arrowHeight;

	private float arrowPosition = -1;

	public PopupBackgroundView(Context context) {
		super(context);
		setWillNotDraw(false);
		// 阴影需要软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		paint.setColor(Color.WHITE);
		arrowHeight = 10 * context.getResources().getDisplayMetrics().density;
		updatePadding();
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setDirection(PopupDirection direction) {
		this.direction = direction;
		updatePadding();
	}

	public void setShadowColor(int color) {
		shadowColor = color;
		invalidate();
	}

	public void setFillColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setShadowSize(float size) {
		shadowSize = size;
		updatePadding();
	}

	/** 箭头在边上的位置（像素），-1 为居中 */
	public void setArrowPosition(float position) {
		arrowPosition = position;
		invalidate();
	}

	public void setArrowHeight(float height) {
		arrowHeight = height;
		updatePadding();
	}

	private void updatePadding() {
		int s = (int) Math.ceil(shadowSize);
		int a = (int) Math.ceil(arrowHeight);
		switch (direction) {
			case Left:
				setPadding(s, s, s + a, s);
				break;
			case Right:
				setPadding(s + a, s, s, s);
				break;
			default:
				setPadding(s, s, s, s + a);
				break;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = shadowSize;
		float a = arrowHeight;
		RectF body = new RectF(s, s, getWidth() - s, getHeight() - s);
		if (direction == PopupDirection.Left) {
			body.right -= a;
		} else if (direction == PopupDirection.Right) {
			body.left += a;
		} else {
			body.bottom -= a;
		}
		path.reset();
		path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
		boolean vertical = direction == PopupDirection.Up;
		float along = arrowPosition < 0 ? (vertical ? getWidth() / 2f : getHeight() / 2f) : arrowPosition;
		// 箭头不超出圆角
		float min = (vertical ? body.left : body.top) + cornerRadius + a;
		float max = (vertical ? body.right : body.bottom) - cornerRadius - a;
		along = Math.max(min, Math.min(max, along));
		if (direction == PopupDirection.Left) {
			path.moveTo(body.right, along - a);
			path.lineTo(body.right + a, along);
			path.lineTo(body.right, along + a);
		} else if (direction == PopupDirection.Right) {
			path.moveTo(body.left, along - a);
			path.lineTo(body.left - a, along);
			path.lineTo(body.left, along + a);
		} else {
			path.moveTo(along - a, body.bottom);
			path.lineTo(along, body.bottom + a);
			path.lineTo(along + a, body.bottom);
		}
		path.close();
		if (s > 0) {
			paint.setShadowLayer(s, 0, 0, shadowColor);
		} else {
			paint.clearShadowLayer();
		}
		canvas.drawPath(path, paint);
	}
}
