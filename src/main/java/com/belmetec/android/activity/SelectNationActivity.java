/*
 * Shows a searchable list of countries and returns the one the user taps. The full list comes from
 * a level-0 GetArea request; it is wrapped as City items, shown in the section adapter and cached
 * under key 0. A grid header shows countries from the saved search history. Typing filters the
 * cached list on a background thread, and a main-thread Handler puts the result into the adapter.
 * A tap on a list row or a grid cell returns the country name as Nationality.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.HotCityAdapter;
import com.belmetec.android.adapter.SelectionAdapter;
import com.belmetec.android.db.City;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.listview.sticky.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择国家
 */
public class SelectNationActivity extends SectionActivity {

    private GridView mHotGrid;

    private HotCityAdapter mHotCityAdapter;

    private View headView;

    private TextView mTitle;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // The search-box header is added first, so it sits above the common-countries header.
        headView = getLayoutInflater().inflate(R.layout.header_search, null);
        mClearEditText = (ClearEditText) headView.findViewById(R.id.search);

        mListView.addHeaderView(headView);

        // headView is reused for the second header; only this second view stays in the field.
        headView = LayoutInflater.from(this).inflate(R.layout.header_city, null);
        mHotGrid = (GridView) headView.findViewById(R.id.grid);
        mTitle = (TextView) headView.findViewById(R.id.letter_title);
        ((TextView) headView.findViewById(R.id.history_letter)).setVisibility(View.GONE);

        // Grid taps go to the same onItemClick as list rows, which is why that method also handles
        // SearchHistory items.
        mHotGrid.setOnItemClickListener(this);
        mListView.addHeaderView(headView);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("请选择国家");
        mTitle.setText("常用国家");
        mClearEditText.setHint(R.string.select_nation);
        requestNationParams();
        // Countries from the local search history fill the common-countries grid without waiting
        // for the network.
        List<SearchHistory> nations = SearchHistoryDao.getSessionDao(this).listNation();
        mHotCityAdapter = new HotCityAdapter(this, nations);
        mHotGrid.setAdapter(mHotCityAdapter);
    }

    /**
     * Level 0 with an empty Pcode asks GetArea for the top-level list, here the countries.
     * SelectCityActivity sends a country code at level 1 to get its provinces.
     */
    private void requestNationParams() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Usermobile", getUser_2().getUsername());
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("Level", 0);
        dataMap.put("Pcode", "");
        paramsMap.put("Data", dataMap);
        String params = XmlParamsUtil.getXmlParams(paramsMap);
        showProgressLoading();
        // No event code is passed, since onResult handles only this one kind of response.
        requestGet(Event.getRootUrl("GetArea", params), null);
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        // 请求成功
        if (params.isSuccess()) {
            JSONArray resultArray = (JSONArray) params.get("Data");
            // The countries are the Area array inside the first object of Data.
            resultArray = resultArray.getJSONObject(0).getJSONArray("Area");
            List<City> mCities = filledData(resultArray);
            mAdapter = new SelectionAdapter(this, mCities);
            mListView.setAdapter(mAdapter);
            // Key 0 holds the unfiltered list: search threads filter it, and onKeyBoardChange
            // restores it.
            addCacheMap(0, mCities);
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // Tapping a section header toggles that section between collapsed and expanded.
        if (mListView.isHeaderCollapsed(headerId)) {
            mListView.expand(headerId);
        } else {
            mListView.collapse(headerId);
        }
    }

    @Override
    public void onKeyBoardChange(boolean isKeyDown) {
        // With an empty search box, a true flag empties the list and a false flag restores the
        // full cached list. Non-empty text leaves the list showing the search results.
        final String search = mClearEditText.getText().toString().trim();
        if (isKeyDown) {
            if (TextUtils.isEmpty(search)) {
                mAdapter.replaceAll(new ArrayList<City>());
            }
        } else {
            if (TextUtils.isEmpty(search)) {
                mAdapter.replaceAll((List<City>) getCacheMap(0));
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mCity = s.toString().trim();
        if (!TextUtils.isEmpty(mCity)) {
            // Every non-empty change starts its own thread, and each builds its own list. The list
            // that is shown is whichever one the last thread to post produced.
            new Thread(new QueryList(mCity)).start();
        }
    }

    /**
     * Created on the activity's thread during construction, so handleMessage runs there and may
     * touch the adapter. QueryList threads post their results here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The filtered list replaces both mCities and the adapter contents, even when it is
            // empty.
            mCities = (List<City>) msg.obj;
            mAdapter.replaceAll(mCities);
        }
    };

    class QueryList implements Runnable {

        private String city;

        QueryList(String city) {
            this.city = city;
        }

        @SuppressWarnings("unchecked")
        public void run() {
            // Reads the full list that onResult cached under key 0.
            List<City> tempList = (List<City>) getCacheMap(0);
            // Typed before the nation list arrived: nothing to filter yet.
            if (tempList == null) {
                return;
            }
            List<City> found = new ArrayList<>();
            for (City itemCity : tempList) {

                // A match is a name containing the query or, for a one-character query, an
                // uppercased query containing the item's sort letter. For example, "b" becomes "B"
                // and matches items whose sort letter is B.
                if (itemCity.getCity().indexOf(city) != -1 || (city.length() == 1 && city.toUpperCase()
                        .indexOf(itemCity.getSortLetters()) != -1)) {
                    found.add(itemCity);

                } else if (city.length() > 1) {
                    // 按拼音搜索
                    if (itemCity.getPinyin().startsWith(city.toLowerCase()) || itemCity.getState().startsWith(
                            city.toUpperCase())) {
                        // Reached only by queries of two or more characters that failed the name
                        // test. For example, "zh" matches pinyin starting with "zh" or a state
                        // starting with "ZH".
                        found.add(itemCity);
                    }
                }
            }
            // Matches are passed through filledData again and sorted with the pinyin comparator.
            // An empty result skips both but is still posted, which clears the shown list.
            if (found.size() > 0) {
                found = filledData(found);
                Collections.sort(found, mPinyinComparator);
            }
            // Message what 0 carries the list to the main-thread handler.
            handler.obtainMessage(0, found).sendToTarget();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // List rows hold City items and grid cells hold SearchHistory items; any other item leaves
        // the name null.
        Object mCity = parent.getItemAtPosition(position);
        String city = null;
        if (mCity instanceof City) {
            city = ((City) mCity).getCity();
        } else if (mCity instanceof SearchHistory) {
            city = ((SearchHistory) mCity).getSearch();
        }
        Intent intent = new Intent();
        // SelectCityActivity reads this Nationality extra and reloads its provinces with it.
        intent.putExtra("Nationality", city);
        setResult(Event.CheckCode, intent);
        finish();
    }

}
