/*
 * Lists passengers with one extra trailing row for adding a new one, and in selection mode marks
 * the rows whose passenger is selected. Rows are bound through the base adapter's onBindView and
 * onBindData hooks. Callers gather the selected passengers with getSelectArray, which also
 * recomputes the count that getPeopleNumber returns, so that getter is only current after a
 * getSelectArray call.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;

import java.util.ArrayList;
import java.util.List;

public class PassengerListAdapter extends BaseHomeAdapter {

	/**
	 * Counts selected passengers whose PType is "1". Only getSelectArray recomputes it.
	 */
	private int peopleNumber = 0;// 乘机人数
	private boolean isSelect;

	public PassengerListAdapter(Context context, List list) {
		super(context, list);
	}

	public int getCount() {
		// One row more than the base count, because the last position is the add row.
		return super.getCount() + 1;
	}

	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_passenger, null);
	}

	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		ImageView mIcon = obtainView(R.id.icon);
		ImageView mSelect = obtainView(R.id.select);
		TextView mCertificate = obtainView(R.id.certificate);
		TextView mName = obtainView(R.id.name);
		TextView mState = obtainView(R.id.state);
		if (position == getCount() - 1) {
			mName.setText(R.string.at_add);
			mIcon.setImageResource(R.drawable.passenger_icon_add);
			mCertificate.setVisibility(View.INVISIBLE);
			mSelect.setVisibility(View.GONE);
			if (mState != null) {
				mState.setVisibility(View.INVISIBLE);
			}
		} else {
			mCertificate.setVisibility(View.VISIBLE);
			if (position >= list.size()) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				Passenger item = (Passenger) get(position);
				String idType = item.getIdType();
				// ID type "1" shows the identification label with the view enabled, and "2" shows
				// the passport label disabled. Any other value leaves the text and enabled state
				// from this view's previous binding.
				if ("1".equals(idType)) {
					mCertificate.setEnabled(true);
					mCertificate.setText(R.string.passenger_identification);
				} else if ("2".equals(idType)) {
					mCertificate.setEnabled(false);
					mCertificate.setText(R.string.passenger_pasport);
				}
				mName.setText(item.getName());
				String pType = item.getPType();
				String sex = item.getSex();
				int iconId = ItemJsonManager.getPeopleResId(pType, sex);
				mIcon.setImageResource(iconId);

				if (isSelect) {
					boolean isSelect = item.isSelect();
					if (isSelect) {
						mSelect.setVisibility(View.VISIBLE);
					} else {
						mSelect.setVisibility(View.GONE);
					}
				}
				if (mState != null) {
					int state = item.getOrderState();
					if (state != -1) {
						mState.setVisibility(View.VISIBLE);
						// The state is an int passed to setText(int), so it is read as a string
						// resource id. -1 means there is no state to show.
						mState.setText(state);
					} else {
						mState.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<Passenger> getSelectArray() {
		peopleNumber = 0;
		List<Passenger> list = new ArrayList<Passenger>();
		// Stopping at getCount() - 1 skips the add row. Example: A (PType 1, selected), B (PType
		// 2, selected) and C (PType 1, not selected) give the list [A, B] and a peopleNumber of 1.
		for (int i = 0; i < getCount() - 1; i++) {
			Passenger item = (Passenger) get(i);
			boolean isSelect = item.isSelect();
			if (isSelect) {
				list.add(item);
				if ("1".equals(item.getPType())) {
					peopleNumber += 1;
				}
			}
		}
		return list;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

}
