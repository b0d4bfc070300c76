/*
 * Form that adds a contact, or edits the one passed as a Contacts parcel under "detail". The save
 * button checks name, then mobile, and sends an UpdateLinkuser request. An OK reply closes the
 * page with result Event.CheckCode; any other reply shows the server's Error text.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belmetec.android.R;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;

import java.util.HashMap;

/**
 * 功能描述: 添加或修改（带 "detail"）常用联系人（AddressAddActivity 的孪生页面）
 */
public class ContactsAddActivity extends BaseHomeActivity {

	private EditText mName, mMobile;
	/**
	 * 修改的联系人，新增时为 null
	 */
	private Contacts mContacts;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mName = (EditText) findViewByIds(R.id.name);
		mMobile = (EditText) findViewByIds(R.id.mobile);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName("添加联系人");
		setRightView(R.string.save);
		// Without a "detail" extra this is null, which selects add mode. The add title is set
		// first so that edit mode can overwrite it.
		mContacts = (Contacts) getIntent().getParcelableExtra("detail");
		if (mContacts != null) {
			setTitleName("修改联系人");
			mName.setText(mContacts.getName());
			mMobile.setText(mContacts.getMobile());
		}
	}

	@Override
	public void onRightClickListener(View view) {
		super.onRightClickListener(view);
		String name = mName.getText().toString().trim();
		String mobile = mMobile.getText().toString().trim();
		// 按界面顺序检查，第一个不合格的取得焦点并提示
		if (TextUtils.isEmpty(name)) {
			mName.requestFocus();
			ToastUtil.show(this, mName.getHint().toString());
		} else if (name.length() < 2) {
			mName.requestFocus();
			ToastUtil.show(this, R.string.tips_name);
		} else if (TextUtils.isEmpty(mobile)) {
			mMobile.requestFocus();
			ToastUtil.show(this, mMobile.getHint().toString());
		} else if (!SysUtil.isMobile(mobile)) {
			mMobile.requestFocus();
			ToastUtil.show(this, R.string.tips_mobile);
		} else {
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("Username", getUser_2().getUsername());
			HashMap<String, Object> linkuser = new HashMap<>();
			// Type 1 新增，0 修改（修改时带 Id）
			if (mContacts == null) {
				linkuser.put("Type", 1);
			} else {
				linkuser.put("Type", 0);
				linkuser.put("Id", mContacts.getId());
			}
			linkuser.put("Linkname", name);
			linkuser.put("Linktel", mobile);
			// Flag is sent as 1 for both add and edit.
			linkuser.put("Flag", 1);
			// 与下单时的 Linkusers{Linkuser{Linkname, Linktel}} 同形
			HashMap<String, Object> linkusers = new HashMap<>();
			linkusers.put("Linkuser", linkuser);
			paramsMap.put("Linkusers", linkusers);
			showProgressLoading();
			requestGet(Event.getRootUrl("UpdateLinkuser", XmlParamsUtil.getXmlParams(paramsMap)), null);
		}
	}

	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		if ("OK".equals(params.get("Code"))) {
			// Only a result code is set, so the caller receives null data.
			setResult(Event.CheckCode);
			finish();
		} else {
			ToastUtil.show(this, (String) params.get("Error"));
		}
	}
}
