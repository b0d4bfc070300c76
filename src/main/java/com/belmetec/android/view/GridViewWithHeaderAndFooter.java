/*
 * GridView that puts header views ahead of the data by wrapping the caller's adapter.
 * HeaderAdapter reserves one cell per column for each header. The first cell holds the header
 * inside a FullWidthLayout measured to the grid's inner width. The other cells hold invisible
 * placeholders that copy that layout's height, so the whole row is as tall as the header. Data
 * positions are shifted by the number of header cells, and onMeasure notifies the wrapper again
 * when the column count changes.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 GridView。每个头部占满一整行：行里第一格放头部（量成整行宽），
 * 其余格子是同高的空白占位。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private HeaderAdapter headerAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加一个占满整行的头部
	 */
	public void addHeaderView(View view) {
		headers.add(view);
		// A header added before setAdapter is picked up when the wrapper is built, so notifying is
		// only needed afterwards.
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 头部个数
	 */
	public int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its changes stop reaching the old wrapper.
		if (headerAdapter != null) {
			headerAdapter.adapter.unregisterDataSetObserver(headerAdapter.observer);
		}
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	/**
	 * 没有头部时返回设进来的适配器本身（调用者把它强转回自己的类型），有头部时返回带头部的包装
	 */
	@Override
	public ListAdapter getAdapter() {
		// With headers present, grid positions include header cells; e.g. with 2 headers and 3
		// columns, data item 0 is grid position 6.
		return headerAdapter != null && headers.isEmpty() ? headerAdapter.adapter : super.getAdapter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量时才确定；变了就让头部行重新排
		if (headerAdapter != null && !headers.isEmpty() && headerAdapter.columns != columns()) {
			headerAdapter.columns = columns();
			headerAdapter.notifyDataSetChanged();
		}
	}

	private int columns() {
		// Clamped to at least 1 so the division and modulo by columns in the adapter never see 0
		// or a negative count.
		return Math.max(1, getNumColumns());
	}

	/**
	 * 头部所在的格子：宽度量成整行
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 头部行里的空白格，高度跟头部一样
	 */
	private static class PlaceholderView extends View {

		private View header;

		PlaceholderView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the cell width the grid offers and the height of the header's wrapper, or 0
			// while that wrapper is not known.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
		}
	}

	/**
	 * 把头部格子插在真实数据前面
	 */
	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter adapter;
		private DataSetObserver observer;
		int columns = columns();

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and placeholder cells are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells()) {
				// 头部格子和占位格子不参与复用
				return position % columns == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount();
			}
			return adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				View header = headers.get(position / columns);
				if (position % columns == 0) {
					// Reuses the existing wrapper when the header is already wrapped, since a view
					// can have only one parent.
					ViewGroup oldParent = (ViewGroup) header.getParent();
					if (oldParent instanceof FullWidthLayout) {
						return oldParent;
					}
					FullWidthLayout layout = new FullWidthLayout(parent.getContext());
					layout.addView(header);
					return layout;
				}
				PlaceholderView placeholder = convertView instanceof PlaceholderView
						? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
				// Points the placeholder at the header's wrapper for its height; e.g. with 3
				// columns, positions 1 and 2 point at header 0's wrapper, and the parent is null
				// until position 0 has been built.
				placeholder.header = (View) header.getParent();
				return placeholder;
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
