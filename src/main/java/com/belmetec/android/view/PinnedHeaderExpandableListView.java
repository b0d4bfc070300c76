/*
 * Draws one reused header view over the top of an ExpandableListView, bound to the first visible
 * group, and lets a tap on it toggle that group. dispatchDraw rebinds, measures and lays out the
 * header only when the top group changes or a data change has set headerDirty. It then shifts the
 * header up while the next group's row slides under it. The last draw leaves headerGroup and
 * headerOffset in place. dispatchTouchEvent reads them to tell whether a down/up pair was a tap on
 * the header as it was drawn.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头部悬停在顶部的 ExpandableListView：画完列表后在顶部画出第一个可见组的头部，
 * 下一组的头部上来时把它顶上去。点悬停的头部展开/收起该组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	/**
	 * 悬停头部的创建和更新
	 */
	public interface OnHeaderUpdateListener {

		/**
		 * 创建悬停的头部
		 */
		View getPinnedHeader();

		/**
		 * 用第一个可见组的数据更新头部
		 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener headerUpdateListener;
	private View headerView;
	/**
	 * Group the header was bound to in the last draw, or -1 when no header was drawn; -1 also
	 * makes inHeader reject every touch.
	 */
	private int headerGroup = -1;
	/**
	 * Zero or negative shift used when drawing; inHeader reads it too, so hit testing follows a
	 * header that has been pushed up.
	 */
	private int headerOffset;
	/**
	 * Forces a rebind on the next draw even when the top group is unchanged, because that group's
	 * data may have changed.
	 */
	private boolean headerDirty;
	private float downX;
	private float downY;
	private boolean touchingHeader;

	/**
	 * Marks the header dirty on any adapter change so the next draw rebinds it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			headerDirty = true;
		}

		@Override
		public void onInvalidated() {
			headerDirty = true;
		}
	};

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		// The header view is created once here and reused for every group; a null listener removes
		// the header.
		headerView = listener == null ? null : listener.getPinnedHeader();
		headerGroup = -1;
		invalidate();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so later changes in the old
		// adapter no longer dirty the header.
		ExpandableListAdapter old = getExpandableListAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		headerDirty = true;
	}

	/**
	 * 第一个可见行所在的组，没有时 -1（例如列表头部）
	 */
	private int firstVisibleGroup() {
		// The first visible position can be a list header view; its packed type is NULL, and no
		// pinned header is drawn then.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return -1;
		}
		return getPackedPositionGroup(packed);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first so the header covers them.
		super.dispatchDraw(canvas);
		int group = firstVisibleGroup();
		if (headerView == null || group < 0 || getChildCount() == 0) {
			headerGroup = -1;
			return;
		}
		if (group != headerGroup || headerDirty) {
			headerGroup = group;
			headerDirty = false;
			headerUpdateListener.updatePinnedHeader(headerView, group);
			// The width is exact and the height is unspecified, so the header picks its own
			// height. It is laid out at the origin because drawing translates the canvas instead.
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, width, headerView.getMeasuredHeight());
		}
		// 下一组的头部进入顶部区域时，把悬停头部往上推
		int headerHeight = headerView.getHeight();
		headerOffset = 0;
		// If group + 1 is not on screen, the index falls outside the children, getChildAt gives
		// null, and the offset stays 0.
		int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
		View next = getChildAt(nextFlat - getFirstVisiblePosition());
		// Example: header height 60 and the next row's top at 40 give an offset of -20. The header
		// is drawn 20px above the top, so its bottom meets that row.
		if (next != null && next.getTop() < headerHeight) {
			headerOffset = next.getTop() - headerHeight;
		}
		canvas.save();
		// Only the left padding is applied horizontally, matching the width used in the measure
		// above.
		canvas.translate(getPaddingLeft(), headerOffset);
		headerView.draw(canvas);
		canvas.restore();
	}

	private boolean inHeader(MotionEvent ev) {
		// Only y is tested: the visible header spans from headerOffset down to headerOffset +
		// height.
		return headerView != null && headerGroup >= 0 && ev.getY() < headerOffset + headerView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The up event is handled only when the down began on the header; the down is
				// still passed on to the list below.
				touchingHeader = inHeader(ev);
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (touchingHeader) {
					touchingHeader = false;
					int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					// A tap means the pointer is still inside the header and has moved less than
					// the touch slop on both axes.
					if (inHeader(ev) && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
						int group = headerGroup;
						if (isGroupExpanded(group)) {
							collapseGroup(group);
						} else {
							expandGroup(group);
						}
						// Scrolls the list so the toggled group is at the top.
						setSelectedGroup(group);
						// A cancel copy goes to the list so it drops the press it began on the row
						// beneath the header. The real up is then consumed, so that row gets no
						// click.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
