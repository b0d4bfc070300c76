/*
 * Base list adapter over either a java.util.List or an org.json JSONArray. getCount and getItem
 * read the list when it is set and fall back to the array. getView inflates a row through
 * onBindView only when no recycled view is given, tags it with a ViewHolder, and keeps that holder
 * in a shared field, so subclasses can call obtainView from onBindData to find child views by id
 * and cache them. Mutators switch or edit the backing data, and three helpers measure rows to size
 * a ListView or a grid to its full content height.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmetec.android.factory.ImageManager;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unchecked")
public abstract class BaseHomeAdapter extends BaseAdapter{
	public Context context;
	public JSONArray jsonArray;
	public List list;
	private int iconId;
	public OnChildClickListener onChildClickListener;
	public ImageManager imageLoader;
	
	public abstract void onBindData(int position, View convertView, ViewGroup parent) throws Exception;
	public abstract View onBindView(LayoutInflater inflater) throws Exception;
	
	/**
	 * Row holder: the inflated root plus a cache of child views keyed by view id, filled lazily by
	 * obtainView.
	 */
	class ViewHolder{
		View view;
		SparseArray<View> holderArray;
		ViewHolder(View view){
			this.view = view;
			holderArray = new SparseArray<View>();
		}
	}
	public interface OnChildClickListener{
		public void onChildClick(View... view);
	}
	/**
	 * Holder of the row currently being bound; getView replaces it before each onBindData call, so
	 * obtainView refers to that row only.
	 */
	private ViewHolder viewHolder;
	
	public BaseHomeAdapter(Context context){
		this.context = context;
		imageLoader = ImageManager.getInstance();
	}
	public BaseHomeAdapter(Context context, JSONArray jsonArray){
		this(context);
		this.jsonArray = jsonArray;
	}
	public BaseHomeAdapter(Context context, List list){
		this(context);
		this.list = list;
	}
	

	@Override
	public int getCount() {
		// The list wins when both sources are set; with neither, the adapter reports zero rows.
		return list != null?list.size():jsonArray != null?jsonArray.length():0;
	}
	
	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An out-of-range JSON index throws JSONException, which is printed and yields null.
			obj =  list != null?list.get(position):jsonArray.get(position);
		} catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A fresh row is inflated and tagged with a new holder; a recycled row brings back the
			// holder it was tagged with, so its cached child lookups stay valid.
			if(convertView == null ){
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = onBindView(inflater);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			onBindData(position, convertView, parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Must run during onBindData. The first lookup of an id searches the row with findViewById and
	 * caches the hit, and later calls return the cached view; a missing id returns null and is not
	 * cached, so it is searched again next time.
	 */
	public <T extends View> T obtainView(int id){
		View view = viewHolder.holderArray.get(id);
		if(view == null){
			view = viewHolder.view.findViewById(id);
			if(view == null) 
				return (T) null;
			viewHolder.holderArray.put(id, view);
		}
		return (T) view;
	}
	/**
	 * Unlike getCount and getItem, this checks the JSON array first and falls back to the list
	 * only when the array is null or the lookup fails; the result is cast unchecked to whatever
	 * type the caller assigns it to.
	 */
	public <T> T get(int index){
		if(jsonArray != null)
			try {
				return (T) jsonArray.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return list != null ? (T)list.get(index) : null;
	}
	/**
	 * Removes from the list when one is set, otherwise from the JSON array; it does not call
	 * notifyDataSetChanged, so the caller refreshes the view.
	 */
	public Object remove(int index){
		Object obj = null;
		if(list != null)
			obj = list.remove(index);
		else{
			if(SysUtil.hasKitKat()){
				obj = jsonArray.remove(index);
			} else {
				// JSONArray.remove is missing before KitKat, so reach into its backing list
				try {
					Field valuesField = JSONArray.class.getDeclaredField("values");
					valuesField.setAccessible(true);
					List<Object> values = (List<Object>) valuesField.get(jsonArray);
					// On this path an out-of-range index returns null rather than throwing, and a
					// missing field is printed and also returns null.
					if(index < values.size()){
						obj = values.remove(index);
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
	public void removeAll(){
		// A new empty array is assigned instead of clearing the old one, so a caller still holding
		// the old array keeps its items; the list, by contrast, is cleared in place.
		if(jsonArray != null)
			jsonArray = new JSONArray();
		if(list != null)
			list.clear();
		notifyDataSetChanged();
	}
	public void addItem(Object obj){
		// Appends to every source that is set and does not notify the view.
		if(jsonArray != null){
			jsonArray.put(obj);
		}
		if(list != null){
			list.add(obj);
		}
	}
	public void replace(Object obj){
		// Appends obj to the JSON array rather than overwriting an entry, then refreshes; the
		// array must be set.
		jsonArray.put(obj);
		notifyDataSetChanged();
	}
	public void replaceAll(JSONArray jsonArray){
		// Nulling the list is required because getCount and getItem prefer the list over the
		// array.
		this.jsonArray = jsonArray;
		this.list = null;
		notifyDataSetChanged();
	}
	public void replaceAll(List list){
		this.list = list;
		// The array is nulled so that get, which reads the array first, reaches the new list.
		this.jsonArray = null;
		notifyDataSetChanged();
	}

	/**
	 * 设置数据后立即设置List高度
	 * @param listView 要设置高度的列表
	 */
	public void setListViewHeight(ListView listView){
		// Measures each row with unspecified size (measure(0, 0)) and adds one divider between
		// rows: three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154.
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null){
			int totalHeight = 0;
			for(int i = 0; i < adapter.getCount(); i++){
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}
	/**
	 * 设置数据后立即获取List高度
	 */
	public static int getListViewHeight(ListView listView){
		// Computes the same sum as setListViewHeight without changing the list's layout; returns
		// zero when there is no adapter.
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null){
			for(int i = 0; i < adapter.getCount(); i++){
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		}
		return totalHeight;
	}

	
	/**
	 * 获取GridView的高度， 设置数据后立即获取
	 * @param grid 要设置高度的GridView
	 * @param col 列数
	 * @return GridView高度
	 */
	public int setGridViewHeight(GridViewWithHeaderAndFooter grid, int col){
		ListAdapter adapter = grid.getAdapter();
		int totalHeight = 0;
		if(adapter != null) {
			grid.setVerticalScrollBarEnabled(false);
			grid.setHorizontalScrollBarEnabled(false);
			// Measures only the first item of each row by stepping by col, so col must be at least
			// 1, and each row adds its height plus the vertical spacing. With five items and col
			// 2, items 0, 2 and 4 are measured: three rows of 100 px with 10 px spacing and 8 px
			// bottom padding give 3 × 110 + 8 = 338.
			for(int i = 0; i < adapter.getCount(); i += col){
				View listItem = adapter.getView(i, null, grid);  
				if(listItem != null){
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight() + grid.getVerticalSpacing();  
				}
			}
			totalHeight += grid.getPaddingBottom();
			ViewGroup.LayoutParams params = grid.getLayoutParams();
			params.height = totalHeight;
			// The cast requires the grid's layout params to be margin params; all four margins are
			// then reset to zero.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
			layoutParams.setMargins(0, 0, 0, 0);
			grid.setLayoutParams(params);
		}
		return totalHeight;
	}
	/**
	 * 设置子view监听器
	 */
	public void setOnChildClickListener(OnChildClickListener onChildClickListener){
		this.onChildClickListener = onChildClickListener;
	}
}
