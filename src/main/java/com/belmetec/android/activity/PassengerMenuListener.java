/*
 * Turns a tap in a passenger's long-press menu into an edit screen or one or two delete requests,
 * picked by the passenger's source and the tapped position. Both delete helpers show the
 * activity's progress indicator and send the request through the activity. Each delete request
 * carries the passenger, so the result handler can tell which one was removed.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belmetec.android.db.Passenger;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.util.UrlParamsEncoder;
import com.belmetec.android.util.XmlParamsUtil;
import com.work.util.Logger;

import java.util.HashMap;

/**
 * 乘客长按菜单。条目随来源：12306 的乘客只有“删除”（删 12306 常用联系人）；
 * 本应用的乘客（来源 0）为“修改”“删除”“同时删除12306常用联系人”；其余为“修改”“删除”。
 * 删除的结果回到乘客页的 onRequestResult（REQUEST_DELETE_PASSENGER、REQUEST_DELETE_LOCAL_PASSENGER），乘客随请求带回。
 */
public class PassengerMenuListener implements AdapterView.OnItemClickListener {

	/**
	 * Set once at construction: source picks which menu layout the position refers to, and
	 * passenger is the row the menu was opened on.
	 */
	private final Passenger12306Activity activity;
	private final int source;
	private final Passenger passenger;

	public PassengerMenuListener(Passenger12306Activity activity, int source, Passenger passenger) {
		this.activity = activity;
		this.source = source;
		this.passenger = passenger;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A 12306 passenger's menu has a single entry, so the position is not checked and any tap
		// deletes the 12306 contact.
		if (source == 12306) {
			delete12306(RequestCodes.REQUEST_DELETE_PASSENGER);
		} else if (position == 0) {
			// For every other source, position 0 is the edit entry. The passenger goes to the edit
			// screen under the key "detail", and the result returns under REQUEST_CODE_DETAIL.
			Intent intent = new Intent(activity, PassengerAddActivity.class);
			intent.putExtra("detail", passenger);
			activity.startActivityForResult(intent, RequestCodes.REQUEST_CODE_DETAIL);
		} else {
			// Positions 1 and 2 both delete the local record first. For example, source 0 at
			// position 2 sends DeleteCompassenger and then deletepassenger12306, and the second
			// uses its own request code so the two results can be told apart.
			deleteLocal();
			if (source == 0 && position == 2) {
				delete12306(UpdateUser12306Activity.REQUEST_DELETE_LOCAL_PASSENGER);
			}
		}
	}

	/** 删除本应用的乘客（旧接口 DeleteCompassenger） */
	private void deleteLocal() {
		// Builds the nested map {Username, Data: {Id}}, which XmlParamsUtil turns into the XML
		// query; the username comes from the activity's current user.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Username", activity.getUser_2().getUsername());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("Id", passenger.getId());
		params.put("Data", data);
		activity.showProgress();
		activity.requestGet(Event.getRootUrl("DeleteCompassenger", XmlParamsUtil.getXmlParams(params)), null,
				RequestCodes.REQUEST_DELETE_PASSENGER).setParamsList(passenger);
	}

	/** 删除 12306 的常用联系人（按姓名、证件） */
	private void delete12306(int eventCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored cookie is sent with the name, ID type and ID number, which together identify
		// the contact to delete.
		params.put("cookie", Logger.getString("cookie"));
		params.put("name", passenger.getName());
		params.put("idType", passenger.getIdType());
		params.put("idNo", passenger.getIdNo());
		// The same encoded string is both the URL query and, as bytes, the POST body.
		String query = UrlParamsEncoder.encode(params);
		activity.showProgress();
		activity.requestPost(RequestCodes.buildUrl("deletepassenger12306", query), null, query.getBytes(), eventCode)
				.setParamsList(passenger);
	}
}
