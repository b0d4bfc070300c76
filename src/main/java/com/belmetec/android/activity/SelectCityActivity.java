/*
 * Lets the user pick a province, city and area within one country and returns the three names to
 * the caller. The country's provinces load first as the expandable list's groups. Tapping a group
 * fetches that province's cities into the adapter once; tapping a city fetches its areas into the
 * shared cache once and opens a picker. Expanding a group records its position and name. The
 * right-hand button opens the country chooser, and a country returned from it reloads the province
 * list.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.SelectCityAdapter;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseHomeActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, OnOpenItemClick, ExpandableListView.OnGroupExpandListener {

    private SelectCityAdapter mAdapter;

    private PinnedHeaderExpandableListView mListView;

    /**
     * mNation is the Pcode sent with the level-1 request and starts as "CN". mProvince and mCity
     * hold names captured on group expand and in showArea, and are read when an area is chosen.
     */
    private String mNation = "CN", mProvince, mCity;

    /**
     * Holds the code of the last tapped group or child. Responses for levels 2 and 3 are stored
     * under whatever value it holds when they arrive.
     */
    private int provinceCode = 0;

    /**
     * mPosition is the last expanded group, set in showCity; mChildPosition is the last tapped
     * child. showArea reads the city name at this pair.
     */
    private int mPosition = 0, mChildPosition = 0;

    /**
     * Area names shown in the picker, indexed by the position that onOpenItemClick receives.
     */
    private String[] items;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = (PinnedHeaderExpandableListView) findViewByIds(R.id.list);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("选择地址");
        // Level 1 with the country code fetches the provinces that become the list's groups.
        requestCountry(1, mNation);
        setRightView("切换国家");
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupExpandListener(this);
    }

    /**
     * Builds the body {Usermobile, Data:{Level, Pcode}}, turns it into XML parameters for GetArea
     * and passes level as the last argument. onResult branches on eventCode 1, 2 and 3, matching
     * the levels its callers use: 1 for provinces, 2 for a province's cities, 3 for a city's
     * areas.
     */
    private void requestCountry(int level, String pCode) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Usermobile", getUser_2().getUsername());
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("Level", level);
        dataMap.put("Pcode", pCode);
        paramsMap.put("Data", dataMap);
        String params = XmlParamsUtil.getXmlParams(paramsMap);
        showProgressLoading();
        requestGet(Event.getRootUrl("GetArea", params), null, level);
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        // 请求成功
        if ("0".equals(params.get("Code"))) {
            // Data is an array whose first object carries the Area array used by every branch.
            JSONArray resultArray = (JSONArray) params.get("Data");
            resultArray = resultArray.getJSONObject(0).getJSONArray("Area");
            // Level 1 replaces the adapter and caches the provinces under key 0.
            if (params.eventCode == 1) {
                mAdapter = new SelectCityAdapter(this, resultArray);
                mListView.setAdapter(mAdapter);
                addCacheMap(0, resultArray);
            } else if (params.eventCode == 2) {
                // Cities are attached to the adapter under the province code, so a later tap on
                // the same group skips the request.
                mAdapter.addCityMap(provinceCode, resultArray);
            } else if (params.eventCode == 3) {
                // Areas go into the shared cache under the city code; onChildClick checks this
                // cache before requesting again, and showArea reads it.
                addCacheMap(provinceCode, resultArray);
                showArea();
            }
        } else {
            // Any other Code shows the server's Error text; nothing is stored, so the next tap
            // requests again.
            ToastUtil.show(this, (String) params.get("Error"));
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 返回 true 可阻止父层级group的展开
        JSONObject itemJson = (JSONObject) mAdapter.getGroup(groupPosition);
        try {
            // Code is parsed as an int to key the adapter's city map. For example, Code "12" makes
            // provinceCode 12, and if no map exists under 12, a level-2 request is sent with Pcode
            // "12".
            provinceCode = Integer.parseInt(itemJson.getString("Code"));
            if (mAdapter.getCityMap(provinceCode) == null) {
                requestCountry(2, itemJson.getString("Code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning false lets the list expand the group, which fires onGroupExpand and so
        // showCity.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        JSONObject itemJson = (JSONObject) mAdapter.getChild(groupPosition, childPosition);
        try {
            // Stored for showArea, which looks up the city name at (mPosition, mChildPosition).
            mChildPosition = childPosition;
            // provinceCode is reused here for the city's code, which is the cache key for its
            // areas.
            provinceCode = Integer.parseInt(itemJson.getString("Code"));
            // Areas already cached for this city open the picker at once instead of being fetched
            // again.
            if (getCacheMap(provinceCode) == null) {
                requestCountry(3, itemJson.getString("Code"));
            } else {
                showArea();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items, which the most recent showArea filled.
        String area = items[position];
        Intent intent = new Intent();
        intent.putExtra("Area", area);
        intent.putExtra("City", mCity);
        intent.putExtra("Province", mProvince);
        // Returns the area, city and province names under Event.CheckCode and closes the screen.
        setResult(Event.CheckCode, intent);
        finish();
    }

    private void showArea() {
        // Reads the area list cached under the tapped city's code, filled by onResult level 3 or
        // by an earlier tap.
        JSONArray resultArray = (JSONArray) getCacheMap(provinceCode);
        items = new String[resultArray.length()];
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                // A row without Name logs the error and leaves null in its slot.
                items[i] = resultArray.getJSONObject(i).getString("Name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showPickerPopup(items, this);
        // The city name comes from the last expanded group, not from the groupPosition passed to
        // the click.
        JSONObject child = (JSONObject) mAdapter.getChild(mPosition, mChildPosition);
        try {
            mCity = child.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCity(int position) {
        // Collapses the previously expanded group, so expanding a new one closes the old one.
        if (mPosition != position) {
            mListView.collapseGroup(mPosition);
        }
        mPosition = position;
        JSONObject group = (JSONObject) mAdapter.getGroup(mPosition);
        try {
            // The province name is captured here for the final result.
            mProvince = group.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 延迟滚动到当前展开的group
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reads mPosition after one second, so another expand within that
                // second scrolls to the newer group.
                mListView.setSelection(mPosition);
            }
        }, 1000);
    }

    /**
     * indicate which group is on expand. close other group
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        showCity(groupPosition);
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Opens the country list; its Nationality result comes back through onActivityResult.
        startActivityForResult(new Intent(this, SelectNationActivity.class), Event.CheckCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returned data reloads the provinces for the chosen country and rebuilds the adapter.
        // Leaving without a result gives null data and keeps the current list.
        if (data != null) {
            mNation = data.getStringExtra("Nationality");
            requestCountry(1, mNation);
        }
    }
}
