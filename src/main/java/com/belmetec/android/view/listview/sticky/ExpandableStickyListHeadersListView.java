/*
 * Adds per-group collapsing to StickyListHeadersListView through a set of collapsed header ids.
 * The overridden isItemHidden reads the set, which makes the wrapper adapter hide item content
 * while still showing group headers. expand and collapse refresh rows only when the set actually
 * changed.
 */
package com.belmetec.android.view.listview.sticky;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * 分组可以收起的 StickyListHeadersListView：收起的组只留头部
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

	/**
	 * Header ids as returned by the adapter. setAdapter does not clear this set, so collapsed ids
	 * stay collapsed when the adapter is replaced.
	 */
	private final Set<Long> collapsedHeaderIds = new HashSet<Long>();

	public ExpandableStickyListHeadersListView(Context context) {
		super(context);
	}

	public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isHeaderCollapsed(long headerId) {
		return collapsedHeaderIds.contains(headerId);
	}

	/**
	 * 展开一组
	 */
	public void expand(long headerId) {
		// remove returns false for an id that was not collapsed, so no refresh happens in that
		// case.
		if (collapsedHeaderIds.remove(headerId)) {
			refreshItems();
		}
	}

	/**
	 * 收起一组
	 */
	public void collapse(long headerId) {
		// add returns false for an id already collapsed, so a repeated collapse does nothing.
		if (collapsedHeaderIds.add(headerId)) {
			refreshItems();
		}
	}

	@Override
	protected boolean isItemHidden(long headerId) {
		return collapsedHeaderIds.contains(headerId);
	}
}
