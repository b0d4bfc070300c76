/*
 * Converts the JSON records into OpenMoney objects before passing them to the parent adapter, so
 * all row binding happens in OpenMoneyAdapter.
 */
package com.belmetec.android.adapter;

import android.content.Context;

import com.belmetec.multway.model.client.OpenMoney;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细（旧请求层 searchmoneyinfo 的 moneys）：每项的 code、ctime、price、remake、state、type、
 * usedtime 与新接口的 OpenMoney 同名，按 OpenMoneyAdapter 显示。
 */
public class MoneyInfoAdapter extends OpenMoneyAdapter {

	public MoneyInfoAdapter(Context context, JSONArray moneys) {
		super(context, toMoneys(moneys));
	}

	private static List<OpenMoney> toMoneys(JSONArray array) {
		List<OpenMoney> moneys = new ArrayList<OpenMoney>();
		// A null array yields an empty list. Through org.json's opt getters, missing text fields
		// become empty strings and a missing state or type becomes 0, so such a record shows the
		// first state text.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			OpenMoney money = new OpenMoney();
			money.setCode(item.optString("code"));
			money.setCtime(item.optString("ctime"));
			money.setPrice(item.optString("price"));
			money.setRemake(item.optString("remake"));
			money.setState(item.optInt("state"));
			money.setType(item.optInt("type"));
			money.setUsedTime(item.optString("usedtime"));
			moneys.add(money);
		}
		return moneys;
	}
}
