/*
 * Text field that shows a drawn clear icon as its right compound drawable only while it has focus
 * and text. A text watcher and focus changes both call updateClearIcon. A touch released over the
 * icon's column clears the text, optionally plays a short horizontal shake, and consumes the
 * event. The icon is a private Drawable with a fixed 18 dp size.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有文字时右边显示一个圆形的 ×，点它清空输入。
 * 开启抖动（默认开启）时，清空后输入框左右抖动一下。
 */
public class ClearEditText extends EditText {

	private final ClearDrawable clearDrawable;
	private boolean shake = true;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bounds are set inside ClearDrawable because setCompoundDrawables draws with whatever
		// bounds the drawable already has.
		clearDrawable = new ClearDrawable((int) (18 * getResources().getDisplayMetrics().density));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs once here so the icon state matches the starting text and focus.
		updateClearIcon();
	}

	/**
	 * 清空后是否抖动
	 */
	public void setShake(boolean shake) {
		this.shake = shake;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon is matched by reference, and the tap must fall between the end of the text area
		// and the start of the right padding, which is the drawable's column.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			if (shake) {
				TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
				// CycleInterpolator(3) moves the field 10 pixels back and forth three times within
				// the 400 ms.
				animation.setInterpolator(new CycleInterpolator(3));
				animation.setDuration(400);
				startAnimation(animation);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 灰色圆底上的白色 ×
	 */
	private static class ClearDrawable extends Drawable {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		ClearDrawable(int size) {
			this.size = size;
			setBounds(0, 0, size, size);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			float r = Math.min(b.width(), b.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFBBBBBB);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(r / 4);
			float d = r * 0.4f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
