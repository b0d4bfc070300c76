/*
 * Lists the user's payout accounts, one adapter_payment row per SearchBankUserResp, showing its
 * bank info text in the account view.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.SearchBankUserResp;

import java.util.List;

/**
 * 收款账户：支付宝账号（SearchBankUserResp 的 bankinfo）；没有账户时 list 为 null，列表为空
 */
public class PaymentAdapter extends BaseHomeAdapter {

	public PaymentAdapter(Context context, List<SearchBankUserResp> banks) {
		super(context, banks);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// Inflated without a parent, so this call does not apply the layout params declared on the
		// layout's root.
		return inflater.inflate(R.layout.adapter_payment, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		SearchBankUserResp bank = get(position);
		((TextView) obtainView(R.id.account)).setText(bank.getBankInfo());
	}
}
