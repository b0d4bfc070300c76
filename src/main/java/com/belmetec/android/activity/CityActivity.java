/*
 * City picker that returns the chosen city and its code to the caller. onInitView puts two headers
 * on the list: the search box, and a header holding the hot-city and history grids. When the
 * intent has no "Id" extra, it also adds a SearchFragment that uses the same search box.
 * onInitValue starts a QueryList thread, which loads hot cities, history and the full list grouped
 * by letter. That thread caches the full list under key 0 and passes its results to the main
 * thread through handler messages 0–2. Typing starts a filtering QueryList over that cache. A pick
 * is saved to history and returned, with a result code that depends on whether the place layout
 * exists.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.HotCityAdapter;
import com.belmetec.android.adapter.SelectionAdapter;
import com.belmetec.android.db.City;
import com.belmetec.android.db.CityDao;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.fragment.SearchFragment;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CityActivity extends SectionActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private GridViewWithHeaderAndFooter mHotGrid;
	private GridViewWithHeaderAndFooter mHistory;
	private TextView mHistoryText;
	private View headView;
	private HotCityAdapter mHotCityAdapter;
	private CityDao mCityDao;
	/**
	 * History entries loaded by QueryList; onItemClick reads them to skip duplicates and to hold
	 * the list to six.
	 */
	private List<SearchHistory> mHistoryList;
	private HotCityAdapter mSearchAdapter;
	private SearchHistoryDao mSearchHistoryDao;
	/** HomeFragment 的地点搜索结果（GoFragment 的 intent 带 "Id"，只选城市，没有它） */
	private View mPlaceLayout;
	/**
	 * Message 0 shows mCities in the main list, 1 attaches the hot-city grid and 2 attaches the
	 * history grid; each message also dismisses the progress indicator.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mAdapter.replaceAll(mCities);
				break;
			case 1:
				mHotGrid.setAdapter(mHotCityAdapter);
				mHotCityAdapter.setGridViewHeight(mHotGrid, 3);
				break;
			case 2:
				mHistory.setAdapter(mSearchAdapter);
				mSearchAdapter.setGridViewHeight(mHistory, 3);
				break;
			}
			dismissProgress();
		}
	};

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		setTitleName("查找城市");
		headView = LayoutInflater.from(this).inflate(R.layout.header_search,
				null);
		mClearEditText = (ClearEditText) headView.findViewById(R.id.search);
		mClearEditText.setShake(false);
		mListView.addHeaderView(headView);
		// headView now refers to the hot-city/history header, which onKeyBoardChange removes and
		// re-adds; the search header stays in the list for good.
		headView = LayoutInflater.from(this).inflate(R.layout.header_city, null);
		mHotGrid = (GridViewWithHeaderAndFooter) headView.findViewById(R.id.grid);
		mHistory = (GridViewWithHeaderAndFooter) headView
				.findViewById(R.id.history_grid);
		mHistoryText = (TextView) headView.findViewById(R.id.history_letter);
		mHotGrid.setOnItemClickListener(this);
		mHistory.setOnItemClickListener(this);
		mHistory.setOnItemLongClickListener(this);
		mListView.addHeaderView(headView);
		// Without "Id" the screen also searches places, so mPlaceLayout is non-null only in this
		// case.
		if (!getIntent().hasExtra("Id")) {
			SearchFragment search = new SearchFragment();
			search.setSearchInput(mClearEditText);
			mPlaceLayout = findViewById(R.id.place_layout);
			getSupportFragmentManager().beginTransaction().add(R.id.place_layout, search).commit();
		}
	}

	/** SearchFragment 选中的地点：存下，HomeFragment 下次按名字恢复 */
	public void addSearchHistory(SearchHistory history) {
		// Unlike onItemClick, this insert neither checks for duplicates nor limits the history
		// size.
		mSearchHistoryDao.insert(history);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		// The DAOs and the adapter must exist before the thread starts, because QueryList.run uses
		// both.
		mCityDao = CityDao.getSessionDao(this);
		mSearchHistoryDao = SearchHistoryDao.getSessionDao(this);
		showProgressLoading(true);
		mCities = new ArrayList<City>();
		initAdapter();
		new Thread(new QueryList()).start();
	}

	/**
	 * Can be called from the worker thread; only the field is set here, and message 0 applies the
	 * latest mCities on the main thread.
	 */
	private void setAdapter(List<City> list) {
		mCities = list;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// City items come from the main list and the hot grid; any other item is taken to be a
		// SearchHistory from the history grid.
		if (item instanceof City) {
			String city = ((City) item).getCity();
			String code = ((City) item).getCityCode();
			intent.putExtra("city", city);
			intent.putExtra("Code", code);
			boolean isAdd = true;
			if (null != mHistoryList && mHistoryList.size() > 0) {
				for (SearchHistory history : mHistoryList) {
					// Duplicates are matched by city name only, so a city already in history is
					// not inserted again.
					if (history.getSearch().equals(city)) {
						isAdd = false;
						break;
					}
				}
			}
			if (isAdd) {
				// At six or more entries, the last element of mHistoryList is deleted before the
				// new one is inserted.
				if (null != mHistoryList && mHistoryList.size() >= 6) {
					SearchHistory tempHistory = mHistoryList
							.get(mHistoryList.size() - 1);
					mSearchHistoryDao.delete(tempHistory);
				}
				mSearchHistoryDao.insert(new SearchHistory(city, code, SearchHistoryDao.FLAG_CITY));
			}
		} else {
			intent.putExtra("city", ((SearchHistory) item).getSearch());
			intent.putExtra("Code", ((SearchHistory) item).getMark());
		}
		// The caller's "id" extra is passed back unchanged, or -1 if the caller did not send one.
		intent.putExtra("id", getIntent().getIntExtra("id", -1));
		if (mPlaceLayout != null) {
			// HomeFragment reads a place: the city as one, as its voice search makes them
			SearchHistory place = new SearchHistory(intent.getStringExtra("city"), null, null);
			place.setCity(place.getSearch());
			place.setCode(intent.getStringExtra("Code"));
			// In place mode the city is returned as a SearchHistory under "detail" with
			// RESULT_CITY; otherwise the plain extras are returned with AddressCode.
			setResult(RequestCodes.RESULT_CITY, intent.putExtra("detail", place));
		} else {
			setResult(Event.AddressCode, intent);
		}
		finish();
	}

	@Override
	public void onKeyBoardChange(boolean isKeyDown) {
		String search = mClearEditText.getText().toString().trim();
		if (isKeyDown) {
			mListView.removeHeaderView(headView);
			if (TextUtils.isEmpty(search))
				setAdapter(new ArrayList<City>());
		} else {
			// 将焦点移开搜索条，不然搜索条会获得焦点
			mSideBar.setFocusable(true);
			mSideBar.setFocusableInTouchMode(true);
			mSideBar.requestFocus();
			mSideBar.requestFocusFromTouch();
			mListView.addHeaderView(headView);
			if (TextUtils.isEmpty(search))
				setAdapter((List<City>) getCacheMap(0));
		}
	}

	private void initAdapter() {
		mAdapter = new SelectionAdapter(CityActivity.this, mCities);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The place results are visible only while the search text is non-empty.
		if (mPlaceLayout != null) {
			mPlaceLayout.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		}
		if (TextUtils.isEmpty(s.toString())) {
			// An empty query restores the cached full list while the side bar is shown, and
			// otherwise clears the list.
			if (mSideBar.isShown()) {
				setAdapter((List<City>) getCacheMap(0));
			} else {
				setAdapter(new ArrayList<City>());
			}
		} else
			new Thread(new QueryList(s.toString())).start();
	}

	/**
	 * With no city, loads everything and fills the cache; with a city, filters the cached full
	 * list by that query.
	 */
	class QueryList implements Runnable {
		private String city;

		QueryList() {

		}

		QueryList(String city) {
			this.city = city;
		}

		@Override
		public void run() {
			if (TextUtils.isEmpty(city)) {
				List<City> hotCities = mCityDao.listHotCity();
				// 加载常用
				mHotCityAdapter = new HotCityAdapter(CityActivity.this,
						hotCities);
				handler.sendEmptyMessage(1);
				// 加载历史
				mHistoryList = mSearchHistoryDao.listCity();
				// An empty history hides both the history label and the history grid.
				if (null != mHistoryList && mHistoryList.size() > 0) {
					mSearchAdapter = new HotCityAdapter(CityActivity.this,
							mHistoryList);
					handler.sendEmptyMessage(2);
				} else {
					// Views are changed on the main thread only.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mHistoryText.setVisibility(View.GONE);
							mHistory.setVisibility(View.GONE);
						}
					});
				}
				// 按字母加载城市排序列表
				List<City> tempList = new LinkedList<City>();
				// Each letter is registered with the adapter before its cities are appended,
				// keeping section order and list order aligned. The final entry of letters is not
				// loaded.
				for (int m = 0; m < mSideBar.letters.length - 1; m++) {
					String letter = mSideBar.letters[m];
					mAdapter.addLetter(letter);
					List<City> cities = mCityDao.listLimit(letter);
					tempList.addAll(cities);
				}
				setAdapter(tempList);
				// The full list is cached only after it is loaded, and onTextChanged and
				// onKeyBoardChange restore the list from this cache.
				addCacheMap(0, tempList);
			} else {
				List<City> tempList = (List<City>) getCacheMap(0);
				// Typed before the full list is cached: nothing to filter yet.
				if (tempList == null)
					return;
				List<City> cites = new ArrayList<City>();
				for (City itemCity : tempList) {
					// A city matches if its name contains the query, or, for a one-character
					// query, if the uppercased query contains the first character of getState; for
					// example, "b" matches states starting with "B".
					if (itemCity.getCity().indexOf(city) != -1
							|| (city.length() == 1 && city.toUpperCase()
									.indexOf(itemCity.getState().substring(0, 1)) != -1)) {
						cites.add(itemCity);
						continue;
					}
					// Longer queries also match when getCountry starts with the lowercased query,
					// getState starts with the uppercased query, or getPostCode contains the
					// query.
					if (city.length() > 1
							&& (itemCity.getCountry().startsWith(
									city.toLowerCase())
									|| itemCity.getState().startsWith(
											city.toUpperCase()) || itemCity
									.getPostCode().indexOf(city) != -1))
						cites.add(itemCity);
				}
				setAdapter(cites);
			}
		}
	}

	/**
	 * Registered only on the history grid, so the item is always a SearchHistory.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		SearchHistory history = (SearchHistory) parent
				.getItemAtPosition(position);
		mSearchHistoryDao.delete(history);
		mSearchAdapter.remove(position);
		mSearchAdapter.notifyDataSetChanged();
		// When the last entry is removed the whole history section is hidden; otherwise the grid
		// height is recalculated for the remaining entries.
		if (mSearchAdapter.getCount() == 0) {
			mHistoryText.setVisibility(View.GONE);
			mHistory.setVisibility(View.GONE);
		} else
			mSearchAdapter.setGridViewHeight(mHistory, 3);
		// Returning true consumes the long press, so onItemClick does not also select the entry.
		return true;
	}
}
