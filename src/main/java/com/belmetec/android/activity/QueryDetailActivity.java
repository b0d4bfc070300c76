/*
 * Builds an order confirmation screen from a JSON order in the "detail" intent extra and a
 * passenger list in the "Passagers" extra. onInitView parses the order and then builds a list
 * header and a list footer. The header builder fills state that the footer reads: the fee total,
 * the adult count, the insurance view and the address flag. For that reason the header must always
 * be built first. onInitValue then hands the legs kept by the header to the adapter. The submit
 * button opens PayActivity with the order id and closes this screen.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.QueryDetailAdapter;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.util.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDetailActivity extends BasePullRefreshActivity implements View.OnClickListener {

    private ListView mListView;
    private JSONObject mItemJson;
    private JSONArray mLegArray;
    private QueryDetailAdapter mAdapter;
    /**
     * mPassengerNumber is the size of the passenger list. mPeopleNumber counts passengers whose
     * type is neither "2" nor "3", and each passenger is counted once.
     */
    private int mPassengerNumber = 0, mPeopleNumber = 0; //乘客数量, 成人
    /**
     * Sum of fuelfee and airportfee over every mode "1" leg, not multiplied by passengers: two
     * legs of 50 + 50 give 200.
     */
    private double mFuelfeeAirportfe = 0;// 燃油费, 机场建设费
    private View mSafeLayout, mAddressLayout;
    private List<Passenger> mPassengerArray; // 乘客
    private boolean isShowAddress = true;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The extra must hold JSON object text; a parse error propagates out of onInitView.
        mItemJson = new JSONObject(getIntent().getStringExtra("detail"));
        mListView = (ListView) this.findViewByIds(R.id.list);
        // Header before footer: onInitListFooter reads mFuelfeeAirportfe, mPeopleNumber,
        // mSafeLayout and isShowAddress, which the header sets.
        onInitListHead();
        onInitListFooter();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("订单确认");
        SharedManager.putData("reload", true);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.submit).setVisibility(View.VISIBLE);
        // mLegArray was filled by the header and holds only the mode "1" legs.
        mAdapter = new QueryDetailAdapter(this, mLegArray);
        mAdapter.setPassengerArray(mPassengerArray);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 头部
     *
     * @throws Exception
     */
    private void onInitListHead() throws Exception {
        // Fills the order id, passenger rows, contact, insurance and address, collects mode "1"
        // legs into mLegArray, and sums their fees.
        View convertView = LayoutInflater.from(this)
                .inflate(R.layout.header_query_detail, null);

        TextView mOrder = (TextView) convertView
                .findViewById(R.id.order);    //订单号
        // 赋值----------------------------------------
        mOrder.setText(mItemJson.getString("Orderid"));

        // Unchecked cast: the extra must be a serialized List of Passenger; without it, size()
        // fails on null.
        mPassengerArray = (List<Passenger>) getIntent()
                .getSerializableExtra("Passagers");
        mPassengerNumber = mPassengerArray.size();

        LinearLayout mPassengers = (LinearLayout) convertView
                .findViewById(R.id.passenger_layout);    //乘客列表
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only rows after the first get this 10 px top margin; the first row is added with default
        // params.
        params.setMargins(0, 10, 0, 0);
        String mode, val;
        mLegArray = new JSONArray();
        JSONArray legArray = mItemJson.getJSONArray("legs");
        for (int i = 0; i < legArray.length(); i++) {
            JSONObject legJson = legArray.getJSONObject(i);
            mode = legJson.getString("mode");
            if (mode.equals("1")) {
                if ("1".equals(mode)) {
                    // Fees arrive as strings; a non-numeric value throws NumberFormatException and
                    // aborts view setup.
                    mFuelfeeAirportfe += Double.parseDouble(legJson.getString("fuelfee"));
                    mFuelfeeAirportfe += Double.parseDouble(legJson.getString("airportfee"));
                }
                // 乘客明细
                for (Passenger passenger : mPassengerArray) {
                    int number = mPassengers.getChildCount();
                    // Rows are added only while handling the first mode "1" leg: after N rows,
                    // later legs break at once, so adults are not counted twice. An empty list
                    // breaks at once, since 0 == 0.
                    if (number == mPassengerNumber) { // 乘客已全部添加，避免重复添加
                        break;
                    }

                    TextView tv = new TextView(this);
                    tv.setTextColor(getResources().getColor(R.color.color_555555));
                    String pType = passenger.getPType(); // 乘客类型
                    String ptype = getString(R.string.go_people);
                    // Type "2" is a child and "3" an infant; any other value is labelled and
                    // counted as an adult.
                    if (pType.equals("2")) {  // 儿童
                        ptype = getString(R.string.go_children);
                    } else if (pType.equals("3")) { // 婴儿
                        ptype = getString(R.string.go_baby);
                    } else {
                        mPeopleNumber += 1;
                    }

                    // Row text is name, then the masked id number and the type label in brackets.
                    val = passenger.getName() + "(" + TextUtils.hideStr(passenger.getIdNo()) + ptype + ")";
                    tv.setText(val);
                    if (number == 0) {
                        mPassengers.addView(tv);
                    } else {
                        mPassengers.addView(tv, params);
                    }
                }
                // Legs of any other mode are dropped and never reach the adapter.
                mLegArray.put(legJson);
            }
        }

        TextView mContact = (TextView) convertView
                .findViewById(R.id.contact);
        mContact.setText(mItemJson.getString("Linkname")
                + " " + TextUtils.hideStr(mItemJson.getString("Linkmobile")));

        TextView mSafe = (TextView) convertView.findViewById(R.id.safe);    //保险
        mSafe.setText(mItemJson.getString("Insurance"));
        mSafeLayout = convertView.findViewById(R.id.safe_layout);
        mAddressLayout = convertView.findViewById(R.id.address_layout);

        // If Postname, Postmobile or Province is missing, getString throws, so the address block
        // is hidden. isShowAddress is cleared so the footer hides its address row as well.
        try {
            TextView mAddressName = (TextView) convertView
                    .findViewById(R.id.name);
            TextView mAddress = (TextView) convertView
                    .findViewById(R.id.address);
            mAddressName.setText(mItemJson.getString("Postname") +
                    " " + TextUtils.hideStr(mItemJson.getString("Postmobile")));
            mAddress.setText(mItemJson.getString("Province"));
        } catch (Exception e) {
            mAddressLayout.setVisibility(View.GONE);
            isShowAddress = false;
        }

        mListView.addHeaderView(convertView);
    }

    /**
     * 底部
     *
     * @throws Exception
     */
    private void onInitListFooter() throws Exception {
        View convertView = LayoutInflater.from(this)
                .inflate(R.layout.footer_query_detail, null);

        TextView mNumber, mPrice;
        mNumber = (TextView) convertView.findViewById(R.id.number1);
        mPrice = (TextView) convertView.findViewById(R.id.price1);
        // A fee total of zero or below hides the whole fee row, including its passenger count.
        if (mFuelfeeAirportfe <= 0) { // 无机场建设费，不显示基建费用 和 乘机人
            convertView.findViewById(R.id.label1_layout).setVisibility(View.GONE);
        } else {
            mPrice.setText(getResources().getString(R.string.rmb)
                    + String.valueOf(mFuelfeeAirportfe).replaceAll("\\.0$", ""));
            mNumber.setText("x" + mPeopleNumber);
        }

        // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything else throws.
        // Insurance is priced per passenger, so the count is the full passenger number.
        if (mItemJson.getBoolean("Insurance_code")) {
            mNumber = (TextView) convertView.findViewById(R.id.number2);
            mPrice = (TextView) convertView.findViewById(R.id.price2);
            mPrice.setText(getResources().getString(R.string.rmb)
                    + mItemJson.getString("insurance_remake"));
            mNumber.setText("x" + mPassengerNumber);
        } else {
            // Hides the insurance block in both the header and the footer.
            mSafeLayout.setVisibility(View.GONE);
            convertView.findViewById(R.id.safe_layout).setVisibility(View.GONE);
        }

        if(!isShowAddress) {
            convertView.findViewById(R.id.address_layout).setVisibility(View.GONE);
        }

        TextView mOrderPrice = (TextView) convertView
                .findViewById(R.id.order_price);
        // Strips a trailing dot and zeros, so "1280.00" shows as "1280元" while "1280.50" is
        // unchanged.
        mOrderPrice.setText(mItemJson.getString("Price")
                .replaceAll("\\.0+$", "") + "元");

        mListView.addFooterView(convertView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:  // 提交订单
                Intent intent = new Intent(this, PayActivity.class);
                try {
                    intent.putExtra("Orderid", mItemJson.getString("Orderid"));
                    launchActivityIntent(intent);
                    // Finishing after the launch means going back from payment does not return to
                    // this confirmation.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
