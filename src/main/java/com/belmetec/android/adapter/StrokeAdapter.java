/*
 * Feeds an ExpandableListView with two fixed groups of trip orders, where each group's rows are a
 * JSONArray held in mDateArray under the group's position (0 or 1). Callers load rows through
 * addDateArray or empty them with clear, and both trigger notifyDataSetChanged. The list then asks
 * for counts, groups and children through the BaseExpandableListAdapter methods. getGroupView and
 * getChildView recycle row views through holder objects stored as view tags. getChildView digs the
 * first trip and first leg out of each order's nested JSON to fill the row.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrokeAdapter extends BaseExpandableListAdapter {

	/**
	 * Group labels in display order; each index matches the key used for that group's rows in
	 * mDateArray.
	 */
	private GroupItem[] mGroupItems = new GroupItem[2];
	/**
	 * Rows per group, keyed by group position; keys 0 and 1 must map to a non-null array, because
	 * getChildrenCount and getGroupView call length() on them with no check.
	 */
	private SparseArray<JSONArray> mDateArray = new SparseArray<JSONArray>();

	private LayoutInflater inflater;
	
	private String select;
	
	public StrokeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mGroupItems[0] = new GroupItem("未完成", false);
		mGroupItems[1] = new GroupItem("已完成", false);
		mDateArray.put(0, new JSONArray());
		mDateArray.put(1, new JSONArray());
	}

	@Override
	public int getGroupCount() {
		return mGroupItems.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDateArray.get(groupPosition).length();
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return mGroupItems[groupPosition];
	}

	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		JSONObject jsonObject = null;
		try {
			// getJSONObject throws when childPosition is past the end or the entry is not an
			// object; the exception is only logged and null is returned.
			jsonObject = mDateArray.get(groupPosition).getJSONObject(childPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves, so a child id repeats across groups and changes when
		// rows shift.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder mHolder;
		// A null convertView means there is no recycled row: inflate one and cache its child views
		// in a GroupHolder tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_stroke_group, null);
			mHolder = new GroupHolder();
			mHolder.mName = (TextView) convertView.findViewById(R.id.name);
			mHolder.mNumber = (TextView) convertView.findViewById(R.id.number);
			mHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GroupHolder) convertView.getTag();
		}
		GroupItem item = getGroup(groupPosition);
		mHolder.mName.setText(item.name);
		// The count shows the group's row total, e.g. 3 for a three-element array.
		mHolder.mNumber.setText(String.valueOf(mDateArray.get(groupPosition).length()));
		// The arrow follows GroupItem.isExpand, not the isExpanded argument, so it changes only
		// when something updates that flag on the group.
		if (item.isExpand) {
			mHolder.mIcon.setImageResource(R.drawable.icon_stroke_up);
		} else {
			mHolder.mIcon.setImageResource(R.drawable.icon_stroke_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_stroke, null);
			mHolder = new ChildHolder();
			mHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			mHolder.mFromTo = (TextView) convertView.findViewById(R.id.from_to);
			mHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			mHolder.mRemark = (TextView) convertView.findViewById(R.id.remark);
			mHolder.mNumberFlag = (TextView) convertView.findViewById(R.id.number_flag);
			mHolder.mNumber = (TextView) convertView.findViewById(R.id.number);
			mHolder.mState = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ChildHolder) convertView.getTag();
		}
		JSONObject itemJson = getChild(groupPosition, childPosition);
		try {
			// Trips[0].Trip[0] holds the date and cities; any missing key or index throws
			// JSONException, which the catch at the end only logs, so the remaining views keep
			// whatever the recycled row last showed.
			JSONObject tripJson = itemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0);
			mHolder.mTime.setText(DateUtil.getSelectMonthDay(tripJson.getString("Date")));
			mHolder.mFromTo.setText(tripJson.getString("Fromcity") + "－" + tripJson.getString("Tocity"));
			JSONArray legArray = tripJson.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
			// Legs beyond the first are counted: 3 legs give a badge of 2, while a single leg
			// gives 0 and hides the badge with INVISIBLE, which keeps its layout space.
			int number = legArray.length() - 1;
			if (number > 0) {
				mHolder.mNumberFlag.setVisibility(View.VISIBLE);
				mHolder.mNumberFlag.setText(String.valueOf(number));
			} else {
				mHolder.mNumberFlag.setVisibility(View.INVISIBLE);
			}
			JSONObject legJson = legArray.getJSONObject(0);
			// Only the first leg decides the icon, the number text and the remark prefix.
			Mode item = ItemJsonManager.getModel(convertView.getContext(), legJson);
			String mode = item.getMode();
			String no = item.getNo();
			String remark = "";
			// For mode "1" the remark is Tripname followed by the number, e.g. Tripname "A" and
			// number "12" give "A12"; other modes show the number alone.
			if("1".equals(mode)){
				remark = legJson.getString("Tripname");
			}
			mHolder.mRemark.setText(remark+no);
			// The passenger count comes from the first leg's Passagers[0].Passager array.
			JSONArray passengerArray = legJson.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
			mHolder.mNumber.setText(passengerArray.length() + convertView.getContext().getString(R.string.go_passenger));
			int icon = item.getIcon();
			mHolder.mIcon.setImageResource(icon);
			
			TextView mState = mHolder.mState;
			Context context = convertView.getContext();
			// Orderstauts is matched against the text FileUtils.getString gives for each
			// order_state resource; every branch sets both label and color, since a recycled row
			// would otherwise keep the previous order's color.
			String state = itemJson.getString("Orderstauts");
			if(FileUtils.getString(context, R.string.order_state_1).equals(state)){
				mState.setText(R.string.stroke_state_1);
				mState.setTextColor(context.getResources().getColor(R.color.color_ff9600));
			} else if(FileUtils.getString(context, R.string.order_state_2).equals(state)){
				mState.setText(R.string.stroke_state_2);
				mState.setTextColor(context.getResources().getColor(R.color.title_color));
			} else if(FileUtils.getString(context, R.string.order_state_3).equals(state)){
				mState.setText(R.string.stroke_state_3);
				mState.setTextColor(context.getResources().getColor(R.color.title_color));
			} else if(FileUtils.getString(context, R.string.order_state_4).equals(state)){
				mState.setText(R.string.stroke_state_4);
				mState.setTextColor(context.getResources().getColor(R.color.color_ff9600));
			} else if(FileUtils.getString(context, R.string.order_state_6).equals(state)){
				mState.setText(R.string.stroke_state_6);
				mState.setTextColor(context.getResources().getColor(R.color.color_999999));
			} else if(FileUtils.getString(context, R.string.order_state_12).equals(state)){
				mState.setText(R.string.stroke_state_12);
				mState.setTextColor(context.getResources().getColor(R.color.color_999999));
			} else if(FileUtils.getString(context, R.string.order_state_13).equals(state)){
				mState.setText(R.string.stroke_state_13);
				mState.setTextColor(context.getResources().getColor(R.color.color_ff9600));
			} else if(FileUtils.getString(context, R.string.order_state_14).equals(state)){
				mState.setText(R.string.stroke_state_14);
				mState.setTextColor(context.getResources().getColor(R.color.title_color));
			} else if(FileUtils.getString(context, R.string.order_state_15).equals(state)){
				mState.setText(R.string.stroke_state_15);
				mState.setTextColor(context.getResources().getColor(R.color.red_error));
			} else if(FileUtils.getString(context, R.string.order_state_18).equals(state)){
				mState.setText(R.string.stroke_state_18);
				mState.setTextColor(context.getResources().getColor(R.color.color_999999));
			} else if(FileUtils.getString(context, R.string.order_state_39).equals(state)){
				mState.setText(R.string.stroke_state_39);
				mState.setTextColor(context.getResources().getColor(R.color.title_color));
			} else {
				// An unmatched status shows no label, as a new row does, in grey.
				mState.setText("");
				mState.setTextColor(context.getResources().getColor(R.color.color_999999));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void addDateArray(int key, JSONArray array) {
		mDateArray.put(key, array);
		// Replaces the whole array for that key and redraws; only keys 0 and 1 are shown, since
		// getGroupCount is fixed at the length of mGroupItems.
		notifyDataSetChanged();
	}

	public SparseArray<JSONArray> getDateArray() {
		// Returns the adapter's own map, so edits made through it do not show until
		// notifyDataSetChanged runs.
		return mDateArray;
	}

	public void setSelect(String select){
		this.select = select;
	}
	
	public String getSelect(){
		return select;
	}
	
	/**
	 * A group's label plus the flag getGroupView reads for its arrow; both fields are public and
	 * mutable.
	 */
	public class GroupItem {
		public GroupItem(String name, boolean isExpand) {
			this.name = name;
			this.isExpand = isExpand;
		}

		public String name;
		public boolean isExpand;
	}

	class GroupHolder {
		TextView mName;
		TextView mNumber;
		ImageView mIcon;
	}

	class ChildHolder {
		TextView mTime;
		TextView mFromTo;
		ImageView mIcon;
		TextView mRemark;
		TextView mNumberFlag;
		TextView mNumber;
		TextView mState;
	}

	public void clear() {
		// Swaps in new empty arrays rather than null, so both groups stay visible with a count of
		// 0.
		mDateArray.put(0, new JSONArray());
		mDateArray.put(1, new JSONArray());
		notifyDataSetChanged();
	}
}
