/*
 * Form for adding or editing one postal address. When started with a "detail" Address it is
 * prefilled and switches to edit mode (type 0, sending the Id); otherwise it adds (type 1). Save
 * checks the fields in order, nests them under Postaddress.Postaddres, serializes to XML and calls
 * UpdatePostAddress, returning CheckCode on OK. The city field is filled by SelectCityActivity,
 * which sets province, city and area.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Address;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;

import java.util.HashMap;

/**
 * 功能描述: 添加邮递地址
 */
public class AddressAddActivity extends BaseHomeActivity implements View.OnClickListener {

    private EditText mName, mMobile, mAddress;
    private TextView mCity;
    private String mProvince, mCities, mArea;
    /**
     * 1 means add and 0 means edit; it switches to 0 only when a detail Address is passed in.
     */
    private int type = 1;
    /** 修改的地址的 Id，修改时一并发送 */
    private Long mId;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mName = (EditText) findViewByIds(R.id.name);
        mMobile = (EditText) findViewByIds(R.id.mobile);
        mCity = (TextView) findViewByIds(R.id.city);
        mAddress = (EditText) findViewByIds(R.id.address);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("添加寄送地址");
        setRightView(R.string.save);
        mCity.setOnClickListener(this);
        Address item = (Address) getIntent().getParcelableExtra("detail");
        if (item != null) {
            mProvince = item.getProvince();
            mCities = item.getCity();
            mArea = item.getArea();
            mName.setText(item.getName());
            mMobile.setText(item.getMobile());
            // Only the display text is shown; province, city and area are kept separately because
            // those are the values sent.
            String address = item.getCityMsg();
            mCity.setText(address);
            mAddress.setText(item.getAddress());
            type = 0;
            mId = item.getId();
        }
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Checks run in order and stop at the first failure, which focuses the field and shows a
        // hint or tip.
        String name = mName.getText().toString().trim();
        String mobile = mMobile.getText().toString().trim();
        String city = mCity.getText().toString();
        String address = mAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mName.requestFocus();
            ToastUtil.show(this, mName.getHint().toString());
        } else if (name.length() < 2) {
            ToastUtil.show(this, R.string.tips_name);
            mName.requestFocus();
        } else if (TextUtils.isEmpty(mobile)) {
            mMobile.requestFocus();
            ToastUtil.show(this, mMobile.getHint().toString());
        } else if (!SysUtil.isMobile(mobile)) {
            mMobile.requestFocus();
            ToastUtil.show(this, R.string.tips_mobile);
        } else if (TextUtils.isEmpty(city)) {
            ToastUtil.show(this, mCity.getHint().toString());
        } else if (TextUtils.isEmpty(address)) {
            mAddress.requestFocus();
            ToastUtil.show(this, mAddress.getHint().toString());
        } else {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("Username", getUser_2().getUsername());
            HashMap<String, Object> postaddres = new HashMap<>();
            postaddres.put("Type", type);
            // Id is sent only when editing an existing address.
            if (type == 0) {
                postaddres.put("Id", mId);
            }
            postaddres.put("Province", mProvince);
            postaddres.put("City", mCities);
            postaddres.put("Area", mArea);
            postaddres.put("Address", address);
            postaddres.put("Postname", name);
            postaddres.put("Postmobile", mobile);
            postaddres.put("Flag", 1);
            // The map is nested as Postaddress, then Postaddres, then the fields, to match the
            // request layout.
            HashMap<String, HashMap> postaddress = new HashMap<>();
            postaddress.put("Postaddres", postaddres);
            paramsMap.put("Postaddress", postaddress);
            String params = XmlParamsUtil.getXmlParams(paramsMap);
            showProgressLoading();
            requestGet(Event.getRootUrl("UpdatePostAddress", params), null);
        }
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if ("OK".equals(params.get("Code"))) {
            // Tells the caller a save succeeded before closing.
            setResult(Event.CheckCode);
            finish();
        } else {
            ToastUtil.show(this, (String) params.get("Error"));
        }
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, SelectCityActivity.class), Event.CheckCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null reply is used whatever the result code; the parts are joined with two tabs,
        // e.g. "P\t\tC\t\tA".
        if (data != null) {
            mArea = data.getStringExtra("Area");
            mCities = data.getStringExtra("City");
            mProvince = data.getStringExtra("Province");
            String text = mProvince + "\t\t" + mCities + "\t\t" + mArea;
            mCity.setText(text);
        }
    }
}
