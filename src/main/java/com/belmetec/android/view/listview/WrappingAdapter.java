/*
 * Adapter that passes every query to a wrapped ListAdapter and leaves getView to subclasses. It
 * subscribes to the source only while at least one observer is registered on it. Source changes
 * first call onDataChanged and then notify this adapter's own observers, so subclass state is
 * reset before the list fetches rows again.
 */
package com.belmetec.android.view.listview;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 包装调用方的适配器：行数、数据、id、行类型与可点击都照原适配器，子类只改 getView；原适配器的数据
 * 变化先交给 onDataChanged，再通知列表。
 */
public abstract class WrappingAdapter<A extends ListAdapter> extends BaseAdapter {

	protected final A adapter;

	/**
	 * Number of observers registered on this wrapper; the source subscription exists only while
	 * this is above 0.
	 */
	private int observerCount;

	private final DataSetObserver sourceObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// The hook runs before the notification, so subclass state is already reset when
				// the list asks for views again.
				onDataChanged();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				onDataChanged();
				notifyDataSetInvalidated();
			}
		};

	protected WrappingAdapter(A adapter) {
		this.adapter = adapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// The first observer subscribes to the source and calls onDataChanged, so state is reset
		// before the list first reads rows.
		if (observerCount++ == 0) {
			adapter.registerDataSetObserver(sourceObserver);
			onDataChanged();
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// When the last observer leaves, the wrapper unsubscribes, so the source no longer refers
		// to it through sourceObserver.
		if (--observerCount == 0) {
			adapter.unregisterDataSetObserver(sourceObserver);
		}
	}

	/** 原适配器的数据变了（在通知列表之前） */
	protected void onDataChanged() {
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}
}
