/*
 * Shows the user's saved contacts, drawing the local ContactsDao cache first and then refreshing
 * it from the server's SeachLinkuser call. onInitValue and pull-to-refresh both go through
 * requestGetParams. onResult replaces the cache with the reply and redraws the list from it. An
 * item click either returns the contact to the caller or opens ContactsAddActivity to edit it,
 * depending on the inherited isSelect. The title's right button opens the same page empty, to add
 * a contact.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belmetec.android.R;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 常用联系人列表（AddressActivity 的孪生页面）
 * 选择模式（"Select" 缺省为 true）下点一项即以 Event.LinkNameCode 带 "detail"(Contacts) 返回；
 * 管理模式（右侧抽屉，Select=false）下点一项进入修改，勾选框设默认联系人。
 */
public class ContactsActivity extends PeopleManagerActivity {

	private ContactsDao mContactsDao;

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		urlCode = "DeleteLinkuser";
		mContactsDao = ContactsDao.getSessionDao(this);
		setTitleName("常用联系人");
		// 先显示本地缓存，缓存为空时才转圈；两种情况都向服务器取一次
		List<Contacts> list = mContactsDao.list();
		if (list != null && list.size() > 0) {
			setAdapter(list);
			onSelectPassenger();
		} else {
			showProgressLoading();
		}
		requestGetParams();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		super.onPullDownToRefresh(refreshView);
		requestGetParams();
	}

	private void requestGetParams() {
		HashMap<String, Object> paramsMap = new HashMap<>();
		// getUser_2() must return a user here. Searchtype and Searchinfo are always sent empty,
		// and the reply handler keeps whatever list the server returns.
		paramsMap.put("Username", getUser_2().getUsername());
		paramsMap.put("Searchtype", "");
		paramsMap.put("Searchinfo", "");
		// The XML parameters travel in the URL of a GET, and the reply comes back through onResult
		// below.
		requestGet(Event.getRootUrl("SeachLinkuser", XmlParamsUtil.getXmlParams(paramsMap)), null);
	}

	/**
	 * 列表和删除的回答都带 Linkusers[0].Linkuser[]{Id, Linkname, Linktel, Flag}，都在这里重建列表。
	 */
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		if ("OK".equals(params.get("Code"))) {
			JSONArray resultArray = ((JSONArray) params.get("Linkusers")).getJSONObject(0)
					.getJSONArray("Linkuser");
			List<Contacts> list = new ArrayList<>();
			// The default is read before deleteAll, so the default flag survives the rebuild by
			// matching the old default's id against the fresh ids.
			Contacts mDefault = mContactsDao.getDefault();
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject itemJson = resultArray.getJSONObject(i);
				// A non-numeric Id throws here, which ends onResult before the cache is touched.
				long id = Long.parseLong(itemJson.getString("Id"));
				// 与本地默认联系人同 id，或只有一位联系人时，即为默认
				boolean isDefault = (mDefault != null && mDefault.getId() == id) || resultArray.length() == 1;
				list.add(new Contacts(id, itemJson.getString("Linkname"), itemJson.getString("Linktel"),
						isDefault, itemJson.getString("Flag")));
			}
			// The cache is replaced as a whole, so contacts gone from the server also vanish
			// locally. The adapter is then fed from the DAO, not from the list built above.
			mContactsDao.deleteAll();
			mContactsDao.insertInTx(list);
			setAdapter(mContactsDao.list());
			onSelectPassenger();
		} else {
			// On failure the cache and the visible list are left as they were.
			ToastUtil.show(this, (String) params.get("Error"));
		}
	}

	@Override
	public void onRightClickListener(View view) {
		super.onRightClickListener(view);
		// Event.CheckCode is also the result code ContactsAddActivity sets after a successful
		// save.
		startActivityForResult(new Intent(this, ContactsAddActivity.class), Event.CheckCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contacts contacts = (Contacts) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("detail", contacts);
		// In select mode the contact goes back as a Parcelable under "detail". In manage mode the
		// same Intent is reused to open the edit page.
		if (isSelect) {
			setResult(Event.LinkNameCode, intent);
			finish();
		} else {
			intent.setClass(this, ContactsAddActivity.class);
			startActivityForResult(intent, Event.CheckCode);
		}
	}
}
