/*
 * Shows each passenger's cabin and price per flight leg in an expandable list built from the
 * "detail" JSON. In update mode (extra "UpdateCompassenger", default true) rows can be tapped. An
 * adult picks another cabin from the leg's Cabin array; the new cabin and price are then copied to
 * non-adult passengers tied to that adult. A child or infant instead picks an adult to follow: it
 * takes that adult's cabin, and its Idno is recorded in the adult's leg JSON. All edits change the
 * adapter's Passenger objects in place, under keys given by Mode.getNo(). On finish, mode "1" legs
 * are checked so each non-adult shares a cabin with some adult. The children list is then returned
 * with Event.GetCode.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.BaseHomeAdapter;
import com.belmetec.android.adapter.PriceDetailAdapter;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.property.Mode;
import com.belmetec.android.property.PassengerPrice;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDetailActivity extends BaseHomeActivity implements
		ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener,
		BaseHomeAdapter.OnChildClickListener {

	private PinnedHeaderExpandableListView mListView;

	/**
	 * 是否需要更新乘机人
	 */
	private boolean isUpdate;
	/**
	 * 提示
	 */
	private boolean isFoucs = true;

	/**
	 * Holds the adult (people) list and the children list that click handling and finish read
	 * back.
	 */
	private PriceDetailAdapter mAdapter;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		setTitleName(R.string.price_stroke);
		mListView = (PinnedHeaderExpandableListView) findViewByIds(R.id.list);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		isUpdate = getIntent().getBooleanExtra("UpdateCompassenger", true);
		String item = getIntent().getStringExtra("detail");
		// "detail" must be a JSON object string; null or malformed text throws out of onInitValue.
		JSONObject itemJson = new JSONObject(item);

		// The order screen passes its passengers as JSON text; the rows then come from each leg's
		// JSON, so only a list is kept.
		Serializable passagers = getIntent().getSerializableExtra("Passagers");
		// Any extra that is not a List reaches the adapter as null.
		List<Passenger> passengers = passagers instanceof List ? (List) passagers : null;
		JSONArray mLegArray = null;

		if (isUpdate) {
			// Update mode reads a top-level "legs" array.
			mLegArray = itemJson.getJSONArray("legs");
			mListView.setOnGroupClickListener(this);// 设置分组监听器
			mListView.setOnChildClickListener(this);
		} else {// 点击结算使用的数据
			// Otherwise only the first element at each level of Trips, Trip, Plan, Legs and Leg is
			// used.
			mLegArray = itemJson.getJSONArray("Trips").getJSONObject(0)
					.getJSONArray("Trip").getJSONObject(0).getJSONArray("Plan")
					.getJSONObject(0).getJSONArray("Legs").getJSONObject(0)
					.getJSONArray("Leg");
		}

		mAdapter = new PriceDetailAdapter(this, mLegArray, passengers);
		// Only update mode registers the child callback, so rows cannot be edited otherwise.
		if (isUpdate){
			mAdapter.setOnChildClickListener(this);
		}

		mListView.setAdapter(mAdapter);
		// Assumes the adapter has at least one group.
		mListView.expandGroup(0);// 展开分组

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFoucs is cleared on first use, so the tip appears once, on the first focus gain in
		// update mode when the adapter asks for it.
		if (isUpdate && isFoucs && mAdapter.isShowTips()) {
			isFoucs = false;
			Tips.showTips(R.string.tips_user);
		}
	}

	@Override
	public View customContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_selectcity, null);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public void onChildClick(View... view) {
		// A discount of 7.5 formats as "7.5"; 8.0 formats as "8.0", and replace(".0", "") turns it
		// into "8".
		final DecimalFormat decimalFormat = new DecimalFormat("#.0");

		// The tags must be, in order: this passenger's leg JSON, the leg's Mode and the Passenger.
		final JSONObject selectJson = (JSONObject) view[0].getTag();
		final Mode item = (Mode) view[1].getTag();
		final Passenger clickPassenger = (Passenger) view[2].getTag();

		try {
			String pType = selectJson.getString("P_type");
			// P_type "1" takes the adult cabin picker; every other type takes the follow-an-adult
			// picker.
			if (pType.equals("1")) {// 成人

				final JSONArray cabinArray = selectJson.getJSONArray("Cabin");

				// With zero or one cabin there is nothing to switch to.
				if (cabinArray.length() <= 1) {
					ToastUtil.show(this, R.string.no_select);
				}else {
					String[] items = new String[cabinArray.length()];

					for (int m = 0; m < cabinArray.length(); m++) {
						try {
							JSONObject cabinJson = cabinArray.getJSONObject(m);
							// The discount label is computed only when Mode is "1". For Yprice
							// 1000 and price 750, 0.75 becomes 7.5.
							String mode = selectJson.getString("Mode");
							String mDiscount = "";
							// 计算机票的折扣
							if ("1".equals(mode)) {
								double yPrice = selectJson.getDouble("Yprice");
								double dPrice = Double.parseDouble(cabinJson
										.getString("price"));
								double discount = dPrice / yPrice;
								// 如果小数点前是0且后面有数字，则保留一位小数
								if (discount < 1 && discount > 0) {
									discount *= 10;
									mDiscount = decimalFormat.format(discount)
											.replace(".0", "")
											+ "折";
								}
							}

							// Discont is overwritten on each pass; the picker callback sets it
							// again for the chosen cabin.
							selectJson.put("Discont", mDiscount);
							// Label is cabinname(currency price discount); the regex turns
							// "750.00" into "750".
							items[m] = cabinJson.getString("cabinname")
									+ "("
									+ getResources()
											.getString(R.string.rmb)
									+ cabinJson.getString("price").replaceAll(
											"\\.0+$", "") + " " + mDiscount + ")";
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					showPickerPopup(items, new OnOpenItemClick() {

						@Override
						public void onOpenItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							try {
								JSONObject selectItemJson = cabinArray
										.getJSONObject(position);
								// Here the discount is recomputed whatever the Mode is, unlike in
								// the label loop.
								double yPrice = selectJson.getDouble("Yprice");
								double dPrice = Double.parseDouble(selectItemJson
										.getString("price"));

								double discount = dPrice / yPrice;
								String mDiscount = "";
								// 如果小数点前是0且后面有数字，则保留一位小数
								if (discount < 1 && discount > 0) {
									discount *= 10;
									mDiscount = decimalFormat.format(discount)
											.replace(".0", "")
											+ "折";
								}
								selectJson.put("Discont", mDiscount);
								selectJson.put("Defaultcabinname",
										selectItemJson.getString("cabinname"));
								selectJson.put("Defaultcabin",
										selectItemJson.getString("cabincode"));
								// String.valueOf(750.0) gives "750.0", stored as "750"; 750.5 is
								// kept as it is.
								selectJson.put("Defaultprice",
										String.valueOf(dPrice).replaceAll("\\.0$", ""));

								clickPassenger.put(item.getNo(), selectJson);
							/*
							 * 如果只有一个成人，则需要把仓位信息同步到儿童和婴儿当中
							 * 其他情况，只有选择了监护人，才执行同步数据的操作
							 */

								List<Passenger> passengerArray = mAdapter.getChildrenArray();
								int size = mAdapter.getPeopleArray().size();
								for (Passenger passenger : passengerArray) {
									String no = item.getNo();
									JSONObject tempSelectJson = passenger.getJSONObject(no);
									String pType = passenger.getPType();
									if (!"1".equals(pType)) {
										String idNo = tempSelectJson.getString("Idno");
										if (size == 1 || selectJson.has(idNo)) {
											double tempYPrice = Double.parseDouble(tempSelectJson.getString("Yprice"));
											double selectYprice = Double.parseDouble(selectJson.getString("Defaultprice"));
											// The non-adult's price comes from
											// ItemJsonManager.getPassenger, given the passenger,
											// leg mode, its own Yprice and the adult's new default
											// price.
											PassengerPrice passengerPrice = ItemJsonManager.getPassenger(passenger, item.getMode(), tempYPrice, selectYprice);
											double tempPrice = passengerPrice.getDefaultPrice();
											tempSelectJson.put("Defaultcabinname", selectJson.getString("Defaultcabinname"));
											tempSelectJson.put("Defaultcabin", selectJson.getString("Defaultcabin"));
											tempSelectJson.put("Defaultprice", String.valueOf(tempPrice).replaceAll("\\.0$", ""));

											passenger.put(no, tempSelectJson);
										}
									}
								}

								mAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}else {// 儿童和婴儿时

				// The picker offers the adults in adapter order, so the chosen position indexes
				// this same list.
				final List<Passenger> passengerArray = mAdapter.getPeopleArray();
				int size = passengerArray.size();
				String[] items = new String[size];
				for (int k = 0; k < size; k++) {
					Passenger passenger = passengerArray.get(k);
					items[k] = passenger.getName();
				}
				DialogSetting ds = new DialogSetting();
				ds.items = items;
				ds.title = "请选择跟随的成人";
				showPickerPopup(ds, new OnOpenItemClick() {
					@Override
					public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {

						Passenger peoplePassenger = passengerArray
								.get(position);
						try {
							String no = item.getNo();
							JSONObject peopleCabinJson = peoplePassenger.getJSONObject(no);
							double yprice = Double.parseDouble(peopleCabinJson
									.getString("Yprice"));
							double dprice = Double.parseDouble(peopleCabinJson
									.getString("Defaultprice"));

							// The price is derived from the chosen adult's Yprice and current
							// Defaultprice on this leg.
							PassengerPrice passengerPrice = ItemJsonManager.getPassenger(selectJson, item.getMode(), yprice, dprice);

							selectJson
									.put("Defaultcabinname", peopleCabinJson
									.getString("Defaultcabinname"));

							selectJson.put("Defaultcabin",
									peopleCabinJson.getString("Defaultcabin"));
							selectJson.put("Defaultprice",  String.valueOf(passengerPrice.getDefaultPrice()).replaceAll("\\.0$", ""));

							String idNo = selectJson.getString("Idno");
							// Records this child's Idno as a key in the adult's leg JSON; the
							// adult branch reads it with selectJson.has(idNo).
							peopleCabinJson.put(idNo, true);
							peoplePassenger.put(no, peopleCabinJson);
							clickPassenger.put(no, selectJson);
							mAdapter.notifyDataSetChanged();

							// 其他人员移除该监护人
							for (int k = 0; k < size; k++) {
								if (k != position) {
									Passenger passenger = passengerArray.get(k);
									no = item.getNo();
									peopleCabinJson = passenger
											.getJSONObject(no);

									if (peopleCabinJson.has(idNo)) {
										peopleCabinJson.remove(idNo);
										passenger.put(no, peopleCabinJson);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {
		// Outside update mode, no result is set before finishing.
		if (isUpdate) {
			Intent intent = new Intent();
			List<Passenger> passengerArray = mAdapter.getChildrenArray();
			List<Passenger> peopleArray = mAdapter.getPeopleArray();
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				JSONObject groupItem = (JSONObject) mAdapter.getGroup(i);
				try {
					Mode item = ItemJsonManager.getModel(this, groupItem);
					String mode = item.getMode();
					// Both "1" and "2" pass the outer test, but only mode "1" runs the cabin
					// check.
					if ("1".equals(mode) || "2".equals(mode)) {
						if ("1".equals(mode)) {
							for (Passenger passenger : passengerArray) {
								String pType = passenger.getPType();
								if (!pType.equals("1")) {
									JSONObject bodyChildrenJson = passenger
											.getJSONObject(item.getNo());
									String cabin = bodyChildrenJson
											.getString("Defaultcabin");

									boolean isValidate = false;
									for (Passenger people : peopleArray) {
										JSONObject peopleJson = people
												.getJSONObject(item.getNo());
										String peopleCabin = peopleJson
												.getString("Defaultcabin");
										// A non-adult passes if any adult has the same
										// Defaultcabin on that leg, not only its linked adult.
										if (peopleCabin.equals(cabin)) {
											isValidate = true;
											break;
										}
									}

									if (!isValidate) {

										String tips = "请选择第"
												+ (i + 1)
												+ "段行程<"
												+ passenger.getName()
												+ ">("
												+ (pType.equals("2") ? getString(R.string.go_children)
														: getString(R.string.go_baby))
												+ ")的监护人";
										Tips.showTips(tips);
										// Returning before super.finish keeps the screen open so
										// the user can pick a guardian.
										return;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The children list goes back as "detail" with Event.GetCode.
			intent.putExtra("detail", (Serializable) passengerArray);
			setResult(Event.GetCode, intent);
		}
		super.finish();
	}


}
