/*
 * Lists passengers in three modes chosen by constructor and setters: a JSON grid of passenger
 * objects, order rows from a List of Passenger or TripPassenger items, and a two-group expandable
 * list built by the Context-only constructor. onBindView and onBindData choose the endorsement
 * comparison layout first once setOriginLegs has supplied original legs, then list rows when no
 * JSON array is set, and otherwise the JSON grid. Group mode keeps its own PassengerGroup array,
 * shares bindPassenger with list rows, and marks group-0 passengers also found among the remote
 * contacts.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;
import com.belmetec.multway.model.train.CheckOrderInfoReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乘客列表，三种用法：
 * (Context, JSONArray) 旧版乘客 JSON 的格子；
 * (Context, List) 12306 下单的乘客行（db.Passenger 或 TripPassenger），getSelectedPassengers 给出下单用的乘客和席别；
 * (Context) 两组的可展开列表（0 组本应用的乘客，1 组 12306 的常用联系人），可勾选。
 */
public class PassengerAdapter extends BaseHomeAdapter implements ExpandableListAdapter {
	/**
	 * Turns on the Select marker in JSON grid mode; setSelectMode plays that role for the other
	 * modes.
	 */
	private boolean isSelect;
	public PassengerAdapter(Context context, JSONArray jsonArray){
		super(context, jsonArray);
	}

	/** 分组列表：0 组本应用的乘客，1 组 12306 的常用联系人 */
	private PassengerGroup[] groups;
	/** 12306 账号里的全部常用联系人 */
	private List<Passenger> remotePassengers = new ArrayList<Passenger>();
	private boolean selectMode;
	private PassengerAdapterListener listener;
	/** 下单乘客行：席别在乘客上按这个键（车次_出发站_到达站）存着 */
	private String cacheKey;

	/**
	 * Only this constructor creates groups, so the group methods below need it; in this mode the
	 * base getCount is 0, because neither a list nor an array is set.
	 */
	public PassengerAdapter(Context context) {
		super(context);
		groups = new PassengerGroup[] {new PassengerGroup(context.getString(R.string.passenger_group_belmetec)),
				new PassengerGroup(context.getString(R.string.passenger_group_12306))};
	}

	public PassengerAdapter(Context context, List list) {
		super(context, list);
	}
	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// The layout is chosen when a row is first inflated, and reused rows keep it, so
		// setOriginLegs must be called before the list first draws.
		return inflater.inflate(originLegs != null ? R.layout.adapter_endorse_comparison : R.layout.adapter_passenger, null);
	}
	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		if (originLegs != null) {
			// originLegs is indexed by the same position as the list, so it needs at least as many
			// entries.
			bindEndorseLeg(convertView, (TripLeg) get(position), originLegs.get(position));
			return;
		}
		if (jsonArray == null) {
			bindPassenger(convertView, get(position));
			return;
		}
		ImageView mIcon = obtainView(R.id.icon);
		ImageView mSelect = obtainView(R.id.select);
		TextView mCertificate = obtainView(R.id.certificate);
		TextView mName = obtainView(R.id.name);
		TextView mState = obtainView(R.id.state);
		mCertificate.setVisibility(View.VISIBLE);
		// Positions past the array length are hidden rather than bound.
		if(position >= jsonArray.length()){
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			JSONObject itemJson = get(position);
			String idType = itemJson.getString("Id_Type");
			// Id types other than "1" and "2" leave the certificate view as a recycled row had it.
			if("1".equals(idType)){
				mCertificate.setEnabled(true);
				mCertificate.setText(R.string.passenger_identification);
			} else if("2".equals(idType)){
				mCertificate.setEnabled(false);
				mCertificate.setText(R.string.passenger_pasport);
			}
			mName.setText(itemJson.getString("Name"));
			String pType = null;
			// Both key spellings are accepted; with neither, a null type is passed to the icon
			// lookup.
			if(itemJson.has("P_type"))
				pType = itemJson.getString("P_type");
			else if(itemJson.has("P_Type"))
				pType = itemJson.getString("P_Type");
			String sex = itemJson.getString("Sex");
			int iconId = ItemJsonManager.getPeopleResId(pType, sex);
			mIcon.setImageResource(iconId);
			
			if(isSelect){
				// This local flag shadows the field and holds the row's own Select value, which is
				// false when the key is absent.
				boolean isSelect = false;
				if(itemJson.has("Select")){
					isSelect = itemJson.getBoolean("Select");
				}
				if(isSelect){
					mSelect.setVisibility(View.VISIBLE);
				} else {
					mSelect.setVisibility(View.GONE);
				}
			}
			if(mState != null && itemJson.has("Orderstate")){
				// Orderstate is a string resource id passed to setText; the value -1 hides the
				// label.
				int state = itemJson.getInt("Orderstate");
				if(state != -1){
					mState.setVisibility(View.VISIBLE);
					mState.setText(state);
				} else
					mState.setVisibility(View.GONE);
			}
		}
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	// ---- 改签对照行：(Context, List<TripLeg>) 列出改签后的各段，setOriginLegs 给出同位置的原段 ----

	/** 改签前的各段，与列表的各段一一对应 */
	private List<TripLeg> originLegs;

	public void setOriginLegs(List<TripLeg> originLegs) {
		this.originLegs = originLegs;
	}

	/** 原班次、新班次，以及改签的乘客和新舱位、票价 */
	private void bindEndorseLeg(View row, TripLeg leg, TripLeg origin) {
		((TextView) row.findViewById(R.id.origin)).setText(context.getString(R.string.endorse_origin, legText(origin)));
		((TextView) row.findViewById(R.id.deploy)).setText(context.getString(R.string.endorse_deploy, legText(leg)));
		StringBuilder people = new StringBuilder();
		// Only selected passengers are listed, one per line, as name, cabin name and price
		// separated by two spaces.
		for (TripPassenger passenger : leg.getPassengers()) {
			if (passenger.isSelect()) {
				people.append(people.length() == 0 ? "" : "\n").append(passenger.getName()).append("  ")
						.append(passenger.getCabinName()).append("  ")
						.append(context.getString(R.string.rmb_purse, passenger.getPrice()));
			}
		}
		((TextView) row.findViewById(R.id.passengers)).setText(people);
	}

	/** "CA1501 2026-05-01 08:00 北京首都机场 → 上海虹桥机场" */
	private static String legText(TripLeg leg) {
		return leg.getNo() + " " + DateFormatter.formatDate(leg.getFromTime()) + " "
				+ DateFormatter.formatTime(leg.getFromTime()) + " " + leg.getFrom() + " → " + leg.getTo();
	}
	

	// ---- 乘客行（下单、分组列表共用） ----

	/** 一行乘客：头像、姓名、证件；选择模式下勾选的显示标记；下单时显示席别 */
	private void bindPassenger(View row, Object item) {
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		ImageView select = (ImageView) row.findViewById(R.id.select);
		TextView certificate = (TextView) row.findViewById(R.id.certificate);
		TextView name = (TextView) row.findViewById(R.id.name);
		TextView state = (TextView) row.findViewById(R.id.state);
		String idType;
		String seat = null;
		boolean checked = false;
		// TripPassenger rows never show the check mark and take their seat text from the cabin
		// name. Passenger rows use their checked flag and the seat stored under cacheKey, with no
		// seat when the key is unset.
		if (item instanceof TripPassenger) {
			TripPassenger p = (TripPassenger) item;
			name.setText(p.getName());
			idType = String.valueOf(p.getIdType());
			icon.setImageResource(ItemJsonManager.getPeopleResId(String.valueOf(p.getPType()), String.valueOf(p.getSex())));
			seat = p.getCabinName();
		} else {
			Passenger p = (Passenger) item;
			name.setText(p.getName());
			idType = p.getIdType();
			icon.setImageResource(ItemJsonManager.getPeopleResId(String.valueOf(p.getPType()), String.valueOf(p.getSex())));
			checked = p.isChecked();
			OpenSeat openSeat = cacheKey == null ? null : p.getSeat(cacheKey);
			seat = openSeat == null ? null : openSeat.getName();
		}
		// Types "2" and "B" show the passport label; every other value shows the identification
		// label.
		certificate.setText("2".equals(idType) || "B".equals(idType) ? R.string.passenger_pasport : R.string.passenger_identification);
		select.setVisibility(selectMode && checked ? View.VISIBLE : View.GONE);
		// The state label shows the seat name, or is hidden when there is none.
		state.setVisibility(seat == null ? View.GONE : View.VISIBLE);
		state.setText(seat);
	}

	// ---- 下单乘客行 ----

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/** 列表高度随乘客行数 */
	public void bindListView(ListView listView) {
		// Unlike setListViewHeight, this adds a divider after every row, including the last, and
		// also adds padding; with no rows or no layout params the height is left alone. Two 60 px
		// rows with a 1 px divider and 8 px padding top and bottom give 2 × 61 + 16 = 138.
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			View row = getView(i, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null && getCount() > 0) {
			params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 分组列表：勾选的乘客（db.Passenger）；下单乘客行：全部乘客，以 12306 下单的乘客（姓名、证件号、票种、证件类型、席别）给出。
	 */
	public List getSelectedPassengers() {
		List selected = new ArrayList();
		// Group mode: checked passengers from both groups, group 0 first.
		if (groups != null) {
			for (PassengerGroup group : groups) {
				for (Object o : group.passengers) {
					if (((Passenger) o).isChecked()) {
						selected.add(o);
					}
				}
			}
			return selected;
		}
		// List mode: every row is returned, checked or not, converted to an order request
		// passenger.
		for (int i = 0; i < getCount(); i++) {
			Object item = getItem(i);
			if (item instanceof TripPassenger) {
				TripPassenger p = (TripPassenger) item;
				// The ticket type is "1" when the passenger type is 1, otherwise "2".
				selected.add(new CheckOrderInfoReq.Passenger(p.getName(), p.getIdNumber(), p.getPType() == 1 ? "1" : "2",
						String.valueOf(p.getIdType()), p.getCabinCode()));
			} else {
				Passenger p = (Passenger) item;
				// The seat code is null when no cacheKey is set or the passenger has no seat under
				// it.
				OpenSeat seat = cacheKey == null ? null : p.getSeat(cacheKey);
				selected.add(new CheckOrderInfoReq.Passenger(p.getName(), p.getIdNo(), String.valueOf(p.getTicketType()),
						p.getIdType(), seat == null ? null : seat.getCode()));
			}
		}
		return selected;
	}

	// ---- 分组列表 ----

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setListener(PassengerAdapterListener listener) {
		this.listener = listener;
	}

	public PassengerGroup getPassengerGroup(int groupPosition) {
		return groups[groupPosition];
	}

	/** 该组的乘客（就是列表里的那个 List，改了以后 notifyDataSetChanged） */
	public List getGroupPassengers(int groupPosition) {
		return groups[groupPosition].passengers;
	}

	/**
	 * Replaces the group's list and refreshes the view.
	 */
	public void setGroupPassengers(int groupPosition, List passengers) {
		groups[groupPosition].passengers = passengers;
		notifyDataSetChanged();
	}

	/** 本应用的乘客（0 组） */
	public List getLocalPassengers() {
		return getGroupPassengers(0);
	}

	/** 12306 账号里的全部常用联系人：0 组里也在 12306 的乘客标出 12306 */
	public void setRemotePassengers(List<Passenger> remotePassengers) {
		// getChildView uses this list to label group-0 passengers who also appear here.
		this.remotePassengers = remotePassengers;
		notifyDataSetChanged();
	}

	public Passenger getPassenger(int groupPosition, int childPosition) {
		return (Passenger) groups[groupPosition].passengers.get(childPosition);
	}

	/** 勾选的乘客数 */
	public int getSelectedCount() {
		// In list mode this counts every row.
		return getSelectedPassengers().size();
	}

	/** 勾选的儿童、婴儿数 */
	public int getChildrenSelectedCount() {
		// Each entry is cast to Passenger, so this applies to group mode only; it counts entries
		// whose type is not "1".
		int count = 0;
		for (Object o : getSelectedPassengers()) {
			if (!"1".equals(((Passenger) o).getPType())) {
				count++;
			}
		}
		return count;
	}

	private boolean isIn12306(Passenger passenger) {
		for (Passenger remote : remotePassengers) {
			// Matches on exact name and case-insensitive id number, so an id ending in x matches
			// one ending in X.
			if (remote.getName().equals(passenger.getName()) && remote.getIdNo().equalsIgnoreCase(passenger.getIdNo())) {
				return true;
			}
		}
		return false;
	}

	/** 分组列表有组就不算空（组头部上有添加乘客的图标） */
	@Override
	public boolean isEmpty() {
		return groups != null ? getGroupCount() == 0 : super.isEmpty();
	}

	@Override
	public int getGroupCount() {
		// Zero outside group mode; two in group mode, since the constructor creates two groups.
		return groups == null ? 0 : groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups[groupPosition].passengers.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPassenger(groupPosition, childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_passenger12306_group, parent, false);
		}
		// Without a listener the header is left as inflated; with one, the listener binds the
		// header, and the train view triggers a refresh request.
		if (listener != null) {
			listener.bindGroupView(convertView, groupPosition);
			convertView.findViewById(R.id.train).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRefreshRequested();
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Passenger passenger = getPassenger(groupPosition, childPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_passenger, parent, false);
		}
		bindPassenger(convertView, passenger);
		// This runs after bindPassenger, so for group 0 the remote-contact label replaces any seat
		// text.
		if (groupPosition == 0 && isIn12306(passenger)) {
			TextView state = (TextView) convertView.findViewById(R.id.state);
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.passenger_in_12306);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Child ids set the top bit, put the group id in bits 32 to 62 and the child id in the low
		// 32 bits, so they never equal a group id: group 1, child 3 gives 0x8000000100000003.
		return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFFL);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		// Group ids keep the top bit clear: group 1 gives 0x100000000.
		return (groupId & 0x7FFFFFFF) << 32;
	}

}
