/*
 * ListView whose rows can be dragged left to reveal a row of menu buttons. setAdapter wraps the
 * caller's adapter so that every row becomes a SwipeRow, and the SwipeMenuCreator fills a menu
 * once for each newly built row. onInterceptTouchEvent and onTouchEvent share trackSwipe. A down
 * event picks the row and closes any other open row, and the first clear move decides between
 * scroll and swipe. Once swiping, each move sets the row's offset, and release snaps the row open
 * or shut. openRow holds the row left open, if any.
 */
package com.belmetec.android.view.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行可以左滑出菜单的 ListView。每行包在 SwipeRow 里：内容在左，菜单在右边屏幕外，
 * 横向拖动时内容和菜单一起左移；松手时移过菜单一半就停在打开处，否则收回。
 */
public class SwipeMenuListView extends ListView {

	/**
	 * 菜单按钮点击；返回 false 时菜单收回
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * The gesture state is decided at most once per gesture. NONE means still undecided, SWIPE
	 * means the row drag owns the gesture, and SCROLL means the list scrolls normally.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int touchState;
	/**
	 * The row under the down point, or null when that point hits no SwipeRow.
	 */
	private SwipeRow touchRow;
	private SwipeRow openRow;
	/**
	 * The row's offset at down time, so dragging an already open row continues from where it sits.
	 */
	private int startOffset;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wrapping makes every row a SwipeRow; a null adapter passes straight through.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * 按下时记住按在哪一行；横向移动超过 touchSlop 且比纵向多时开始左滑
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				touchState = TOUCH_NONE;
				// pointToPosition returns an adapter position, so the first visible position is
				// subtracted to get a child index. For a miss the index is negative, getChildAt
				// returns null, and touchRow becomes null.
				View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
				// Touching another row, or no row, closes the open one with animation. Touching
				// the open row itself keeps it open so it can be dragged shut.
				if (openRow != null && openRow != touchRow) {
					openRow.smoothOffsetTo(0);
					openRow = null;
				}
				startOffset = touchRow == null ? 0 : touchRow.offset;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_NONE && touchRow != null) {
					float dx = Math.abs(ev.getX() - downX);
					float dy = Math.abs(ev.getY() - downY);
					// Vertical movement wins ties: with a slop of 8, dx 10 and dy 10 choose
					// scroll.
					if (dy > touchSlop && dy >= dx) {
						touchState = TOUCH_SCROLL;
					} else if (dx > touchSlop && dx > dy) {
						touchState = TOUCH_SWIPE;
						getParent().requestDisallowInterceptTouchEvent(true);
						// Returning true from interception takes the gesture away from child
						// views, so the remaining events arrive in onTouchEvent.
						return true;
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the gesture reached the list directly, tracking runs here too. A swipe that starts
		// here first cancels the list's own touch handling.
		if (touchState != TOUCH_SWIPE) {
			if (!trackSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// 开始左滑：取消列表自己的按下/长按
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The offset is the start offset plus how far the finger has moved left. For
				// example, start 0, down at x 300, now at x 220 gives 80; setOffset then clamps
				// the value.
				touchRow.setOffset((int) (startOffset + downX - ev.getX()));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_NONE;
				// The snap threshold is half the menu width. For a 200px menu, an offset of 120
				// opens fully to 200, while 90 closes to 0.
				if (touchRow.offset > touchRow.menuWidth() / 2) {
					touchRow.smoothOffsetTo(touchRow.menuWidth());
					openRow = touchRow;
				} else {
					touchRow.smoothOffsetTo(0);
				}
				break;
			default:
				break;
		}
		// Once swiping, every event is consumed here.
		return true;
	}

	/**
	 * 一行：内容 + 右边的菜单
	 */
	private class SwipeRow extends ViewGroup {

		final SwipeMenu menu;
		final LinearLayout menuLayout;
		View content;
		int position;
		/**
		 * Pixels the row is shifted left, kept between 0 and menuWidth by setOffset.
		 */
		int offset;

		SwipeRow(Context context, SwipeMenu menu) {
			super(context);
			this.menu = menu;
			menuLayout = new LinearLayout(context);
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Builds one button per menu item, added left to right in the menu's order.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setBackgroundDrawable(item.getBackground());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If no listener is set, the result counts as false and the menu closes; a
						// listener returns true to keep it open.
						boolean keepOpen = menuItemClickListener != null
								&& menuItemClickListener.onMenuItemClick(position, SwipeRow.this.menu, index);
						if (!keepOpen) {
							smoothOffsetTo(0);
							if (openRow == SwipeRow.this) {
								openRow = null;
							}
						}
					}
				});
				// The button's width is the item's pixel width, and its height fills the row.
				menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuLayout);
		}

		void setContent(View view) {
			// Nothing changes when the adapter returned the same recycled view. A new view goes in
			// at index 0, so the content always stays before menuLayout.
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		int menuWidth() {
			// This is a measured width, so it is 0 before the first measure, and setOffset then
			// clamps the offset to 0.
			return menuLayout.getMeasuredWidth();
		}

		void setOffset(int value) {
			// For example, with menuWidth 200, a value of 260 becomes 200 and −30 becomes 0.
			offset = Math.max(0, Math.min(value, menuWidth()));
			// Both views are translated by the same amount, so the menu, laid out just past the
			// right edge, slides into view as the content moves out.
			content.setTranslationX(-offset);
			menuLayout.setTranslationX(-offset);
		}

		void smoothOffsetTo(int target) {
			// Each call starts a new 200 ms animator from the current offset.
			ValueAnimator animator = ValueAnimator.ofInt(offset, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOffset((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams params = content.getLayoutParams();
			// A positive fixed height from the content's params is used exactly. MATCH_PARENT and
			// WRAP_CONTENT are negative, so in those cases the content is measured unspecified and
			// picks its own height.
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			// The menu takes its natural width and is forced to the content's height.
			menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu sits from the row's right edge outward, off-screen until it is translated.
			menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	/**
	 * 把调用方的每一行包进 SwipeRow
	 */
	private class MenuAdapter extends WrappingAdapter<ListAdapter> {

		MenuAdapter(ListAdapter adapter) {
			super(adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			// Only new rows call menuCreator, so a recycled row keeps the menu it was built with.
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), menu);
			}
			// Passing the row's previous content as convertView lets the caller's adapter recycle
			// it.
			row.setContent(adapter.getView(position, row.content, row));
			// An open row that is recycled for another position is no longer open.
			if (row == openRow && row.position != position) {
				openRow = null;
			}
			row.position = position;
			// Every row except the still-open one at its own position is reset to closed.
			if (row != openRow) {
				row.setOffset(0);
			}
			return row;
		}
	}
}
