/*
 * Shows passengers in two expandable groups: group 0 holds those returned by the app's own
 * service, which also replace the database contents, and group 1 holds the 12306 account's
 * passengers that have no database row. initListeners sets up the DAO, the preselected list and
 * the adapter, then starts the loads. onRequestResult handles the 12306 list, the two kinds of
 * delete reply and the saved-passenger list. In select mode a tap toggles a passenger's check and
 * the OK button returns the checked ones after the count limits; otherwise a tap edits passengers
 * not from 12306.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerAdapter;
import com.belmetec.android.adapter.PassengerAdapterListener;
import com.belmetec.android.adapter.PassengerGroup;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.util.ToastUtils;
import com.belmetec.android.factory.PreferenceStore;
import com.belmetec.android.property.DialogProperty;
import com.belmetec.android.view.HeaderUpdateListener;
import com.belmetec.android.view.dialog.DialogClickListener;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客信息（显示12306的乘客信息，12306线下的乘客信息）
 */
public class Passenger12306Activity extends UpdateUser12306Activity implements OnItemLongClickListener, OnChildClickListener, PassengerAdapterListener, HeaderUpdateListener {

	// 列表
	private PinnedHeaderExpandableListView listView;
	// 适配器
	private PassengerAdapter adapter;
	
	// 选择模式
	private boolean selectMode;
	// 上个页面传递过来的乘客信息(包括成人和儿童)
	private List selectedPassengers;
	// 菜单的条目
	private String[] menuItems = new String[2];
	// 是否点击了"刷新按钮"
	private boolean refreshRequested;
	// 乘客数据库访问对象
	private PassengerDao passengerDao;
	
	/**
	 * 返回已选择的12306和线下乘客。回到预订中使用
	 * @param passengers
	 */
	private void returnSelectedPassengers(List passengers) {
		Intent data = new Intent();
		data.putExtra("detail", (Serializable) passengers);
		// The caller reads the chosen passengers under "detail" and the adapter's selected count
		// under "vnum"; setResult comes before finish so the result is delivered when this screen
		// closes.
		data.putExtra("vnum", adapter.getSelectedCount());
		setResult(RequestCodes.RESULT_SELECTED_PASSENGERS, data);
		finish();
	}
	
	/**
	 * 判断passenger在selectedPassengers里面是否存在id相同的
	 * @param id
	 * @return
	 */
	private boolean isSelectedId(long id) {
		// Matching is by id alone; a null list, when no "detail" extra was passed, preselects
		// nobody, and any element that is not a Passenger fails the cast.
		if (selectedPassengers != null) {
			for (Iterator it = selectedPassengers.iterator(); it.hasNext();) {
				Passenger temp = (Passenger) it.next();
				if (temp.getId() == id) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 根据身份证号码获取出生日期(yyyy-mm-dd)
	 * @param idno
	 * @return
	 */
	private String parseBirthday(String idno) {
		// 获取出生年月日
		String birthday = null;
		// Only whole strings of 15 characters (14 digits, then a digit or letter) or 18 characters
		// (17 digits, then one more) pass; anything else returns null.
		Pattern p = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
        Matcher m = p.matcher(idno);
		if (m.matches()) {
			// The birthday follows the first 6 digits, e.g. "110101199003071234" gives
			// "1990-03-07"; a 15-character number carries a two-digit year in the 1900s.
			boolean shortId = idno.length() == 15;
			p = Pattern.compile(shortId ? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
			m = p.matcher(idno);
			if (m.find()) {
				// For the 15-character 110101900307123 this gives "19" + "90" + "-03-07" =
				// "1990-03-07"; month and day are copied without range checks.
				birthday = (shortId ? "19" : "") + m.group(1) + "-" + m.group(2) + "-" + m.group(3);
			}
		}
		
		return birthday;
	}
	
	/**
	 * 打开编辑乘客界面
	 * @param passenger
	 */
	private void openEditPassenger(Passenger passenger) {
		Intent intent = new Intent(this, PassengerAddActivity.class);
		intent.putExtra("detail", passenger);
		startActivityForResult(intent, RequestCodes.REQUEST_CODE_DETAIL);
	}
	
	/**
	 * 打开新增乘客界面
	 * @param position
	 */
	private void openAddPassenger(int position) {
		Intent intent = new Intent();
		intent.setClass(this, PassengerAddActivity.class);
		// The add screen gets the group position under "id", group 0's list under "passengers" and
		// group 1's list under "passenger".
		intent.putExtra("id", position);
		intent.putExtra("passengers", (Serializable) adapter.getGroupPassengers(0));
		intent.putExtra("passenger", (Serializable) adapter.getGroupPassengers(1));
		startActivityForResult(intent, RequestCodes.REQUEST_CODE_DETAIL);
	}
	
	@Override
	public View createGroupView() {
		View item = getLayoutInflater().inflate(R.layout.adapter_passenger12306_group, null);
		// Inflating with a null parent leaves the view without layout params, so full width and
		// wrapped height are set here.
		item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return item;
	}
	
	@Override
	public void onRefreshRequested() {
		super.onRefreshRequested();
		// The flag is read and cleared by the next passenger-list reply, which then skips
		// syncPassengers.
		refreshRequested = true;
		// 重新加载乘客信息
		refreshData();
	}
	
	@Override
	public void bindGroupView(View view, final int groupPosition) {
		TextView nameView = (TextView) view.findViewById(R.id.name);
		ImageView addView = (ImageView) view.findViewById(R.id.icon);
		ImageView refreshView = (ImageView) view.findViewById(R.id.train);
		PassengerGroup group = adapter.getPassengerGroup(groupPosition);
		int total = adapter.getChildrenCount(groupPosition);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
		// 默认填满父控件
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// 显示数目数
		if (total > 0) { 
			// For example, a group with 3 passengers shows its title followed by "(3)"; an empty
			// group shows the bare title.
			nameView.setText(group.title + "(" + total + ")");
		} else {
			nameView.setText(group.title);
		}
		
		// 分组图标点击事件
		addView.setOnClickListener(new GroupIconClickListener(this, groupPosition));
		
		// 默认列表不显示刷新按钮
		if (groupPosition == 0) {
			refreshView.setVisibility(View.GONE);
		} else {
			// 没有登录时不显示刷新按钮
			String cookie = (String) PreferenceStore.get("cookie");
			if (TextUtils.isEmpty(cookie)) {
				refreshView.setVisibility(View.GONE);
			} else {
				refreshView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onRequestResult(RequestParams params) throws UnsupportedEncodingException, JSONException {
		super.onRequestResult(params);
		// Shared by the branches below and by the saved-passenger parsing after them, which
		// appends to it.
		List localPassengers = new ArrayList();
		// 检查登陆，获取旅客信息（查询乘车人）
		if (params.eventCode == REQUEST_PASSENGER_LIST) {
			JSONObject data = (JSONObject) params.get("data");
			// 用户未登录
			if (params.result.contains("未登录")) {
				// Both exits clear the stored cookie and redraw the list, which lets bindGroupView
				// hide the refresh icon, then hand over to onLoginExpired.
				PreferenceStore.remove("cookie");
				adapter.notifyDataSetChanged();
				onLoginExpired();
				return;
			}
			
			if (data == null) {
				JSONArray messages = (JSONArray) params.get("messages");
				String msg = messages.getString(0);
				toast.show(msg);
				// 清除登录状态
				PreferenceStore.remove("cookie");
				adapter.notifyDataSetChanged();
				onLoginExpired();
				return;
			}
			
			JSONArray passengers = data.getJSONArray("normal_passengers");
			
			JSONObject record = null;
			long id;
			String name;
			String idNo;
			String expDate;
			int height;
			// 出生日期
			String birthday;
			// 国家代码，默认CN
			String country;
			// 性别
			String sexName;
			// 乘客类型
			String ptype;
			String total_times;
			// 证件类型
			String idType; 
			List<Passenger> remotePassengers = new ArrayList<Passenger>();
			for (int i = 0; i < passengers.length(); i++) {
				record = passengers.getJSONObject(i);
				// The int "code" is widened to the long id that isSelectedId compares against.
				id = record.getInt("code");
				name = record.getString("passenger_name");
				idNo = record.getString("passenger_id_no");
				// 奇数为男，偶数为女
				char sexChar = idNo.charAt(idNo.length() == 15 ? 14 : idNo.length() - 2);
				// A letter at that position counts as 0, which gives woman.
				int temp = Character.isDigit(sexChar) ? sexChar - '0' : 0;
				String DefaultSex = (temp % 2 == 1 ? getString(R.string.go_man) : getString(R.string.go_woman));
				// 男、女
				sexName = record.has("sex_name") ? record.getString("sex_name") : DefaultSex;
				idType = record.getString("passenger_id_type_code");
				// 乘客类型
				ptype = record.getString("passenger_type");
				// 12306证件没有过期日期
				expDate = "";
				country = record.getString("country_code");
				country = TextUtils.isEmpty(country) ? "CN" : country;
				birthday = parseBirthday(idNo);
				// No height is read from the record; every 12306 passenger gets 170.
				height = 170;
				// 通过身份证号码给出出生日期和性别
				if ("3".equals(ptype)) {
					// 当年龄小于12岁，自动定义为儿童
					long daySince = DateFormatter.daysSince(birthday);
					// Only type 3 is recalculated, counting years as 365 days: for example, 500
					// days old stays 3 (under 730), 1000 days becomes 2 (under 4380) and 5000 days
					// becomes 1. Other types keep the value sent.
					if (daySince < 12 * 365) {
						// 儿童
						ptype = "2";
						// 2岁以下，小童
						if (daySince < 2 * 365) {
							ptype = "3";
						}
					} else {
						ptype = "1";
					}
				}
				
				total_times = record.getString("total_times");
				
				// 生成乘客对象
				Passenger passenger = new Passenger(id, name, ptype, birthday, height, country, sexName, idType, expDate, expDate, idNo, expDate);
				// Source 12306 is what onChildClick, onItemLongClick and the delete branch test to
				// tell these passengers apart.
				passenger.setSource(12306);
				passenger.setChecked(isSelectedId(id));
				passenger.setValidate(total_times);
				remotePassengers.add(passenger);
				
				// 数据库中不存在的乘客加入本地分组
				if (!passengerDao.isPassengerExist(name, idNo)) {
					localPassengers.add(passenger);
				}
			}
			
			adapter.setRemotePassengers(remotePassengers);
			adapter.setGroupPassengers(1, localPassengers);
			listView.expandGroup(1);// 默认展开该分组
			
			// 非刷新操作时同步两组乘客
			if (!refreshRequested) {
				syncPassengers(adapter.getGroupPassengers(0), localPassengers);
			}
			refreshRequested = false;
		} else if (params.eventCode == RequestCodes.REQUEST_DELETE_PASSENGER) {
			// The passenger the delete was sent for comes back as positional parameter 0, and its
			// source decides which group list it is removed from.
			Passenger user = (Passenger) params.getPositionParams(0);
			if (user.getSource() == 12306) {
				String retMessage = getErrorMessage(params);
				// 没有错误信息即删除成功
				if (retMessage == null) {
					localPassengers = adapter.getGroupPassengers(1);
				} else {
					toast.show(retMessage);
					// A 12306 failure does not return, so the reply still reaches the
					// saved-passenger handling after these branches; a failed local delete returns
					// at once.
					localPassengers = null;
				}
			} else {
				if (params.isSuccess()) {
					localPassengers = adapter.getGroupPassengers(0);
				} else {
					localPassengers = null;
					toast.show(params.getMsg());
					return;
				}
			}
			
			// 从界面中删除成功的
			if (localPassengers != null) {
				// Removes the requested passenger from the chosen group and redraws before the
				// success toast.
				localPassengers.remove(user);
				adapter.notifyDataSetChanged();
				ToastUtils.show(this, R.string.tips_passenger_delete_success);
			}
		} else if (params.eventCode == REQUEST_DELETE_LOCAL_PASSENGER) {
			Passenger user = (Passenger) params.getPositionParams(0);
			// 删除成功
			String retMessage = getErrorMessage(params);
			if (retMessage == null) {
				// 本地乘客列表
				List savedPassengers = adapter.getLocalPassengers();
				String name = user.getName();
				String pnum = user.getIdNo();
				// 从列表中移除被删除的乘客
				for (Iterator iterator = savedPassengers.iterator(); iterator.hasNext();) {
					Passenger temp = (Passenger) iterator.next();
					String tempName = temp.getName();
					String tempPnum = temp.getIdNo();
					if (name.equals(tempName) && pnum.equals(tempPnum)) {
						savedPassengers.remove(temp);
						break;
					}
				}
				
				adapter.notifyDataSetChanged();
				
			} else {
				toast.show(retMessage);
			}
		}
		
		// 处理本地联系人返回
		if (params.isSuccess()) {
			// Reached by every reply that did not return earlier: only a successful one carrying a
			// "passengers" array rebuilds group 0, and any unsuccessful one shows its message.
			JSONArray passengers = (JSONArray) params.get("passengers");
			if (passengers != null) {
				JSONObject record = null;
				long id;
				String name;
				String idNo;
				String expDate;
				String lastName;
				String firstName;
				int height;
				// 出生日期
				String birthday;
				// 国家代码
				String country;
				// 男、女
				String sex;
				// 乘客类型：成人、儿童、小童
				String ptype;
				// 证件类别
				String idType;
				// 联系人信息
				JSONObject idcard;
				// 解析本地参数
				for (int i = 0; i < passengers.length(); i++) {
					record = passengers.getJSONObject(i);
					id = record.getLong("id");
					name = record.getString("name");
					// 儿童或成人
					ptype = record.getString("ptype");
					// 出生日期(2010-11-11)
					birthday = record.getString("birthday");
					// 身高
					height = 170;
					String tempHeight = record.getString("height");
					if (!TextUtils.isEmpty(tempHeight)) {
						// An empty height keeps 170; text that is not a number makes parseInt
						// throw.
						height = Integer.parseInt(tempHeight);
					}
					
					country = record.getString("country");
					sex = record.getString("sex");
					idcard = record.getJSONObject("idcard");
					
					idType = idcard.getString("id");
					lastName = idcard.getString("last_name");
					firstName = idcard.getString("first_name");
					idNo = idcard.getString("idno");
					// expdate is optional and becomes an empty string when absent.
					expDate = idcard.has("expdate") ? idcard.getString("expdate") : "";
					Passenger passenger = new Passenger(id, name, ptype, birthday, height, country, sex, idType, lastName, firstName, idNo, expDate);
					passenger.setChecked(isSelectedId(id));
					localPassengers.add(passenger);
				}
				
				// 删除已经存在的
				passengerDao.deleteAll();
				// 同步到本地数据库
				passengerDao.insertInTx(localPassengers);
				// 更新当前分组
				adapter.setGroupPassengers(0, localPassengers);
				// By now the database holds exactly this reply's passengers, since deleteAll ran
				// before the insert.
				listView.expandGroup(0);
				updateEmptyView();
				
				// 非选择模式，return
				if (!selectMode) {
					// Outside select mode the 12306 login prompt below is skipped.
					return;
				}
				
				boolean needCheck = getIntent().getBooleanExtra("transfer", false);
				boolean isTrain = getIntent().getBooleanExtra("train", false);
				// The prompt appears only for a "transfer" request that is not "train" while no
				// 12306 cookie is stored, and its one button runs LoginPromptListener.
				if (needCheck && !isTrain && TextUtils.isEmpty((String) PreferenceStore.get("cookie"))) {
					DialogProperty property = new DialogProperty();
					property.message = getString(R.string.tips_passenger_12306_train);
					createDialog(property).setStyle(1).setButtonTexts(new String[]{getString(R.string.at_login_12306)}).
					setClickListeners(new DialogClickListener[]{new LoginPromptListener(this)});
				}
			}
		} else {
			ToastUtils.show(this, params.getMsg());
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		requestPassengers();
	}
	
	@Override
	public void onAction(Object... params) {
		Intent intent = new Intent();
		// params[0] must be an Integer group position: 0 opens the add screen at once, and 1 first
		// requires a stored 12306 cookie, opening Login12306Activity when there is none. Other
		// values do nothing.
		int id = (Integer) params[0];
		switch (id) {
		case 0:
			openAddPassenger(id);
			break;
		case 1:
			// 如果没有登录12306
			if (TextUtils.isEmpty((String) PreferenceStore.get("cookie"))) {
				intent.setClass(this, Login12306Activity.class);
				startActivityForResult(intent, RequestCodes.REQUEST_CODE_DETAIL);
			} else {
				openAddPassenger(id);
			}
			break;
		}
	}
	
	@Override
	public void initViews() {
		super.initViews();
		listView = (PinnedHeaderExpandableListView) getListView();
		// 默认选择模式
		selectMode = getIntent().getBooleanExtra("select", true);
		// 得到要显示的标题按钮
		if (selectMode) {
			setRightButton(R.string.at_ok);
		}
	}

	@Override
	public void initListeners() throws JSONException {
		super.initListeners();
		
		// The DAO and the preselected list are set before requestPassengers below, because
		// onRequestResult uses both.
		passengerDao = PassengerDao.getSessionDao(this);
		selectedPassengers = (List) getIntent().getSerializableExtra("detail");
		// 弹出对话框
		menuItems[0] = getResources().getString(R.string.update);
		// onItemLongClick replaces this array with one sized to the passenger's source before
		// showing any menu.
		menuItems[1] = getResources().getString(R.string.delete);
		
		getContentLayout().setBackgroundColor(Color.WHITE);
		
		adapter = new PassengerAdapter(this);
		// 默认选择模式
		adapter.setSelectMode(selectMode);
		adapter.setListener(this);
		// PassengerAdapter is also a ListAdapter: the expandable form is the one meant here
		listView.setAdapter((ExpandableListAdapter) adapter);
		listView.setGroupIndicator(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		// 开启二维列表单击事件
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnHeaderUpdateListener(this);
		
		initMenu();
		
		// 发送请求获得乘客信息
		requestPassengers();
		// Both loads start only after the adapter and listeners are in place, since replies write
		// into the adapter.
		loadData();
	}
	
	@Override
	public View createContentView() {
		setPullToRefreshEnabled(false);
		// initViews casts getListView to PinnedHeaderExpandableListView, which holds because this
		// is the list wrapped here.
		return wrapListView(new PinnedHeaderExpandableListView(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the finished screen set REQUEST_CODE_DETAIL as its result code.
		if (resultCode == RequestCodes.REQUEST_CODE_DETAIL) {
			refreshData();
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Passenger user = adapter.getPassenger(groupPosition, childPosition);
		
		// 选择模式点击后勾选乘机人
		if (selectMode) {
			// No count limit applies here; the limits are checked when OK is pressed.
			user.setChecked(!user.isChecked());
			adapter.notifyDataSetChanged();
		} else {
			int source = user.getSource();
			// 自带乘机人可以修改
			if (source != 12306) {
				openEditPassenger(user);
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Group headers and other rows are not Passenger objects, so they get no menu.
		Object object = parent.getItemAtPosition(position);
		// 只有是乘机人的时候才弹出对话框
		if (object instanceof Passenger) {
			Passenger passenger = (Passenger) object;
			
			// 检查用户来自哪里
			int from = passenger.getSource();
			DialogProperty property = new DialogProperty();
			// 12306 passengers get only delete, source 0 gets update plus two separate deletes,
			// and every other source gets update and delete.
			if (from == 12306) {
				menuItems = new String[] {getString(R.string.delete)};
			} else if (from == 0) {
				menuItems = new String[] {getString(R.string.update), getString(R.string.delete_belmetec), getString(R.string.delete_12306)};
			} else {
				menuItems = new String[] {getString(R.string.update), getString(R.string.delete)};
			}
			property.items = menuItems;
			property.cancelable = true;
			property.title = ((Passenger) object).getName();
			showDialog(property).setOnItemClickListener(new PassengerMenuListener(this, from, passenger));
		}
		
		// Returning true consumes the long press in every case, even when no menu was shown.
		return true;
	}
	
	@Override
	public void onRightClickListener(View v) {
		super.onRightClickListener(v);
		
		if (adapter == null) {
			ToastUtils.show(this, R.string.tips_please_add_passenger);
			return;
		}
		
		List passengers = adapter.getSelectedPassengers();
		// 没有选择的人
		if (passengers == null) {
			return;
		}
		
		// For example, 10 selected are rejected, while 7 with "transfer" pass this check but stop
		// at the limit of 5 below.
		if (passengers.size() > 9) {
			ToastUtils.show(this, R.string.tips_passenger_max);
			return;
		}
		
		// 12306列车，最多选择5位乘机人
		boolean isLimit = getIntent().getBooleanExtra("transfer", false);
		if (isLimit && passengers.size() > 5) {
			//弹出信息提示
			DialogProperty property = new DialogProperty();
			property.message = getString(R.string.tips_train_12306_reserve);
			createDialog(property).setStyle(1).setButtonTexts(new String[] {getString(R.string.dialog_know)}).
			setClickListeners(new DialogClickListener[] {new ReserveLimitListener(this)});
			
			return;
		}
		
		// 12306儿童票提示
		if (adapter.getChildrenSelectedCount() > 0 && isLimit) {
			DialogProperty property = new DialogProperty();
			property.message = getString(R.string.tips_passenger_children_12306);
			createDialog(property).setStyle(1).setButtonTexts(new String[] {getString(R.string.dialog_know)}).
			setClickListeners(new DialogClickListener[] {new ChildrenTipListener(this, passengers)});
			
			return;
		}
		returnSelectedPassengers(passengers);
	}
	
}
