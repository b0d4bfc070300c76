/*
 * Runs in one of two modes, chosen by whether items is null: passenger rows, or selectable option
 * cells. setData copies the passengers and points the base list at that copy, so deletions change
 * what the adapter counts. setItems points the base list at the options instead. onBindView and
 * onBindData both check items to choose the layout and the binding. updateListHeight works on
 * whatever adapter the given ListView holds, not necessarily this one.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.multway.model.client.OpenSeatsTypeAir;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的乘客行(姓名、类型、证件号，可删除)，或筛选框里可勾选的座位/航司格子。
 * setData fills it with passengers: removing one tells the listener (onSeatSelected), so the page
 * recounts its prices. setItems fills it with choices whose own selection flag marks the cell.
 */
public class SeatAdapter extends BaseHomeAdapter {

	/** 乘客行；还没选乘客时是空表 */
	public List<Passenger> passengers = new ArrayList<>();
	/**
	 * Null means passenger mode; non-null means option mode.
	 */
	private List<OpenSeatsTypeAir> items;
	private SeatPicker.OnSeatSelectListener listener;

	public SeatAdapter(Context context, List<Passenger> passengers) {
		// The base list starts empty, so the count is zero until setData or setItems is called.
		super(context, new ArrayList<Object>());
		if (passengers != null) {
			setData(passengers);
		}
	}

	/** 换成这些乘客(复制一份) */
	public void setData(List<Passenger> passengers) {
		// Copied, so removing a passenger never changes the caller's list.
		this.passengers = new ArrayList<>(passengers);
		this.items = null;
		// The base list and the passengers field are now the same list, so a delete also lowers
		// the row count.
		list = this.passengers;
		notifyDataSetChanged();
	}

	/** 换成这些可勾选的项；null 为空 */
	public void setItems(List<OpenSeatsTypeAir> items) {
		this.items = items;
		// For null items the list is empty and items stays null, so no rows are bound.
		list = items == null ? new ArrayList<Object>() : items;
		notifyDataSetChanged();
	}

	public void setOnSeatSelectListener(SeatPicker.OnSeatSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 列表在滚动的页面里时，把它的高度撑到能放下所有行(含表头表尾)。
	 */
	public void updateListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured with unbounded height, so
			// its full natural height is counted.
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers. Three rows of 120 px with a 2 px divider give 360 + 4 = 364
		// px.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(items == null ? R.layout.adapter_seat_passenger : R.layout.adapter_seat_item, null);
	}

	@Override
	public void onBindData(final int position, View convertView, ViewGroup parent) throws Exception {
		if (items != null) {
			OpenSeatsTypeAir item = items.get(position);
			TextView name = obtainView(R.id.name);
			name.setText(item.getName());
			// The item's own selection flag drives both the selected state and the border.
			name.setSelected(item.isSelection());
			name.setBackgroundResource(item.isSelection() ? R.drawable.border_white_bg_1efb97_radius5
					: R.drawable.border_f4_bg_white);
			return;
		}
		final Passenger passenger = passengers.get(position);
		TextView name = obtainView(R.id.name);
		TextView type = obtainView(R.id.type);
		TextView idNo = obtainView(R.id.id_no);
		View delete = obtainView(R.id.delete);
		name.setText(passenger.getName());
		name.setCompoundDrawablesWithIntrinsicBounds(
				ItemJsonManager.getPeopleResId(passenger.getPType(), passenger.getSex()), 0, 0, 0);
		// Type "2" is a child and "3" an infant; any other value shows as adult.
		type.setText("2".equals(passenger.getPType()) ? R.string.go_children
				: "3".equals(passenger.getPType()) ? R.string.go_baby : R.string.go_people);
		idNo.setText(passenger.getIdNo());
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the passenger by object from the shared list, refreshes the list, then
				// tells the listener, so the page recounts from the shortened list.
				passengers.remove(passenger);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onSeatSelected(v);
				}
			}
		});
	}
}
