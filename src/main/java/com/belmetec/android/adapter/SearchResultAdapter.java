/*
 * Shows search results in exactly two fixed groups, whose positions are the type numbers given to
 * setData. Each group holds an untyped list. getChildView decides per item: a PoiItem is shown as
 * a map place, and any other item is cast to OpenSearchHit. So group 0 must receive only
 * OpenSearchHit objects. clear swaps in new empty lists rather than emptying the caller's lists.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenSearchHit;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索的结果，分两组：0 是后台的站点/地点(OpenSearchHit)，1 是地图搜到的地点(PoiItem)。
 */
public class SearchResultAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Always exactly two slots; setData and clear replace a slot but never add one.
	 */
	private final List<List<?>> groups = new ArrayList<>();

	public SearchResultAdapter(Context context) {
		this.context = context;
		groups.add(new ArrayList<Object>());
		groups.add(new ArrayList<Object>());
	}

	/** type：0 后台结果，1 地图结果 */
	public void setData(int type, List<?> items) {
		// type must be 0 or 1, since List.set throws for any other index. The caller's list is
		// stored as given.
		groups.set(type, items);
		notifyDataSetChanged();
	}

	public void clear() {
		groups.set(0, new ArrayList<Object>());
		groups.set(1, new ArrayList<Object>());
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Always 2, so both section headers show even when a group is empty.
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.section_title, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(groupPosition == 0 ? R.string.search_result_station : R.string.search_result_map);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView address = (TextView) convertView.findViewById(R.id.address);
		Object item = getChild(groupPosition, childPosition);
		// Chooses the binding by the item's runtime type, not by the group position.
		if (item instanceof PoiItem) {
			PoiItem poi = (PoiItem) item;
			name.setText(poi.getTitle());
			address.setText(poi.getSnippet());
		} else {
			OpenSearchHit.Source source = ((OpenSearchHit) item).getSource();
			name.setText(source.getName());
			// The admin area and the city are joined with a space, e.g. "Jiangsu Nanjing".
			address.setText(source.getAdmin() + " " + source.getCity());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
