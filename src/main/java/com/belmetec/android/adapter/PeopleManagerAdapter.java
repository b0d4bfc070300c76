/*
 * Lists saved contacts or addresses and, in select mode, lets the user toggle which item is the
 * default, saving the change through the matching DAO. While isSelect is true, each row's checkbox
 * shows and edits the item's default flag. Otherwise the checkbox is disabled and checked only at
 * the position given by setSelection. Setting a new default clears the flag on the previous
 * default, found by findDefault, and writes both records in one updateInTx call, so at most one
 * item stays flagged. Each click then calls notifyDataSetChanged.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.util.TextUtils;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.AnimateCheckBox;

import java.util.List;

public class PeopleManagerAdapter extends BaseHomeAdapter {

	private boolean isSelect = false;
	/**
	 * Row whose checkbox is checked while select mode is off. -1 checks no row.
	 */
	private int selection = -1;
	/**
	 * Holds the previous default found during the latest click. The Contacts and Address handlers
	 * share it.
	 */
	private Object tempItem;

	public PeopleManagerAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_people_manager, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		final Object item = get(position);
		TextView mName = obtainView(R.id.name);
		TextView mPaper = obtainView(R.id.paper);
		AnimateCheckBox checkBox = obtainView(R.id.checkbox);
		checkBox.setEnabled(isSelect);
		if (!checkBox.isEnabled()) {
			if (position == selection) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
		if (item instanceof Contacts) {
			mName.setText(((Contacts) item).getName());
			mPaper.setText(TextUtils.hideStr(((Contacts) item).getMobile()));
			if (isSelect) {
				boolean isDefault = ((Contacts) item).isDefault();
				checkBox.setChecked(isDefault);
				checkBox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						boolean isDefault = ((Contacts) item).isDefault();
						ContactsDao mContactsDao = ContactsDao.getSessionDao(context);
						if (isDefault) {
							((Contacts) item).setDefault(false);
							mContactsDao.update((Contacts) item);
							ToastUtil.show(context, R.string.tips_contacts_default_cancel);
						} else {
							// findDefault runs before this item is flagged, so it can only return
							// another item or null. Example: if row 0 is the default and row 2 is
							// clicked, row 0 is cleared and both rows are written together by
							// updateInTx.
							tempItem = findDefault();
							if (tempItem != null) {
								((Contacts) tempItem).setDefault(false);
							}
							((Contacts) item).setDefault(true);
							if (tempItem != null) {
								mContactsDao.updateInTx((Contacts) tempItem, (Contacts) item);
							} else {
								mContactsDao.update((Contacts) item);
							}
							ToastUtil.show(context, R.string.tips_contacts_default_success);
						}
						// Rebinding refreshes every checkbox from the stored flags.
						notifyDataSetChanged();
					}
				});
			}
		} else if (item instanceof Address) {
			String mobile = ((Address) item).getMobile();
			mobile = TextUtils.hideStr(mobile);
			mName.setText(((Address) item).getName() + " " + mobile);
			String address = ((Address) item).getCityMsg();
			address += " " + ((Address) item).getAddress();
			mPaper.setText(address);
			if (isSelect) {
				boolean isDefault = ((Address) item).isDefault();
				checkBox.setChecked(isDefault);
				checkBox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						boolean isDefault = ((Address) item).isDefault();
						AddressDao mAddressDao = AddressDao.getSessionDao(context);
						if (isDefault) {
							((Address) item).setDefault(false);
							mAddressDao.update((Address) item);
							ToastUtil.show(context, R.string.tips_address_default_cancel);
						} else {
							// Uses the same order as the Contacts branch: look up the old default
							// first, clear it, then flag this address.
							tempItem = findDefault();
							if (tempItem != null) {
								((Address) tempItem).setDefault(false);
							}
							((Address) item).setDefault(true);
							if (tempItem != null) {
								mAddressDao.updateInTx((Address) tempItem, (Address) item);
							} else {
								mAddressDao.update((Address) item);
							}
							ToastUtil.show(context, R.string.tips_address_default_success);
						}
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * The last Contacts or Address in the whole list that holds the default flag, or null. Its row
	 * may never have been bound.
	 */
	private Object findDefault() {
		Object found = null;
		for (Object other : list) {
			// Any element that is not a Contacts is cast to Address, so the list is expected to
			// hold only these two types.
			if (other instanceof Contacts ? ((Contacts) other).isDefault() : ((Address) other).isDefault()) {
				found = other;
			}
		}
		return found;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
