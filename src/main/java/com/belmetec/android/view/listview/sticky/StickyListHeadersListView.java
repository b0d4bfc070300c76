/*
 * FrameLayout that stacks an inner ListView under an overlay header view. WrapperAdapter wraps
 * each row in a WrapperView, which shows the group header on the first row of each group. On every
 * scroll, updateStickyHeader takes the group of the first visible adapter row, rebuilds the
 * overlay only when that group changes, and pushes the overlay up as the next visible group header
 * approaches. A stickyPosition of −1 forces a rebuild; setAdapter, source data changes and hiding
 * the header all set it.
 */
package com.belmetec.android.view.listview.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belmetec.android.view.listview.WrappingAdapter;

/**
 * 分组头部悬停的列表。内部是一个 ListView：每组第一行的上面插入该组的头部，
 * 顶部再盖一个第一个可见组的头部（悬停头部），下一组的头部上来时把它顶上去。
 */
public class StickyListHeadersListView extends FrameLayout {

	/**
	 * 头部点击
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	/**
	 * 悬停的头部换成了另一组
	 */
	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	/**
	 * 悬停的头部被下一组顶上去的距离变了
	 */
	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private final ListView list;
	private StickyListHeadersAdapter adapter;
	private WrapperAdapter wrapperAdapter;
	/**
	 * Reused as convertView in getHeaderView, so the adapter may hand back the same view.
	 */
	private View stickyHeader;
	private long stickyHeaderId;
	private int stickyPosition = -1;
	/**
	 * Last reported push-up distance, so the offset listener fires only when it changes.
	 */
	private int stickyOffset;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	private OnHeaderClickListener headerClickListener;
	private OnStickyHeaderChangedListener headerChangedListener;
	private OnStickyHeaderOffsetChangedListener headerOffsetListener;
	private AbsListView.OnScrollListener scrollListener;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Recomputed on every scroll callback before the caller's listener runs.
				updateStickyHeader();
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		// The list is added first, so a sticky header added later draws above it.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
		// Forces the overlay to be rebuilt from the new adapter.
		stickyPosition = -1;
		list.setAdapter(wrapperAdapter);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		headerChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		headerOffsetListener = listener;
	}

	/**
	 * true：列表从最顶上开始，悬停头部盖在列表上；false：列表从悬停头部下面开始
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
		updateStickyHeader();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		this.areHeadersSticky = areHeadersSticky;
		updateStickyHeader();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setSelection(int position) {
		list.setSelection(position);
	}

	public int getHeaderViewsCount() {
		return list.getHeaderViewsCount();
	}

	public void addHeaderView(View view) {
		list.addHeaderView(view);
	}

	public void removeHeaderView(View view) {
		list.removeHeaderView(view);
	}

	/**
	 * 该组的行是否收起（只显示头部）
	 */
	protected boolean isItemHidden(long headerId) {
		return false;
	}

	/**
	 * 重新取各行（收起/展开后）
	 */
	protected void refreshItems() {
		if (wrapperAdapter != null) {
			// The list fetches visible rows again, and each bind rereads isItemHidden.
			wrapperAdapter.notifyDataSetChanged();
		}
	}

	private void hideStickyHeader() {
		if (stickyHeader != null) {
			stickyHeader.setVisibility(GONE);
		}
		stickyPosition = -1;
	}

	/**
	 * 按第一个可见行更新悬停头部和它被顶上去的距离
	 */
	private void updateStickyHeader() {
		// List header views are subtracted to get an adapter position. The result is negative
		// while a list header view is first.
		int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
		if (!areHeadersSticky || adapter == null || first < 0 || first >= adapter.getCount()
				|| list.getChildCount() == 0) {
			hideStickyHeader();
			return;
		}
		long headerId = adapter.getHeaderId(first);
		// The overlay is rebuilt only after a reset or when the group changes. Scrolling within
		// one group only updates position and offset.
		if (stickyPosition < 0 || headerId != stickyHeaderId) {
			View old = stickyHeader;
			// The old overlay is passed as convertView; if the same view comes back, it stays
			// attached and keeps its listener.
			stickyHeader = adapter.getHeaderView(first, stickyHeader, this);
			if (old != stickyHeader) {
				if (old != null) {
					removeView(old);
				}
				addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				stickyHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							// Reads stickyPosition at click time, so the click reports the first
							// visible row of the current group.
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, v,
									stickyPosition, stickyHeaderId, true);
						}
					}
				});
			}
			stickyHeader.setVisibility(VISIBLE);
			// The header is measured and laid out by hand at the frame's width, because its height
			// is needed just below, before any layout pass runs.
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
			stickyHeaderId = headerId;
			stickyPosition = first;
			if (headerChangedListener != null) {
				headerChangedListener.onStickyHeaderChanged(this, stickyHeader, first, headerId);
			}
		}
		// Set on every call, so the position tracks the first visible row even within one group.
		stickyPosition = first;
		int height = stickyHeader.getMeasuredHeight();
		// When the list is not drawn under the header, it is padded by the header's height so the
		// first row starts below it. Padding is set only when it changes.
		int top = drawingListUnderStickyHeader ? 0 : height;
		if (list.getPaddingTop() != top) {
			list.setPadding(list.getPaddingLeft(), top, list.getPaddingRight(), list.getPaddingBottom());
		}
		// 下一组的第一行（带头部）进入悬停头部的区域时，把悬停头部往上顶
		int offset = 0;
		// The loop starts at child 1 because child 0 is the row whose group the overlay already
		// shows.
		for (int i = 1; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof WrapperView && ((WrapperView) child).hasHeader()) {
				// For example, with a header height of 60 and the next header row's top at 40, the
				// offset is 20 and the overlay moves up 20. A top of 60 or more gives 0.
				offset = Math.max(0, height - child.getTop());
				break;
			}
		}
		// Translation moves the overlay without a relayout.
		stickyHeader.setTranslationY(-offset);
		if (offset != stickyOffset) {
			stickyOffset = offset;
			if (headerOffsetListener != null) {
				headerOffsetListener.onStickyHeaderOffsetChanged(this, stickyHeader, offset);
			}
		}
	}

	/**
	 * 一行：可能带的组头部 + 行内容
	 */
	private static class WrapperView extends LinearLayout {

		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		boolean hasHeader() {
			// A GONE header counts as absent, so only rows that visibly start a group push the
			// overlay.
			return header != null && header.getVisibility() == VISIBLE;
		}

		void update(View newItem, View newHeader, boolean showHeader, boolean hideItem) {
			if (newItem != item) {
				if (item != null) {
					removeView(item);
				}
				item = newItem;
				// The width is forced to match the wrapper, while the item keeps its own height
				// from its params.
				ViewGroup.LayoutParams params = newItem.getLayoutParams();
				addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT,
						params != null ? params.height : LayoutParams.WRAP_CONTENT));
			}
			// A null header keeps the old one attached; it is only hidden below through
			// showHeader.
			if (newHeader != null && newHeader != header) {
				if (header != null) {
					removeView(header);
				}
				header = newHeader;
				addView(newHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			if (header != null) {
				header.setVisibility(showHeader ? VISIBLE : GONE);
			}
			// For a collapsed group, hiding the item leaves only the first row's header. The other
			// rows are left with no visible content.
			item.setVisibility(hideItem ? GONE : VISIBLE);
		}
	}

	/**
	 * 包装调用方的适配器：给每组第一行加上头部，收起的组隐藏行内容
	 */
	private class WrapperAdapter extends WrappingAdapter<StickyListHeadersAdapter> {

		WrapperAdapter(StickyListHeadersAdapter adapter) {
			super(adapter);
		}

		@Override
		protected void onDataChanged() {
			// Source data changed, so the overlay is rebuilt on the next update.
			stickyPosition = -1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView
					? (WrapperView) convertView : new WrapperView(parent.getContext());
			// The wrapper's previous item is passed as convertView so the caller's adapter can
			// recycle it.
			View item = adapter.getView(position, wrapper.item, wrapper);
			final long headerId = adapter.getHeaderId(position);
			// A header shows at position 0 or where the id differs from the previous row. For
			// example, ids 1, 1, 2 give headers on rows 0 and 2.
			boolean showHeader = position == 0 || headerId != adapter.getHeaderId(position - 1);
			View header = null;
			if (showHeader) {
				header = adapter.getHeaderView(position, wrapper.header, wrapper);
				// A new listener on each bind captures this row's position and id and reports
				// currentlySticky as false.
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, headerId, false);
						}
					}
				});
			}
			wrapper.update(item, header, showHeader, isItemHidden(headerId));
			return wrapper;
		}
	}
}
