/*
 * Round floating button that draws a solid circle behind its icon and keeps a visible flag. show
 * and hide scale it in or out over 200 ms and report to the listener when the animation ends. The
 * panel variants scale a second view from its bottom-right corner. attachToListView drives show
 * and hide from the list's scroll position. The flag makes a repeated show or hide do nothing.
 */
package com.belmetec.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetec.android.R;

/**
 * 圆形浮动按钮：在圆形底色上画图标。show()/hide() 缩放出现/消失，动画结束时回调；
 * show(View)/hide(View) 展开/收起一块面板（收起面板时按钮回来）；
 * attachToListView 后列表往下翻时隐藏、往上翻时出现。
 */
public class FloatFabView extends ImageView {

	/**
	 * 按钮出现/消失的回调
	 */
	public interface OnFabChangListener {
		void onFabShow();

		void onFabHide();
	}

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnFabChangListener fabChangListener;
	private boolean visible = true;
	private int lastFirstVisible;
	private int lastTop;

	public FloatFabView(Context context) {
		this(context, null);
	}

	public FloatFabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(ContextCompat.getColor(context, R.color.title_color));
		setScaleType(ScaleType.CENTER);
	}

	public void setOnFabChangListener(OnFabChangListener listener) {
		fabChangListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
		// The circle is drawn before super so the icon ends up on top.
		super.onDraw(canvas);
	}

	/**
	 * 按钮缩放出现，结束时回调 onFabShow
	 */
	public void show() {
		if (visible) {
			return;
		}
		visible = true;
		// Cancelling the opposite animation first lets this one continue from the current scale.
		animate().cancel();
		animate().scaleX(1f).scaleY(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (fabChangListener != null) {
					fabChangListener.onFabShow();
				}
			}
		});
	}

	/**
	 * 按钮缩小消失，结束时回调 onFabHide
	 */
	public void hide() {
		if (!visible) {
			return;
		}
		visible = false;
		animate().cancel();
		animate().scaleX(0f).scaleY(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (fabChangListener != null) {
					fabChangListener.onFabHide();
				}
			}
		});
	}

	/**
	 * 展开面板：从按钮所在的右下角放大出来
	 */
	public void show(final View panel) {
		panel.setVisibility(View.VISIBLE);
		// A pivot at the panel's width and height is its bottom-right corner; before the panel is
		// laid out both are 0, so the pivot falls at the top-left.
		panel.setPivotX(panel.getWidth());
		panel.setPivotY(panel.getHeight());
		panel.setScaleX(0f);
		panel.setScaleY(0f);
		panel.animate().scaleX(1f).scaleY(1f).setDuration(200).setListener(null);
	}

	/**
	 * 收起面板，按钮重新出现
	 */
	public void hide(final View panel) {
		if (panel.getVisibility() == View.VISIBLE) {
			panel.setPivotX(panel.getWidth());
			panel.setPivotY(panel.getHeight());
			panel.animate().scaleX(0f).scaleY(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					panel.setVisibility(View.GONE);
				}
			});
		}
		// Runs even when the panel was not visible, and does nothing if the button is already
		// shown.
		show();
	}

	/**
	 * 列表往下翻时隐藏按钮，往上翻时显示
	 */
	public void attachToListView(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				int top = first == null ? 0 : first.getTop();
				// Within the same first item, a smaller top means the content moved up, i.e. the
				// list is scrolled down, so the button hides.
				if (firstVisibleItem == lastFirstVisible) {
					if (top < lastTop) {
						hide();
					} else if (top > lastTop) {
						show();
					}
				} else if (firstVisibleItem > lastFirstVisible) {
					hide();
				} else {
					show();
				}
				lastFirstVisible = firstVisibleItem;
				lastTop = top;
			}
		});
	}
}
