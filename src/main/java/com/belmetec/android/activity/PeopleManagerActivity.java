/*
 * Shows a pull-to-refresh list of Contacts or Address records and lets the user edit or delete
 * each one, either from a two-item swipe menu or from a long-press dialog. Both paths lead to
 * updateIntent or requestDeleteParams with an adapter index. Edits open the matching add screen
 * for a result, and the list reloads when that screen returns Event.CheckCode. A delete sends a
 * GET request and carries the row's position and item along with it. When onResult reports success
 * it removes that row from the adapter and from the local DAO. setAdapter must run before any of
 * these methods, because each one reads mAdapter.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.PeopleManagerAdapter;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.dialog.OnOpenItemClick;
import com.belmetec.android.view.listview.SwipeMenu;
import com.belmetec.android.view.listview.SwipeMenuCreator;
import com.belmetec.android.view.listview.SwipeMenuItem;
import com.belmetec.android.view.listview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;

public class PeopleManagerActivity extends BasePullRefreshActivity implements
		View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Endpoint code passed to Event.getRootUrl when a delete is sent; nothing in this class
	 * assigns it.
	 */
	protected String urlCode;

	/**
	 * Created on the first setAdapter call; onSelectPassenger, updateIntent and
	 * requestDeleteParams all dereference it.
	 */
	protected PeopleManagerAdapter mAdapter;

	protected SwipeMenuListView mListView;

	/**
	 * Labels for the long-press dialog; index 0 is update and 1 is delete, matching the order of
	 * the swipe menu items.
	 */
	private String[] openItems = new String[2];

	/**
	 * Filled from the "Select" extra, default true; the adapter receives its negation in
	 * setAdapter.
	 */
	protected boolean isSelect = true;

	/**
	 * Id of the Contacts or Address passed in as "detail"; -1 means no item was passed, and
	 * onSelectPassenger then does nothing.
	 */
	private long mSelectId = -1;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		isSelect = getIntent().getBooleanExtra("Select", true);
		mListView = (SwipeMenuListView) getListView();
		mListView.setMenuCreator(mCreator);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		ImageView addMessage = new ImageView(this);
		addMessage.setImageResource(R.drawable.ic_add_white_24dp);
		customViewRight(addMessage);
		mListView.setOnMenuItemClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		openItems[0] = getResources().getString(R.string.update);
		openItems[1] = getResources().getString(R.string.delete);
		// Any Parcelable other than Contacts or Address leaves mSelectId at -1.
		Parcelable onSelectItem = getIntent().getParcelableExtra("detail");
		if (onSelectItem != null) {
			if (onSelectItem instanceof Contacts) {
				mSelectId = ((Contacts) onSelectItem).getId();
			} else if (onSelectItem instanceof Address) {
				mSelectId = ((Address) onSelectItem).getId();
			}
		}
	}

	/**
	 * 获取乘车人时，判断已经选中
	 */
	protected void onSelectPassenger() {
		// Only the first matching row is selected. An item of neither type keeps tempId 0.
		// notifyDataSetChanged runs even when no row matched.
		if (mSelectId != -1) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				long tempId = 0;
				Object item = mAdapter.get(i);
				if (item instanceof Address) {
					tempId = ((Address) item).getId();
				} else if (item instanceof Contacts) {
					tempId = ((Contacts) item).getId();
				}
				if (tempId == mSelectId) {
					mAdapter.setSelection(i);
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * 定制界面
	 */
	@Override
	public View customContentView() {
		setLoad(false);
		return createRefreshListView(new SwipeMenuListView(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any child screen returning
		// Event.CheckCode triggers a reload.
		if (resultCode == Event.CheckCode) {
			doPullRefreshing();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/*
	 * 左滑删除修改菜单点击事件
	 * 
	 * @see
	 * com.belmetec.android.view.listview.SwipeMenuListView.OnMenuItemClickListener
	 * #onMenuItemClick(int, com.belmetec.android.view.listview.SwipeMenu, int)
	 */
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index follows the order in which mCreator adds the items: 0 is update, 1 is delete.
		switch (index) {
		case 0:
			updateIntent(position);
			break;
		case 1:
			requestDeleteParams(position);
			break;
		}
		return false;
	}

	/**
	 * The edit screen gets the item as "detail"; the list refreshes only if that screen finishes
	 * with result code Event.CheckCode.
	 */
	private void updateIntent(int position) {
		Intent intent = new Intent();
		Object item = mAdapter.get(position);
		if (item instanceof Contacts) {
			intent.putExtra("detail", (Contacts) item);
			intent.setClass(this, ContactsAddActivity.class);
		} else if (item instanceof Address) {
			intent.putExtra("detail", (Address) item);
			intent.setClass(this, AddressAddActivity.class);
		}
		startActivityForResult(intent, Event.CheckCode);
	}

	/**
	 * Builds {Username, Data:{Id}} and serialises it to XML for the query. For an Address with id
	 * 42, Data becomes {Id: 42}.
	 */
	private void requestDeleteParams(int position) {
		Object item = mAdapter.get(position);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Username", getUser_2().getUsername());
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		if (item instanceof Contacts) {
			dataMap.put("Id", ((Contacts) item).getId());
		} else if (item instanceof Address) {
			dataMap.put("Id", ((Address) item).getId());
		}

		paramsMap.put("Data", dataMap);
		String params = XmlParamsUtil.getXmlParams(paramsMap);
		showProgressLoading(true);
		// setParamsList stores position at index 0 and the item at index 1; onResult reads them
		// back with getPositionParams.
		requestGet(Event.getRootUrl(urlCode, params), null, Event.SubmitCode)
				.setParamsList(position, item);
	}

	/*
	 * 回调返回值
	 */
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		if (params.isSuccess()) {
			switch (params.eventCode) {
			case Event.SubmitCode:
				// The position was autoboxed when stored, so it is cast back to Integer and
				// removed by the index recorded when the request was made.
				mAdapter.remove((Integer) params.getPositionParams(0));
				mAdapter.notifyDataSetChanged();
				Object item = params.getPositionParams(1);
				if (item instanceof Contacts) {
					ContactsDao.getSessionDao(this).delete((Contacts) item);
				} else if (item instanceof Address) {
					AddressDao.getSessionDao(this).delete((Address) item);
				}
				break;
			}
		}
		// Runs after every result, whether or not it succeeded.
		setEmptyView(R.layout.empty_date_item_02);
	}

	/**
	 * 修改或删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int listPosition, long id) {
		final DialogSetting dialogSetting = new DialogSetting();
		dialogSetting.title = titleName.getText().toString();
		dialogSetting.items = openItems;
		showListDialog(dialogSetting).setOnOpenItemClick(
				new OnOpenItemClick() {

					@Override
					public void onOpenItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						dismissDialog();
						switch (position) {
						case 0:
							// listPosition counts the list's header views, so the header count is
							// subtracted to get the adapter index. With one header, a long-press
							// on position 3 edits adapter item 2.
							updateIntent(listPosition
									- mListView.getHeaderViewsCount());
							break;
						case 1:
							requestDeleteParams(listPosition
									- mListView.getHeaderViewsCount());
							break;
						}
					}
				});
		return true;
	}

	/**
	 * 快滚控件中，Adapter的绑定
	 * 
	 * @param list
	 */
	protected void setAdapter(List list) {
		if (mAdapter == null) {
			mAdapter = new PeopleManagerAdapter(this, list);
			// The adapter receives the inverse of the "Select" extra.
			mAdapter.setSelect(!isSelect);
			mListView.setAdapter(mAdapter);
		} else {
			// Later calls keep the same adapter bound to the list and only swap its data.
			mAdapter.replaceAll(list);
		}
	}

	/**
	 * 左滑删除修改菜单选项创建器
	 */
	private SwipeMenuCreator mCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Adds update first (color_999999, 90dp) and then delete (color_ff3b30, 80dp); this
			// order sets the index seen in onMenuItemClick. Widths are converted from dp to
			// pixels.
			SwipeMenuItem mSwipeItem = new SwipeMenuItem(
					getApplicationContext());
			mSwipeItem.setBackground(new ColorDrawable(getResources()
					.getColor(R.color.color_999999)));
			mSwipeItem.setWidth(SysUtil.dipToPixel(getApplicationContext(), 90));
			mSwipeItem.setTitle(R.string.update);
			mSwipeItem.setTitleColor(Color.WHITE);
			mSwipeItem.setTitleSize(14);
			menu.addMenuItem(mSwipeItem);


			mSwipeItem = new SwipeMenuItem(
					getApplicationContext());
			mSwipeItem.setBackground(new ColorDrawable(getResources()
					.getColor(R.color.color_ff3b30)));
			mSwipeItem.setWidth(SysUtil.dipToPixel(getApplicationContext(), 80));
			mSwipeItem.setTitle(R.string.delete);
			mSwipeItem.setTitleColor(Color.WHITE);
			mSwipeItem.setTitleSize(14);
			menu.addMenuItem(mSwipeItem);
		}
	};
}
