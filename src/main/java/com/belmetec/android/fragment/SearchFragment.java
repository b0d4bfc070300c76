/*
 * Runs a place search as the user types: each non-empty edit or IME search action sends the
 * keyword both to an asynchronous POI search and to the server's searchLocation call. The two
 * answers fill one expandable adapter, with server hits in group 0 and POI items in group 1, and
 * whichever answer arrives first creates the adapter. Tapping a result turns it into a
 * SearchHistory, returns it to the caller as the activity result and also hands it to the
 * CityActivity host. setSearchInput must be called before initData, which attaches listeners to
 * that field.
 */
package com.belmetec.android.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belmetec.android.adapter.SearchResultAdapter;
import com.belmetec.android.activity.CityActivity;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.SearchLocationReq;
import com.belmetec.multway.model.SearchLocationResp;
import com.belmetec.multway.model.client.OpenSearchHit;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索
 */
public class SearchFragment extends PullToRefreshFragment implements TextWatcher, ExpandableListView.OnChildClickListener, TextView.OnEditorActionListener, PoiSearch.OnPoiSearchListener {

    private EditText searchInput;
    private PinnedHeaderExpandableListView resultList;
    /**
     * Created lazily by the first response and dropped by clearAdapter. The next response then
     * creates and attaches a fresh one.
     */
    private SearchResultAdapter adapter;
    private PoiSearch poiSearch;
    private SearchLocationReq searchRequest;
    /**
     * Holds the latest POI results, so updateAdapter can put them back into group 1 after each
     * server response.
     */
    private List<PoiItem> poiItems;

    private void search(String key) {
        PoiSearch.Query query = new PoiSearch.Query(key, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        poiSearch.setQuery(query);//设置查询参数
        poiSearch.searchPOIAsyn();//异步搜索
        // The same request object is reused and only its keyword changes. Its answer comes back
        // through handleResponse.
        searchRequest.setKeyWord(key);
        NoInfoApiClient.getInstance().searchLocation(searchRequest, this);
    }

    private void updateAdapter() {
        if (poiItems != null) {
            // Nothing happens until a POI search has delivered results. Whenever poiItems is set,
            // an adapter already exists, because onPoiSearched creates the adapter before
            // assigning the list.
            adapter.setData(1, poiItems);
        }
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        // Both fields are cleared together, which keeps the rule that poiItems is non-null only
        // while an adapter exists.
        poiItems = null;
    }

    public void setSearchInput(EditText input) {
        searchInput = input;
    }

    @Override
    public void handleResponse(BaseResp r) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(r);
        // Runs after the base class has passed the response to the activity. On failure, only the
        // POI group is re-applied.
        if (r.isSuccess()) {
            final SearchLocationResp resp = (SearchLocationResp) r;
            final List<OpenSearchHit> openSearchHitList = resp.getHits().getHits();
            if (adapter == null) {
                adapter = new SearchResultAdapter(activity);
                resultList.setAdapter(adapter);
            }
            adapter.setData(0, openSearchHitList);
            // Expands group 0 with animation, so the server hits become visible as soon as they
            // are set.
            resultList.expandGroup(0, true);
            updateAdapter();
        } else {
            updateAdapter();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void initViews() {
        super.initViews();
        // Relies on getListView returning the PinnedHeaderExpandableListView created in
        // createContentView; any other type makes this cast throw.
        resultList = (PinnedHeaderExpandableListView) getListView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void initData() {
        super.initData();

        searchRequest = new SearchLocationReq();
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        // The query is left null here and supplied by search() before each asynchronous call.
        poiSearch = new PoiSearch(activity, null);
        poiSearch.setOnPoiSearchListener(this);

        resultList.setGroupIndicator(null);
        resultList.setOnChildClickListener(this);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Makes the wrapper fill its parent in both directions, which assumes that parent is a
        // FrameLayout.
        getRefreshView().setLayoutParams(params);
    }

    @Override
    public View createContentView() {
        return bindListView(new PinnedHeaderExpandableListView(activity));
    }

    @Override
    public boolean isPullLoadEnabled() {
        // With no pull-up paging, updateHasMoreData never turns pull loading back on for this
        // page.
        return false;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        // Pull-to-refresh is also off, so results come only from typing or the search key.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group 1 children are PoiItem objects, and any other child is cast to a server
        // OpenSearchHit.
        final Object obj = adapter.getChild(groupPosition, childPosition);
        final SearchHistory history = new SearchHistory();
        history.setType(1);
        if (obj instanceof PoiItem) {
            history.setSearch(obj.toString());
            history.setMark(((PoiItem) obj).getSnippet());
            history.setLat(((PoiItem) obj).getLatLonPoint().getLatitude());
            history.setLng(((PoiItem) obj).getLatLonPoint().getLongitude());
            final String cityName = ((PoiItem) obj).getCityName();
            // Drops the last character of the city name, so "北京市" becomes "北京". An empty name
            // makes substring throw here.
            history.setCity(cityName.substring(0, cityName.length() - 1));
            // The fixed code "Poi" marks entries that came from the POI search, while server
            // entries carry the hit's own code.
            history.setCode("Poi");
        } else {
            final OpenSearchHit hit = (OpenSearchHit) obj;
            history.setSearch(hit.getSource().getName());
            // The mark joins the hit's admin value and city with a tab.
            history.setMark(hit.getSource().getAdmin() + "\t" + hit.getSource().getCity());
            history.setCode(hit.getSource().getCode());
            history.setLat(hit.getSource().getLocation().getLat());
            history.setLng(hit.getSource().getLocation().getLon());
            history.setCity(hit.getSource().getCity());
        }
        final Intent intent = new Intent();
        intent.putExtra("detail", history);
        // Echoes the caller's "id" extra, or -1 if it was absent, so the caller gets back the id
        // it sent.
        intent.putExtra("id", activity.getIntent().getIntExtra("id", -1));
        // RequestCodes.SEARCH_RESULT is passed as the result code here, not as a request code.
        activity.setResult(RequestCodes.SEARCH_RESULT, intent);
        activity.finish();
        ((CityActivity) getActivity()).addSearchHistory(history);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString());
            // Returning true consumes the search key. Every non-empty edit has already searched,
            // so this repeats the current query.
            return true;
        }
        return false;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        //not use
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result is ignored and leaves the shown results unchanged.
        if (poiResult != null) {
            if (adapter == null) {
                adapter = new SearchResultAdapter(activity);
                resultList.setAdapter(adapter);
            }
            poiItems = poiResult.getPois();
            updateAdapter();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field sends no query, so the previous results stay on screen.
        if (s.length() > 0) {
            search(s.toString());
        }
    }
}
