/*
 * Shows an order's legs as rows so the user can rebook some of them, then passes the chosen
 * replacements on. onInitValue parses the "detail" extra into mItemJson and builds one row per
 * mode "1" leg in mContainer. Tapping a row's date area opens a date picker and then
 * QueryListActivity, whose result sends the row index back as "Code". onActivityResult hands that
 * result to changeOrder, which redraws the row, checks its checkbox and caches the new leg JSON
 * under the row index. The next button's onClick reads those cached legs in row order, validates
 * the chosen passengers and starts ChangeStrokeActivity; a SubmitCode result from it closes this
 * screen.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.date.time.library.date.DatePickerDialog;
import com.belmetec.android.R;
import com.belmetec.android.adapter.QueryPassengerAdapter;
import com.belmetec.android.dialog.DetailWithdrawalDialog;
import com.belmetec.android.factory.DateManager;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.factory.QueryAnimation;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.util.SLog;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.AnimateCheckBox;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：改签
 */
public class OrderChangeActivity extends BaseHomeActivity implements View.OnClickListener{

	/**
	 * Holds one inflated row per shown leg; a row's child index is the key used by its tag, by the
	 * "Code" extra and by the cache map.
	 */
	private LinearLayout mContainer;

	/**
	 * Reassigned for each trip in showListManager, so once it has run it holds the legs of the
	 * last trip only.
	 */
	private JSONArray legArray;
	protected TextView mContacts;
	protected View mSafeLayout;
	protected View mAddressLayout;
	/**
	 * The whole order parsed from the "detail" extra; its toString() is sent unchanged as "From"
	 * in onClick.
	 */
	private JSONObject mItemJson;
	protected LinearLayout mScrollContainer;
	private TextView mLable4;
	private ClearEditText mOtherReason;
	/**
	 * Replaced in onInitValue by the "P_type" extra. When true, rows show the date picker area and
	 * a passenger grid whose entries can be selected.
	 */
	private boolean isPtype = false;//儿童选择模式
	

	/**
	 * Builds the fixed parts below the leg list: the reason block, with its third label row hidden
	 * and its fourth label renamed, then the next button with a 15 dp margin on every side. The
	 * button's click goes to this activity's onClick.
	 */
	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mScrollContainer = (LinearLayout) findViewByIds(R.id.scroll_container);
        //创建中部内容
        mContainer = (LinearLayout) findViewByIds(R.id.container);//不可点击部分
        
		mContacts = (TextView)findViewByIds(R.id.contact);
		mSafeLayout = findViewByIds(R.id.safe_layout);
		mAddressLayout = findViewByIds(R.id.address_layout);
		mScrollContainer.addView(LayoutInflater.from(this).inflate(R.layout.order_bounce_reason,mScrollContainer,false));
		findViewById(R.id.label3_layout).setVisibility(View.GONE);
		mOtherReason = (ClearEditText) findViewByIds(R.id.other_reason);
		mLable4 = (TextView) findViewByIds(R.id.lable4);
		mLable4.setText("改签原因");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int px = SysUtil.dipToPixel(this, 15);
		params.setMargins(px, px, px, px);
		mScrollContainer.addView(LayoutInflater.from(this).inflate(R.layout.order_change_next,mScrollContainer,false),params);
		findViewById(R.id.next).setOnClickListener(this);
	}



	/**
	 * new JSONObject(detail) throws if "detail" is missing or not JSON, and that exception leaves
	 * this method, so neither rows nor contacts get built. showListManager needs mItemJson set
	 * first.
	 */
	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName(R.string.change);
		
		// An absent extra counts as true.
		isPtype = getIntent().getBooleanExtra("P_type", true);
		mSafeLayout.setVisibility(View.GONE);
		mAddressLayout.setVisibility(View.GONE);
		String detail = getIntent().getStringExtra("detail");
		mItemJson = new JSONObject(detail);
		showListManager();
		setContactsAndSafe();
		mOtherReason.setShake(false);
	}
	
	
	
	
	
	/**
	 * Shows the first link user of the first trip as name, a space and phone. Any missing array or
	 * key throws JSONException, which is only printed, leaving the contact text as the layout set
	 * it.
	 */
	protected void setContactsAndSafe(){
		JSONObject  json;
		try {
			json = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0).getJSONArray("Linkusers").getJSONObject(0).getJSONArray("Linkuser").getJSONObject(0);
			String contacts = json.getString("Linkname")+" "+json.getString("Linktel");
			mContacts.setText(contacts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Walks every trip of the first Trips entry and, in each, the Leg array of its first plan;
	 * only legs whose mode is "1" get a row, others hit continue before any view is added. Each
	 * row wires its own listeners over final locals (legJson, item, the adapter), so each row
	 * keeps its own leg and passengers. A JSONException anywhere stops the whole loop: rows
	 * already added stay, later legs are not shown.
	 */
	private void showListManager(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin of 20 px, applied to every leg except the first of each trip.
		params.setMargins(0, 20, 0, 0);
		//创建中部内容
		LayoutInflater inflater = LayoutInflater.from(this);
		JSONObject tripJson;
		JSONArray tripArray;
		try {
			View convertView = null;
			tripArray = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip");
			for (int m = 0; m < tripArray.length(); m++) {
				tripJson = tripArray.getJSONObject(m);
				//解析legsArray
				legArray = tripJson.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
				for (int i = 0; i < legArray.length(); i++) {
					final JSONObject legJson = legArray.getJSONObject(i);
					final Mode item = ItemJsonManager.getModel(this, legJson);
					final String mode = item.getMode();
					if("1".equals(mode)){
						convertView = inflater.inflate(R.layout.order_change_item_01, null);
						final LinearLayout mTimeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
						TextView mNumber = (TextView) convertView.findViewById(R.id.number);
						TextView mFromTo = (TextView) convertView.findViewById(R.id.from_to);
						TextView mTime = (TextView) convertView.findViewById(R.id.time);
						if(isPtype){
							mNumber.setVisibility(View.INVISIBLE);
							mTimeLayout.setVisibility(View.VISIBLE);
							mTime.setVisibility(View.GONE);
						}
						TextView mTime1 = (TextView) convertView.findViewById(R.id.select_time);
						// The number is i+1, the index within this trip's Leg array, so numbering
						// restarts at 1 for each trip and skipped legs leave gaps.
						mNumber.setText(String.valueOf(i+1));
						mFromTo.setText(item.getFrom()+"－"+item.getTo());
						mFromTo.setTextSize(14);
						String sTime1 = DateUtil.getYYYY_MM_DD(item.getStartTime());
						// Dashes in the formatted date become slashes before it is shown.
						sTime1 = sTime1.replace("-", "/");
						mTime.setText(sTime1);
						mTime1.setText(sTime1);
						
						final TextView mStartTime = (TextView) convertView.findViewById(R.id.left_time);
						TextView mStartAddress = (TextView) convertView.findViewById(R.id.left_address);
						final TextView mEndTime = (TextView) convertView.findViewById(R.id.right_time);
						TextView mEndAddress = (TextView) convertView.findViewById(R.id.right_address);
						TextView mSwitchTime = (TextView) convertView.findViewById(R.id.switch_duration);
						TextView mPrice = (TextView) convertView.findViewById(R.id.price);
						TextView mCabinName = (TextView) convertView.findViewById(R.id.cabin_name);
						
						mStartTime.setText(DateUtil.getHHmm(item.getStartTime()));
						mStartAddress.setText(item.getFrom());
						mEndTime.setText(DateUtil.getHHmm(item.getEndTime()));
						mEndAddress.setText(item.getTo());
						
						long sTime = DateUtil.getLongTime(item.getStartTime());
						// Duration is end minus start in milliseconds; a leg from 08:00 to 10:30
						// on the same day gives 9,000,000 ms to formatDayHoursMinutesDuring.
						mSwitchTime.setText(DateUtil.formatDayHoursMinutesDuring(DateUtil.getLongTime(item.getEndTime()) - sTime));
						String price = legJson.getString("Legprice");
						// Drops a ".0" suffix, so "1280.0" becomes "1280". Only a trailing one is
						// removed.
						price = price.replaceAll("\\.0+$", "");
						mPrice.setText(price);
						
						JSONArray passengerArray = legJson.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
						// Cabin name is taken from the first passenger only; an empty Passager
						// array throws here and ends the build.
						mCabinName.setText(passengerArray.getJSONObject(0).getString("Cabinname"));
						// The tag is the index this row will have in mContainer. It goes out as
						// "Code", comes back in onActivityResult and is used as a child index of
						// mContainer.
						mTimeLayout.setTag(mContainer.getChildCount());
						ImageView mPlaneIcon = (ImageView) convertView.findViewById(R.id.plane_icon);
						TextView mNo = (TextView) convertView.findViewById(R.id.no);
						ImageView mFood = (ImageView) convertView.findViewById(R.id.food);
						TextView mBackDetail = (TextView) convertView.findViewById(R.id.back_detail);
						// One dialog per row, shown with this row's leg JSON.
						final DetailWithdrawalDialog mDetailWithdrawalDialog = new DetailWithdrawalDialog(this);
						mBackDetail.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDetailWithdrawalDialog.show(legJson);
							}
						});
						String no = item.getNo();
						if("1".equals(mode)){
							String airCom = legJson.getString("Aircode");
							// The air code is looked up as a resource name to get the airline
							// icon.
							int icon = FileUtils.getResId(this, airCom);
							mPlaneIcon.setImageResource(icon);
							String mMealFlag = legJson.getString("Meal");
							if(!"true".equals(mMealFlag)){
								mFood.setVisibility(View.INVISIBLE);
							}
							// Displayed flight number is Tripname followed by the model's number.
							no = legJson.getString("Tripname") + no;
						}else if("2".equals(mode)){
							int planIconId;
							if(!no.startsWith("G") && !no.startsWith("C") && !no.startsWith("D")){
								planIconId = R.drawable.plane_zk;
							}else{
								planIconId = R.drawable.plane_zg;
							}
							mPlaneIcon.setImageResource(planIconId);
							mFood.setVisibility(View.INVISIBLE);
						}
						mNo.setText(no);
						
						final GridViewWithHeaderAndFooter mGridView = (GridViewWithHeaderAndFooter) convertView.findViewById(R.id.grid);
						final QueryPassengerAdapter mPassengerAdapter = new QueryPassengerAdapter(this, passengerArray);
						mGridView.setAdapter(mPassengerAdapter);
						mPassengerAdapter.setGridViewHeight(mGridView, 4);
						final AnimateCheckBox mPassengerBox = (AnimateCheckBox) convertView.findViewById(R.id.passenger_checkbox);
						//成人改儿童
						if(isPtype){
							mPassengerAdapter.setSelect(true);
							mPassengerBox.setVisibility(View.VISIBLE);
							
							// Selection starts switched on; the all-box starts checked unless
							// getNoSelect() equals getCount(), and in that case it is disabled and
							// gets no click listener.
							mPassengerBox.setChecked(mPassengerAdapter.getNoSelect() !=  mPassengerAdapter.getCount());
							if(mPassengerBox.isChecked()){
								// The all-box toggles the whole row, clearing the adapter's
								// selection or selecting again, and the box state follows.
								mPassengerBox.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(mPassengerBox.isChecked()){
											mPassengerAdapter.clear();
											mPassengerBox.setChecked(false);
										}else{
											mPassengerAdapter.setSelect(true);
											mPassengerBox.setChecked(true);
										}
									}
								});
							}else{
								mPassengerBox.setEnabled(false);
							}
							// A grid tap flips the passenger's "Select" flag and keeps the
							// adapter's selected list in step: added once when it turns true,
							// removed when it turns false. Passengers for which isChecked is false
							// are ignored. Afterwards the all-box is checked only when
							// getSelectCount() equals getCount().
							mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									JSONObject itemJson = (JSONObject) parent.getItemAtPosition(position);
									boolean isSelect = false;
									try {
										if(!mPassengerAdapter.isChecked(itemJson)){
											return ;
										}
										if(itemJson.has("Select")){
											isSelect = itemJson.getBoolean("Select");
										}
									} catch (JSONException e1) {
									}
									try {
										// A missing "Select" key leaves isSelect false, so the
										// first tap on such a passenger selects it.
										itemJson.put("Select", !isSelect);
										if(itemJson.getBoolean("Select") && !mPassengerAdapter.getSelect().contains(itemJson)){
											mPassengerAdapter.getSelect().add(itemJson);
										}else{
												mPassengerAdapter.getSelect().remove(itemJson);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									mPassengerAdapter.notifyDataSetChanged();
									mPassengerBox.setChecked(mPassengerAdapter.getSelectCount() == mPassengerAdapter.getCount());
								}
							});
						}
						
						mTimeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When getNoSelect() equals getCount(), only a toast is shown and
								// no calendar opens.
								if(mPassengerAdapter.getNoSelect() == mPassengerAdapter.getCount()){
									ToastUtil.show(OrderChangeActivity.this, R.string.change_no);
								}else{
									//显示日历
									Calendar calendar = Calendar.getInstance();
									// The picker opens on the leg's current start date.
									calendar.setTime(new Date(DateUtil.getLongTime(item.getStartTime())));
									DateManager mDateManager = new DateManager(OrderChangeActivity.this,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
									mDateManager.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
											Intent intent = new Intent(OrderChangeActivity.this,QueryListActivity.class);
											intent.putExtra("year", year);
											// The picker month is zero-based like Calendar.MONTH,
											// so one is added: month 0 is sent as 1.
											intent.putExtra("month", monthOfYear + 1);
											intent.putExtra("day", dayOfMonth);
											try {
												intent.putExtra("Scitycode",legJson.getString("Scitycode"));
												intent.putExtra("Ecitycode", legJson.getString("Ecitycode"));
												intent.putExtra("From", legJson.getString("From"));
												intent.putExtra("To", legJson.getString("To"));
												intent.putExtra("Mode", mode);
												// Start and end go out as the HH:mm texts shown in
												// the row.
												intent.putExtra("Stime", mStartTime.getText().toString());
												intent.putExtra("Etime", mEndTime.getText().toString());
												intent.putExtra("P_type", true);
												// The row index from the tag; it returns with the
												// result so changeOrder knows which row to replace.
												intent.putExtra("Code", (Integer)mTimeLayout.getTag());
												intent.putExtra("Aircode", legJson.getString("Aircode"));
												// A missing leg key throws before
												// startActivityForResult, so nothing opens and the
												// error is only printed.
												startActivityForResult(intent, Event.CheckCode);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									mDateManager.show();
								}
							}
						});
						
						// The toggle button shows and hides the passenger grid, switching between
						// the down and right icons.
						QueryAnimation mQueryAnimation = new QueryAnimation((ImageButton)convertView.findViewById(R.id.passenger_toggle),convertView.findViewById(R.id.passenger_number));
						mQueryAnimation.addSyncView(mGridView);
						mQueryAnimation.setShowId(R.drawable.query_down);
						mQueryAnimation.setHideId(R.drawable.query_right);
					}else{
						continue;
					}
					
					// Uses the leg index within its trip, so the first leg of each trip is added
					// without the 20 px top margin; every other row reuses the shared params.
					if(i == 0){//第一个没有margin
						mContainer.addView(convertView);
					}else{
						mContainer.addView(convertView,params);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Collects the cached legs of rows whose checkbox is checked, in row order, validating each
	 * first. Any failed check shows a message naming the row (i+1) and returns without starting
	 * anything, so one bad row blocks the whole send. Unchecked rows are ignored.
	 */
	@Override
	public void onClick(View v) {
		Tips.removeTips();
		JSONArray changeArray = new JSONArray();
		for (int i = 0; i < mContainer.getChildCount(); i++) {//遍历不可点击部分
			// The leg changeOrder cached for this row index, or null when the row was never
			// replaced.
			JSONObject itemJson = (JSONObject) getCacheMap(i);
			View convertView = mContainer.getChildAt(i);
			AnimateCheckBox mCheckbox = (AnimateCheckBox) convertView.findViewById(R.id.checkbox);
			if(mCheckbox.isChecked()){
				if(itemJson == null){
					ToastUtil.show(this, "第"+(i+1)+"行程没有改变");
					return;
				}
				GridView mGrid = (GridView) convertView.findViewById(R.id.grid);
				QueryPassengerAdapter mPassengerAdapter = (QueryPassengerAdapter) mGrid.getAdapter();
				List<JSONObject> tempList = mPassengerAdapter.getSelect();
				JSONArray passengerArray = new JSONArray();
				
				int children = 0;//记录选中的儿童个数
				for (JSONObject json : tempList) {
					try {
						// Any P_Type other than "1" counts as a child or infant; a passenger
						// missing P_Type throws and is left out of the list.
						if(!json.getString("P_Type").equals("1")){
							children++;
						}
						passengerArray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Example: two selected passengers both with P_Type "2" give length 2 and children
				// 2, so the second check stops the send.
				if(passengerArray.length() == 0){//儿童不能单独改签判定
					Tips.showTips("请选择第"+(i+1)+"段行程改签的乘客");
					return;
				}else if(passengerArray.length() == children){
					Tips.showTips("第"+(i+1)+"段行程的儿童/婴儿不能单独改签");
					return;
				}
				
				boolean isAllChildren = true;
				//如果大人选择的人数不等于大人的个数 就说明有选到儿童
				if(passengerArray.length() == (mPassengerAdapter.getCount() - mPassengerAdapter.getNoSelect())){
					isAllChildren = false;
				}else{//选择的全都是儿童的情况下 就不能乘机	
					for (int m = 0; m < mPassengerAdapter.getCount(); m++) {
						JSONObject passengerJson = (JSONObject) mPassengerAdapter.get(m);
						try {
							String pType = passengerJson.getString("P_Type");
							boolean isChecked = mPassengerAdapter.isChecked(passengerJson);
							// getBoolean throws for a passenger without "Select"; the catch prints
							// it and the loop goes on with isAllChildren unchanged.
							boolean isSelect = passengerJson.getBoolean("Select");
							SLog.e(pType+":"+isAllChildren+":"+isSelect);
							if(isChecked && pType.equals("1") && !isSelect){//只要有一个大人是没有选中的 就说明有大人被选中
								isAllChildren = false;
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				//儿童/婴儿不能单独改签
				if(isAllChildren){
					Tips.showTips("请不要丢下您第"+(i+1)+"段行程的儿童/婴儿,没有任何理由抛弃他们");
					return;
				}
				
				try {
					// The chosen passengers go into the cached leg under "Passagers" before it
					// joins the list.
					itemJson.put("Passagers", passengerArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				changeArray.put(itemJson);
			}
		}
		if(changeArray.length() == 0){
			ToastUtil.show(this, R.string.tips_no_change);
		}else{//跳入改签查询结果
			String reason = mOtherReason.getText().toString().trim();
			Intent intent = new Intent(this,ChangeStrokeActivity.class);
			intent.putExtra("From", mItemJson.toString());
			intent.putExtra("To", changeArray.toString());
			intent.putExtra("insurance_remake", reason);
			startActivityForResult(intent, Event.CheckCode);
		}
	}
	
	
	/**
	 * requestCode is not checked; both launches here use Event.CheckCode. A SubmitCode result ends
	 * this screen and reports CheckCode to its caller. Any other result with data is treated as a
	 * picked leg: "Code" selects the row, defaulting to 0 so a missing index updates the first
	 * row, and "detail" holds the leg JSON.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Event.SubmitCode){
			setResult(Event.CheckCode);
			finish();
		}else if(data != null){
			int code = data.getIntExtra("Code", 0);
			try {
				new DialogSetting().isShowTitle = false;
				JSONObject changeJson = new JSONObject(data.getStringExtra("detail"));
				changeOrder(changeJson, code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * 功能：改签替换
	 */
	private void changeOrder(JSONObject changeJson,int code) {
		// Uses the keys of the picked leg (Date, Defaultprice, Defaultcabinname, MealFlag), not
		// those of the order leg. The checkbox is checked before the later getString calls, so if
		// one throws, the row stays checked with no cached leg and onClick reports it unchanged.
		// Every exception, including a null row when code is out of range, is caught and only
		// printed.
		try {
			Mode item = ItemJsonManager.getModel(this, changeJson);
			
			View convertView = mContainer.getChildAt(code);
			TextView mFromTo = (TextView) convertView.findViewById(R.id.from_to);
			TextView mTime1 = (TextView) convertView.findViewById(R.id.select_time);
			AnimateCheckBox mCheckbox = (AnimateCheckBox) convertView.findViewById(R.id.checkbox);
			mCheckbox.setChecked(true);
			mFromTo.setText(item.getFrom() + "－" + item.getTo());
			// Date is shown exactly as given, without the dash-to-slash change used when the row
			// was first built.
			mTime1.setText(changeJson.getString("Date"));
			TextView mStartTime = (TextView) convertView.findViewById(R.id.left_time);
			TextView mStartAddress = (TextView) convertView
					.findViewById(R.id.left_address);
			TextView mEndTime = (TextView) convertView
					.findViewById(R.id.right_time);
			TextView mEndAddress = (TextView) convertView
					.findViewById(R.id.right_address);
			TextView mSwitchTime = (TextView) convertView
					.findViewById(R.id.switch_duration);
			TextView mPrice = (TextView) convertView.findViewById(R.id.price);
			TextView mCabinName = (TextView) convertView
					.findViewById(R.id.cabin_name);
			
			String startTime = item.getStartTime();
			mStartTime.setText(DateUtil.getHHmm(startTime));
			mStartAddress.setText(item.getFrom());
			String endTime = item.getEndTime();
			mEndTime.setText(DateUtil.getHHmm(endTime));
			mEndAddress.setText(item.getTo());

			long sTime = DateUtil.getLongTime(startTime);
			long eTime = DateUtil.getLongTime(endTime);
			long duration = eTime - sTime;
			mSwitchTime.setText(DateUtil.formatDayHoursMinutesDuring(duration));
			String price = changeJson.getString("Defaultprice");
			// Same trailing-zero strip as the first price, so "980.00" shows as "980".
			price = price.replaceAll("\\.0+$", "");
			mPrice.setText(price);
			mCabinName.setText(changeJson.getString("Defaultcabinname"));
			
			ImageView mPlaneIcon = (ImageView) convertView.findViewById(R.id.plane_icon);
			TextView mNo = (TextView) convertView.findViewById(R.id.no);
			ImageView mFood = (ImageView) convertView.findViewById(R.id.food);
			String mode = item.getMode();
			String no;
			no = item.getNo();
			if ("1".equals(mode)) {
				String mMealFlag = changeJson.getString("MealFlag");
				if(!"true".equals(mMealFlag)){
					mFood.setVisibility(View.INVISIBLE);
				}
				// Flight number gets the model's airline name as prefix, where the first build
				// used Tripname.
				no = item.getAircomname() + no;
			} else if ("2".equals(mode)) {
				mFood.setVisibility(View.INVISIBLE);
			}
			// Icon comes from the model here, not from an Aircode resource lookup.
			mPlaneIcon.setImageResource(item.getIcon());
			
			mNo.setText(no);
			addCacheMap(code, changeJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
