/*
 * Sends the account-level profile requests for contacts, addresses, cash, coupons and a first-use
 * check. Each request is keyed by getUser_2().getUsername() and names this activity as the
 * callback. The exception is refreshPrice, which posts through the older request layer.
 */
package com.belmetec.android.activity;

import com.belmetec.android.db.Address;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.util.UrlParamsEncoder;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.api.PassengerApi;
import com.belmetec.multway.model.GetAddressReq;
import com.belmetec.multway.model.GetContactsReq;
import com.belmetec.multway.model.UserAddressReq;
import com.belmetec.multway.model.UserContactReq;
import com.belmetec.multway.model.client.OpenAddress;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.stretch.QueryCashReq;
import com.belmetec.multway.model.stretch.QueryCouponReq;
import com.belmetec.multway.model.stretch.SearchIsFirstReq;

import java.util.HashMap;

/**
 *
 * 更新用户资料相关的功能
 *
 */
public class UpdateUserActivity extends PullToRefreshActivity {

    protected void loadContacts() {
        GetContactsReq req = new GetContactsReq();
        req.setAccount(getUser_2().getUsername());
        PassengerApi.getInstance().request(req, this);
    }

    /**
     * The flag parameter goes into the OpenAddress constructor as a string, while setFlag copies
     * the address's own flag, so the two are separate values. The Address is passed after the
     * callback so it comes back with the response.
     */
    protected void saveAddress(Address address, int flag) {
        UserAddressReq req = new UserAddressReq();
        OpenAddress openAddress = new OpenAddress(String.valueOf(flag));
        openAddress.setName(address.getName());
        openAddress.setId(address.getId());
        openAddress.setCityCode(address.getCityCode());
        openAddress.setFlag(address.getFlag());
        openAddress.setArea(address.getArea());
        openAddress.setAddress(address.getAddress());
        openAddress.setTel(address.getMobile());
        openAddress.setProvince(address.getProvince());
        openAddress.setProvinceCode(address.getProvinceCode());
        openAddress.setCity(address.getCity());
        openAddress.setAreaCode(address.getAreaCode());
        req.addAddress(openAddress);
        req.setAccount(getUser_2().getUsername());
        showLoading();
        PassengerApi.getInstance().request(req, this, address);
    }

    /**
     * The contact's stored flag must be a decimal string: otherwise Integer.parseInt throws
     * NumberFormatException before showLoading runs or anything is sent. The Contacts object is
     * passed after the callback so the response carries it.
     */
    protected void saveContact(Contacts contacts, int flag) {
        UserContactReq req = new UserContactReq();
        OpenContacts contact = new OpenContacts(flag);
        contact.setName(contacts.getName());
        contact.setId(contacts.getId());
        contact.setFlag(Integer.parseInt(contacts.getFlag()));
        contact.setTel(contacts.getMobile());
        req.setAccount(getUser_2().getUsername());
        req.addContact(contact);
        showLoading();
        PassengerApi.getInstance().request(req, this, contacts);
    }

    protected void loadAddresses() {
        GetAddressReq req = new GetAddressReq();
        req.setAccount(getUser_2().getUsername());
        PassengerApi.getInstance().request(req, this);
    }

    /**
     * Asks ActiveCenterApi for the account's cash. refreshPrice asks for the balance through the
     * older request layer instead.
     */
    public void queryCash() {
        QueryCashReq req = new QueryCashReq();
        req.setAccount(getUser_2().getUsername());
        ActiveCenterApi.getInstance().request(req, this);
    }

    /**
     * 以旧请求层查询余额，结果中的 price 到 onRequestResult
     */
    protected void refreshPrice() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", getUser_2().getUsername());
        String query = UrlParamsEncoder.encode(params);
        post(RequestCodes.buildUrl("querycash", query), null, query.getBytes());
    }

    protected void searchIsFirst() {
        SearchIsFirstReq req = new SearchIsFirstReq();
        req.setAccount(getUser_2().getUsername());
        ActiveCenterApi.getInstance().request(req, this);
    }

    /**
     * state is sent as given alongside the account.
     */
    protected void queryCoupons(int state) {
        QueryCouponReq req = new QueryCouponReq();
        req.setAccount(getUser_2().getUsername());
        req.setState(state);
        ActiveCenterApi.getInstance().request(req, this);
    }

}
