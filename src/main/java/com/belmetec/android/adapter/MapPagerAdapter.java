package com.belmetec.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.belmetec.android.fragment.MapListFragment;
import com.belmetec.android.model.QueryParams;

import java.util.List;

/**
 * 地图页的方案列表，一页一程(单程一页，往返两页)。
 * Each page's fragment is made once, with its QueryParams, as soon as it is first asked for:
 * the activity reads a page's query before the pager has laid the page out.
 */
public class MapPagerAdapter extends FragmentStatePagerAdapter {

	private List<QueryParams> paramsList;
	private final SparseArray<MapListFragment> fragments = new SparseArray<>();

	public MapPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setParamsList(List<QueryParams> paramsList) {
		this.paramsList = paramsList;
	}

	public List<QueryParams> getParamsList() {
		return paramsList;
	}

	public MapListFragment getFragment(int position) {
		MapListFragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = new MapListFragment();
			fragment.setQueryParams(paramsList.get(position));
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public int getCount() {
		return paramsList.size();
	}
}
