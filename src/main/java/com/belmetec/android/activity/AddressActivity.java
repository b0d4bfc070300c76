/*
 * Lists the user's postal addresses for invoice delivery. Cached rows from AddressDao are shown at
 * once, then the server list is always requested, and on success it replaces the cache and is
 * rebound. In select mode a header with checkboxes is added, and tapping an item returns it to the
 * caller; otherwise tapping opens the editor. finish reports NoCode unless an address was
 * returned.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belmetec.android.R;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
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
 * 功能描述: 地址列表
 */
public class AddressActivity extends PeopleManagerActivity {

    private AddressDao mAddressDao;
    private CheckBox mStrokeBox, mTrainsBox, mSafeBox;
    private boolean isResult = false;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        if (isSelect) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.header_address, null);
            mStrokeBox = (CheckBox) convertView.findViewById(R.id.checkbox_stroke);
            mTrainsBox = (CheckBox) convertView.findViewById(R.id.checkbox_trains);
            mSafeBox = (CheckBox) convertView.findViewById(R.id.checkbox_safe);
            View mTrainsLayout = convertView.findViewById(R.id.train_layout);
            // The train box is forced off and hidden, so only the stroke and safe boxes can pass
            // the check in onItemClick.
            mTrainsBox.setChecked(false);
            mTrainsLayout.setVisibility(View.GONE);
            // The "Safe" extra defaults to true; only an explicit false unchecks and hides the
            // safe option.
            boolean isSafeSelect = getIntent().getBooleanExtra("Safe", true);
            if (!isSafeSelect) {
                mSafeBox.setChecked(false);
                convertView.findViewById(R.id.safe_layout).setVisibility(View.GONE);
            }
            mListView.addHeaderView(convertView);
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        urlCode = "DeletePostAddress";
        mAddressDao = AddressDao.getSessionDao(this);
        setTitleName("票据寄送");
        List<Address> list = mAddressDao.list();
        // With a cached list the rows appear right away; with an empty cache a spinner shows until
        // the response arrives.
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
        paramsMap.put("Username", getUser_2().getUsername());
        // Search fields go out empty, so no filter values are sent.
        paramsMap.put("Searchtype", "");
        paramsMap.put("Searchinfo", "");
        // Parameters are serialized to XML and appended to the root URL; the reply is handled in
        // onResult.
        requestGet(Event.getRootUrl("SeachPostAdd", XmlParamsUtil.getXmlParams(paramsMap)),
                null);
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if ("OK".equals(params.get("Code"))) {
            JSONArray tempArray = (JSONArray) params.get("Postaddress");
            // The reply nests the rows as Postaddress[0].Postaddres.
            JSONArray resultArray = tempArray.getJSONObject(0).getJSONArray("Postaddres");
            List<Address> list = new ArrayList<>();
            // The default is read before deleteAll so the previous choice survives the refresh.
            Address mDefaultAddress = mAddressDao.getDefault();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject itemJson = resultArray.getJSONObject(i);
                // Id arrives as a string; a non-numeric value throws out of onResult.
                long id = Long.parseLong(itemJson.getString("Id"));
                String name = itemJson.getString("Postname");
                String mobile = itemJson.getString("Postmobile");
                String province = itemJson.getString("Province");
                String city = itemJson.getString("City");
                String area = itemJson.getString("Area");
                String address = itemJson.getString("Address");
                String flag = itemJson.getString("Flag");
                // An item is default if it matches the stored default's id, or if it is the only
                // address returned; e.g. one row with id 7 and no stored default gives true.
                boolean z = false;
                if (mDefaultAddress != null && mDefaultAddress.getId() == id) {
                    z = true;
                } else {
                    if (resultArray.length() == 1) {
                        z = true;
                    }
                }

                Address entity = new Address(id, name, mobile, province, city, area, address, z, flag);
                list.add(entity);
            }
            // The cache is fully replaced, then read back so the adapter shows what the DAO
            // returns.
            mAddressDao.deleteAll();
            mAddressDao.insertInTx(list);
            list = mAddressDao.list();
            setAdapter(list);
            onSelectPassenger();
        } else {
            ToastUtil.show(this, (String) params.get("Error"));
        }
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        Intent intent = new Intent(this, AddressAddActivity.class);
        startActivityForResult(intent, Event.CheckCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = (Address) parent.getItemAtPosition(position);
        if (isSelect) {
            // At least one of the three boxes must be checked before an address can be returned.
            if (!mSafeBox.isChecked() && !mTrainsBox.isChecked() && !mStrokeBox.isChecked()) {
                ToastUtil.show(this, R.string.tips_address_no_select);
            } else {
                Intent intent = new Intent();
                intent.putExtra("detail", address);
                setResult(Event.AddressCode, intent);
                // Marks that a real result was set so finish does not overwrite it with NoCode.
                isResult = true;
                finish();
            }
        } else {
            Intent intent = new Intent(this, AddressAddActivity.class);
            intent.putExtra("detail", address);
            startActivityForResult(intent, Event.CheckCode);
        }
    }

    @Override
    public void finish() {
        if (!isResult) {
            setResult(Event.NoCode);
        }
        super.finish();
    }
}
