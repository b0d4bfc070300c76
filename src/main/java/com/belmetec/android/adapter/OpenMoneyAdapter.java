/*
 * Binds one wallet record per row, and setData swaps the whole list. The amount's colour depends
 * on the record's type and the status text on its state.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenMoney;

import java.util.List;

/**
 * 钱包收支明细：说明、时间、金额（收入橙色，支出灰色）、状态（处理中、已完成）
 */
public class OpenMoneyAdapter extends BaseHomeAdapter {

	/** 明细类型：收入 */
	private static final int TYPE_INCOME = 1;

	public OpenMoneyAdapter(Context context, List<OpenMoney> moneys) {
		super(context, moneys);
	}

	/** 换一组明细并刷新列表 */
	public void setData(List<OpenMoney> moneys) {
		replaceAll(moneys);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_money, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenMoney money = get(position);
		((TextView) obtainView(R.id.remake)).setText(money.getRemake());
		((TextView) obtainView(R.id.time)).setText(money.getCtime());
		TextView price = obtainView(R.id.price);
		price.setText(money.getPrice());
		// Only type 1 gets orange and every other type is grey; the colour is set on each bind, so
		// a reused view does not keep the previous record's colour. Below, state 0 maps to
		// money_state_0 and any other value to money_state_1.
		price.setTextColor(money.getType() == TYPE_INCOME ? 0xFFFF9600 : 0xFF666666);
		((TextView) obtainView(R.id.state)).setText(money.getState() == 0 ? R.string.money_state_0 : R.string.money_state_1);
	}
}
