/*
 * Shows one order's details and offers the actions its state allows; the order is fetched by the
 * "code" extra of the launching Intent. bindListeners starts the load. The SearchOrderInfoResp
 * that comes back through handleResponse is stored in orderInfo. bindOrderDetail then fills the
 * leg list and the fee footer and sets trainLeg, and refreshButtons picks button labels plus a
 * countdown or status text from the order state. onClick reads that same state to send cancel,
 * close or grab-cancel requests, or to open refund, endorse and payment screens; their results
 * return through onActivityResult and are passed on to the caller as RESULT_CHANGED.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.TripLegAdapter;
import com.belmetec.android.dialog.SelectDialog;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.Query12306;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.view.CountdownView;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.CancelOrderReq;
import com.belmetec.multway.model.CancelOrderResp;
import com.belmetec.multway.model.CloseOrderReq;
import com.belmetec.multway.model.CloseOrderResp;
import com.belmetec.multway.model.GrabTrainCancelReq;
import com.belmetec.multway.model.GrabTrainCancelResp;
import com.belmetec.multway.model.NotifyTrainResp;
import com.belmetec.multway.model.SearchOrderInfoReq;
import com.belmetec.multway.model.SearchOrderInfoResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripAddress;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;
import com.belmetec.multway.model.train.InitNoCompleteResp;
import com.belmetec.multway.model.train.OrderDBList;
import com.belmetec.multway.model.train.OrderDTODataList;
import com.belmetec.multway.model.train.QueryMyOrderNoCompleteResp;
import com.belmetec.multway.model.train.QueryMyOrderResp;
import com.belmetec.multway.model.train.TrainData;
import com.common.dialog.base.BaseAlertDialog.DialogAction;
import com.work.util.Logger;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Passes itself to ApiClient.send as the callback, so each server reply is dispatched by type in
 * handleResponse. The 12306 steps use helpers inherited from UpdateUser12306Activity.
 */
public class OrderDetailActivity extends UpdateUser12306Activity implements View.OnClickListener {
	private Button leftButton;

	private Button rightButton;

	private TextView timeTipView;

	private TextView timeOverView;

	private CountdownView countdownView;

	private View timeLayout;

	private View contentLayout;

	private ListView legListView;

	/**
	 * Legs of mode 1 or 2, in trip order. They feed the list adapter and the SelectDialog, and are
	 * sent to OrderEndorseActivity; rebuilt on every load.
	 */
	private List<TripLeg> tripLegs;

	/**
	 * Inflated and attached to the list only once, then refilled on each reload.
	 */
	private View footerView;

	/**
	 * Latest loaded order. Every click handler reads its state, and a NotifyTrainResp changes it
	 * in place.
	 */
	private SearchOrderInfoResp orderInfo;

	/**
	 * Set only when the order is exactly one trip with one leg of mode 2 and type 1; when set,
	 * payment, countdown length and status text take the 12306 path.
	 */
	private TripLeg trainLeg;

	/**
	 * Shared by the refund and endorse actions; recreated with the current tripLegs on every bind.
	 */
	private SelectDialog confirmDialog;

	@Override
	public void bindViews() {
		super.bindViews();
		countdownView = (CountdownView) findView(R.id.count_time);
		timeTipView = (TextView) findView(R.id.time_please);
		timeOverView = (TextView) findView(R.id.time_please_over);
		leftButton = (Button) findView(R.id.submit1);
		rightButton = (Button) findView(R.id.submit2);
		legListView = (ListView) findView(R.id.list);
		timeLayout = findView(R.id.time_layout);
		contentLayout = findView(R.id.layout);
		// Separation between legs is left to the adapter's row layout.
		legListView.setDividerHeight(0);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Needs the views from bindViews first, because loadOrderInfo hides timeLayout and
		// contentLayout.
		loadOrderInfo();
		onInitComplete();
	}

	@Override
	public View createContentView() {
		return getLayoutInflater().inflate(R.layout.activity_querydetail, null);
	}

	// 界面数据获取
	private void loadOrderInfo() {
		// Both stay hidden until a reply is bound: contentLayout is shown by bindOrderDetail and
		// timeLayout by refreshButtons.
		timeLayout.setVisibility(View.INVISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		String order = getIntent().getStringExtra("code");
		SearchOrderInfoReq req = new SearchOrderInfoReq();
		req.setCode(order);
		req.setAccount(getUser_2().getUsername());
		showProgress();
		ApiClient.getInstance().send(req, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen asked for a refresh. The caller is told the order changed, and this
		// screen reloads instead of closing.
		if (resultCode == RequestCodes.RESULT_RELOAD) {
			setResult(RequestCodes.RESULT_CHANGED);
			loadOrderInfo();
		} else if (resultCode == RequestCodes.RESULT_CHANGED) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// Requires a loaded orderInfo; the state picks the action for whichever button was
		// pressed.
		final int orderState = orderInfo.getOrderState();
		AlertDialogParams params = new AlertDialogParams();
		switch (view.getId()) {
		// refreshButtons shows the left button only for states 1, 3 and 14, so the refund default
		// is reached from 3 and 14.
		case R.id.submit1:// 左侧按钮
			switch (orderState) {
			case 1:// 等待付款，取消订单
				params.message = getString(R.string.order_cancel);
				showAlert(params).setButtonActions(new DialogAction[] {
						// 取消
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
							}
						},
						// 继续
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
								showProgress();
								// 取消订单
								CancelOrderReq req = new CancelOrderReq();
								req.setAccount(getUser_2().getUsername());
								req.setCode(orderInfo.getOrderCode());
								ApiClient.getInstance().send(req, OrderDetailActivity.this);
							}
						} });
				break;
			case 6:// 删除订单
				params.message = getString(R.string.order_delete);
				showAlert(params).setButtonActions(new DialogAction[] {
						// 取消
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
							}
						},
						// 继续
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
								showProgress();
								// 删除订单
								CloseOrderReq req = new CloseOrderReq();
								req.setAccount(getUser_2().getUsername());
								req.setCode(orderInfo.getOrderCode());
								ApiClient.getInstance().send(req, OrderDetailActivity.this);
							}
						} });
				break;
			// Refund: the user picks legs in the shared dialog, and OrderRetreatedActivity opens
			// only if the dialog closed confirmed.
			default:// 退票
				confirmDialog.show();
				// Setting the listener on every click decides which screen, refund here or endorse
				// below, the shared dialog opens when it closes.
				confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (confirmDialog.isConfirmed()) {
							Intent intent = new Intent();
							intent.setClass(OrderDetailActivity.this,
									OrderRetreatedActivity.class);
							intent.putExtra("detail", orderInfo);
							startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
						}
					}
				});
				break;
			}
			break;
		case R.id.submit2:// 右侧按钮
			switch (orderState) {
			case 1:
			case 39:// 支付
				// A single 12306 train leg pays through the inherited initPay, and only after the
				// 12306 login check passes; nothing else happens otherwise.
				if (trainLeg != null) {
					if (isLoggedIn12306()) {
						initPay();
					}
					break;
				}
				// Other orders pay in PayActivity, which is told to answer RESULT_RELOAD so this
				// screen refreshes afterwards.
				Intent intent = new Intent();
				intent.setClass(this, PayActivity.class);
				intent.putExtra("Orderid", orderInfo.getOrderCode());
				intent.putExtra("code", RequestCodes.RESULT_RELOAD);
				startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
				break;
			case 3:// 改签
			case 14:
				confirmDialog.show();
				confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (confirmDialog.isConfirmed()) {
							Intent intent = new Intent();
							intent.setClass(OrderDetailActivity.this,
									OrderEndorseActivity.class);
							intent.putExtra("detail", orderInfo);
							// The cast holds because tripLegs is always an ArrayList, which is
							// Serializable.
							intent.putExtra("select", (Serializable) tripLegs);
							startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
						}
					}
				});
				break;
			case 110:// 取消抢票
				params.message = getString(R.string.order_grab_cancel);
				showAlert(params).setButtonActions(new DialogAction[] {
						// 取消
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
							}
						},
						// 继续
						new DialogAction() {
							@Override
							public void onAction() {
								dismissAlert();
								showProgress();
								// 撤消抢票
								GrabTrainCancelReq req = new GrabTrainCancelReq();
								req.setAccount(getUser_2().getUsername());
								req.setCode(orderInfo.getOrderCode());
								ApiClient.getInstance().send(req, OrderDetailActivity.this);
							}
						} });
				break;
			}
			break;
		}
	}

	// 更新footerView中数据
	private void bindOrderDetail() {
		// Started fresh so a reload does not append legs twice.
		tripLegs = new ArrayList<TripLeg>();
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(
					R.layout.footer_order_detail, null);
			legListView.addFooterView(footerView);
		}
		// All optional rows are made visible again before the checks below hide the empty ones;
		// otherwise a row hidden on an earlier load would stay hidden.
		for (int id : new int[] { R.id.airport_layout, R.id.fuel_people_layout,
				R.id.fuel_children_layout, R.id.insurance_layout, R.id.train_service_layout,
				R.id.post_layout, R.id.label5, R.id.address_layout, R.id.cash_layout,
				R.id.coupon_layout, R.id.first_layout }) {
			footerView.findViewById(id).setVisibility(View.VISIBLE);
		}

		double airportFee = 0;
		double fuelFee = 0;
		double cardFee = 0;
		int airportCount = 0;
		int fuelCount = 0;
		int cardCount = 0;

		double otherFee = 0;
		int otherCount = 0;

		// Passengers of every leg are scanned. Fees keep one per-passenger unit price plus a count
		// of passengers paying it. Example: two passengers with airport fee 50 give airportFee 50
		// and airportCount 2.
		List<Trip> trips = orderInfo.getTrips();
		int size = trips.size();
		for (int i = 0; i < size; i++) {
			Trip trip = trips.get(i);
			List<TripLeg> legs = trip.getLegs();
			// Numbering restarts at 1 for each trip and counts only the listed legs.
			int sub = 1;
			for (int j = 0, m = legs.size(); j < m; j++) {
				TripLeg leg = legs.get(j);
				if (leg.getMode() == 1 || leg.getMode() == 2) {
					// Go and back icons appear only when the order has several trips, on the first
					// leg of each: trip 0 gets "go", later trips get "back".
					if (j == 0 && size > 1) {
						if (i == 0) {
							leg.setGoOrBack(R.drawable.icon_order_detail_go);
						} else {
							leg.setGoOrBack(R.drawable.icon_order_detail_back);
						}
					}
					leg.setNumber(sub);
					sub++;
					tripLegs.add(leg);
				}

				List<TripPassenger> passengers = leg.getPassengers();
				for (TripPassenger passenger : passengers) {
					if (passenger.getAirPortFee() > 0) {
						// Overwritten rather than summed, so the row shows the last positive fee
						// met.
						airportFee = passenger.getAirPortFee();
						airportCount++;
					}

					// pType 1 fills the adult fuel row and pType 2 the child fuel row; other types
					// add no fuel fee.
					String type = String.valueOf(passenger.getPType());
					if (type.equals("1")) {
						if (passenger.getFuelFee() > 0) {
							fuelFee = passenger.getFuelFee();
							fuelCount++;
						}
					} else if (type.equals("2")) {
						if (passenger.getFuelFee() > 0) {
							cardFee = passenger.getFuelFee();
							cardCount++;
						}
					}

					// Keeps the first non-zero other fee met as the unit price shown in the train
					// service row.
					if (otherFee == 0) {
						otherFee = passenger.getOtherFee();
					}

					if (passenger.getOtherFee() > 0) {
						otherCount++;
					}
				}
			}
		}

		// trainLeg is decided only for one trip holding one leg.
		if (trips.size() == 1) {
			List<TripLeg> legs = trips.get(0).getLegs();
			if (legs.size() == 1) {
				trainLeg = legs.get(0);
				// A type of 4 already fails the type check, so a leg is kept only with mode 2 and
				// type 1.
				if (trainLeg.getMode() != 2 || trainLeg.getType() != 1
						|| trainLeg.getType() == 4) {
					trainLeg = null;
				}
			}
		}

		// 机场费用
		if (airportFee == 0) {
			footerView.findViewById(R.id.airport_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.airport_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.airport_number);
			view.setText(getString(R.string.rmb_purse, airportFee));
			view2.setText(getString(R.string.order_price_list_number,
					airportCount));
		}

		// 燃油费(成人)
		if (fuelFee == 0) {
			footerView.findViewById(R.id.fuel_people_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.fuel_people_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.fuel_people_number);
			view.setText(getString(R.string.rmb_purse, fuelFee));
			view2.setText(getString(R.string.order_price_list_number, fuelCount));
		}

		// 燃油费（儿童）
		if (cardFee == 0) {
			footerView.findViewById(R.id.fuel_children_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.fuel_children_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.fuel_children_number);
			view.setText(getString(R.string.rmb_purse, cardFee));
			view2.setText(getString(R.string.order_price_list_number, cardCount));
		}

		double insurancePrice = 0;
		int insuranceCount = 0;
		OpenInsurance insurance = orderInfo.getInsurance();
		if (insurance != null) {
			insurancePrice = insurance.getPrice();
			List<TripPassenger> passengers = insurance.getPassengers();
			if (passengers != null) {
				// An int sum, so each passenger price is truncated as it is added.
				int price = 0;
				for (TripPassenger passenger : passengers) {
					price += passenger.getPrice();
				}
				if (price > 0) {
					// Count is total paid over unit price. Example: unit 20 and three passengers
					// at 20 give 60 / 20 = 3.
					insuranceCount = (int) (price / insurancePrice);
				}
			}
		}
		// 保险费用
		if (insuranceCount == 0) {
			footerView.findViewById(R.id.insurance_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.insurance_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.insurance_number);
			view.setText(getString(R.string.rmb_purse, insurancePrice));
			view2.setText(getString(R.string.order_price_list_number,
					insuranceCount));
		}

		// 火车服务费用
		if (otherCount == 0) {
			footerView.findViewById(R.id.train_service_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.train_service_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.train_service_number);
			view.setText(getString(R.string.rmb_purse, otherFee));
			view2.setText(getString(R.string.order_price_list_number, otherCount));
		}

		// 邮寄费用
		TripAddress address = orderInfo.getPostInfo();
		if (address == null || address.getTotalPrice() <= 0) {
			footerView.findViewById(R.id.post_layout).setVisibility(View.GONE);
			footerView.findViewById(R.id.label5).setVisibility(View.GONE);
			footerView.findViewById(R.id.address_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView.findViewById(R.id.post_price);
			TextView view2 = (TextView) footerView
					.findViewById(R.id.post_number);
			// The shown count is total over unit price. Example: unit 10 and total 20 show 2.
			view.setText(getString(R.string.rmb_purse, address.getPrice()));
			view2.setText(getString(R.string.order_price_list_number,
					(int) (address.getTotalPrice() / address.getPrice())));

			TextView view3 = (TextView) footerView
					.findViewById(R.id.address_name);
			TextView view4 = (TextView) footerView
					.findViewById(R.id.address_post);
			view3.setText(address.getPostName() + " "
					+ address.getPostTel());
			view4.setText(address.getAddress());
		}

		// 现金抵扣
		double cash = orderInfo.getMoneyPrice();
		if (cash <= 0) {
			footerView.findViewById(R.id.cash_layout).setVisibility(View.GONE);
		} else {
			TextView view = (TextView) footerView.findViewById(R.id.cash_price);
			view.setText(getString(R.string.rmb_deduction_purse, cash));
		}

		// 购物券抵扣
		double coupon = orderInfo.getCouponPrice();
		if (coupon == 0) {
			footerView.findViewById(R.id.coupon_layout).setVisibility(
					View.GONE);
		} else {
			TextView view = (TextView) footerView
					.findViewById(R.id.coupon_price);
			view.setText(getString(R.string.rmb_deduction_purse, coupon));
		}

		// 首单立减
		double first = orderInfo.getMinusPrice();
		if (first <= 0) {
			footerView.findViewById(R.id.first_layout).setVisibility(View.GONE);
		} else {
			TextView view = (TextView) footerView.findViewById(R.id.first_price);
			view.setText(getString(R.string.rmb_deduction_purse, first));
		}

		((TextView) footerView.findViewById(R.id.order)).setText(orderInfo
				.getOrderCode());

		TextView label3 = (TextView) footerView.findViewById(R.id.label3);
		// States above 3 relabel the time row.
		if (orderInfo.getOrderState() > 3) {
			label3.setText(R.string.stroke_order_update_time);
		}

		((TextView) footerView.findViewById(R.id.time))
				.setText(orderInfo.getCreateTime());
		// Requires at least one contact in the order.
		OpenContacts contact = orderInfo.getContacts().get(0);
		((TextView) footerView.findViewById(R.id.contacts)).setText(contact
				.getName() + "(" + contact.getTel() + ")");
		((TextView) findView(R.id.price)).setText(String.valueOf(orderInfo.getPrice()));
		contentLayout.setVisibility(View.VISIBLE);

		// Rebuilt on every bind, so refund and endorse offer the legs of the latest load.
		confirmDialog = new SelectDialog(this);
		confirmDialog.setLegs(tripLegs);
		if (trainLeg != null) {
			String time = trainLeg.getFromTime();
			// For a 12306 train leg, its own orders are queried by departure time; the
			// QueryMyOrderResp branch of handleResponse matches the reply by train number.
			queryMyOrder(time, new Object[0]);
		}

		// 显示提示信息
		footerView.findViewById(R.id.tips_layout).setVisibility(
				orderInfo.getOrderState() != 1
						&& orderInfo.getOrderState() != 121 ? View.VISIBLE
						: View.GONE);
	}

	private void refreshButtons() {
		// Both buttons start hidden, and each state reveals only what it needs.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		switch (orderInfo.getOrderState()) {
		case 1:
			leftButton.setText(R.string.cancel);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.pay);
			// Unpaid order: counts down the payment window from the modify time.
			startCountdown(orderInfo.getModifytime(), R.string.tips_order_time_over);
			break;
		case 6:
			showStatusOnly();
			break;
		case 39:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.pay_endorse);
			startCountdown(orderInfo.getModifytime(), R.string.tips_order_endorse_over);
			break;
		case 3:
		case 14:
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setText(R.string.at_retreated);
			rightButton.setText(R.string.at_endorse);
			// Runs after the buttons are made visible, so for a 12306 train leg in state 3 its
			// INVISIBLE wins.
			showStatusOnly();
			break;
		case 110:// 抢票中
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.at_cancel_grab);
			timeTipView.setText(R.string.time_please_grab);
			timeOverView.setVisibility(View.GONE);
			// Grab orders can run long, so every unit of the countdown is shown.
			countdownView.showTimeUnits(true, true, true, true, true);
			startCountdown(orderInfo.getCloseTime(), R.string.tips_order_grab_over);
			break;
		default:// 不能退票，不能改签
			showStatusOnly();
			break;
		}
		// Shown last, after text and countdown for the state are in place.
		timeLayout.setVisibility(View.VISIBLE);
	}

	private void showStatusOnly() {
		// 只显示状态
		timeTipView.setText(orderInfo.getOrderStateName());
		countdownView.setVisibility(View.GONE);
		timeOverView.setVisibility(View.GONE);
		timeTipView.setTextColor(0xffffffff);
		timeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_d));

		int orderState = orderInfo.getOrderState();
		// A 12306 train order in state 3 shows a fixed tip and no actions.
		if (trainLeg != null && orderState == 3) {
			timeTipView.setText(R.string.tips_train_12306_order);
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	private void showTimeOver(int promoteId) {
		timeTipView.setText(promoteId);
		showStatusOnly();
		leftButton.setVisibility(View.GONE);
		// Payment stays visible but disabled once the window has passed.
		rightButton.setEnabled(false);
		rightButton.setBackgroundResource(R.drawable.planning_btn_disabled);
		timeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_d));
	}

	private void startCountdown(String time, final int promoteId) {
		long diff = 0;
		// The payment window is 10 minutes, or 30 minutes for a 12306 train leg.
		long totalTime = 10 * 60 * 1000;
		if (trainLeg != null) {
			totalTime = 30 * 60 * 1000;
		}
		long endTime = 0;
		long now = System.currentTimeMillis();
		long orderTime = DateFormatter.toMillis(time);
		// For grabbing, time is the close time, so the countdown runs to that moment rather than
		// over a window.
		if (orderInfo.getOrderState() == 110) {
			// 抢票：倒计时到截止时间
			endTime = orderTime - now;
			if (endTime <= 0) {
				showTimeOver(promoteId);
				endTime = 0;
			}
		} else {
			// Example: 4 minutes after the order time with a 10 minute window, endTime is 600000 -
			// 240000 = 360000 ms.
			endTime = totalTime - (now - orderTime);
			if (endTime <= 0) {
				showTimeOver(promoteId);
				endTime = 0;
			}
		}

		diff = endTime;
		// An expired window has already shown the time-over state and starts no countdown.
		if (diff > 0) {
			countdownView
					.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
						@Override
						public void onEnd(CountdownView cv) {
							showTimeOver(promoteId);
						}
					});
			countdownView.start(diff);
		}
	}

	@Override
	public void handleResponse(BaseResp baseResp)
			throws UnsupportedEncodingException, JSONException {
		// The parent handles each reply before this class dispatches it by type.
		super.handleResponse(baseResp);
		if (baseResp.isSuccess()) {
			if (baseResp instanceof SearchOrderInfoResp) {
				SearchOrderInfoResp resp = (SearchOrderInfoResp) baseResp;
				this.orderInfo = resp;
				// Must run before the adapter and refreshButtons, because it builds tripLegs and
				// sets trainLeg, which the countdown length and status text read.
				bindOrderDetail();
				TripLegAdapter adapter = new TripLegAdapter(this, tripLegs);
				legListView.setAdapter(adapter);
				refreshButtons();
			} else if (baseResp instanceof CancelOrderResp
					|| baseResp instanceof CloseOrderResp
					|| baseResp instanceof GrabTrainCancelResp) {
				ToastUtil.show(this, baseResp.getMsg());
				// Any successful cancel, close or grab-cancel ends this screen and tells the
				// caller the order changed.
				setResult(RequestCodes.RESULT_CHANGED);
				finish();
			} else if (baseResp instanceof InitNoCompleteResp) {
				// Next step of the 12306 chain: query orders that are not yet complete.
				queryMyOrderNoComplete(this);
			} else if (baseResp instanceof QueryMyOrderNoCompleteResp) {
				String seq = null;
				QueryMyOrderNoCompleteResp resp = (QueryMyOrderNoCompleteResp) baseResp;
				TrainData data = resp.getData();
				if (data != null) {
					List<OrderDBList> dbList = data.getOrderDBList();
					// Only the first unfinished 12306 order is used.
					if (dbList.size() > 0) {
						seq = dbList.get(0).getSequence_no();
					}
				} else {
					// No data and no cookie means the 12306 session is gone, so progress ends and
					// the login check runs again.
					if (TextUtils.isEmpty(resp.getCookie())) {
						hideProgress();
						Logger.d("cookie");
						isLoggedIn12306();
						return;
					}
				}

				// 没有未完成的12306订单，需要重新下单
				if (TextUtils.isEmpty(seq)) {
					AlertDialogParams params = new AlertDialogParams();
					params.message = getString(R.string.tips_order_sure);
					showAlert(params).setButtonTexts(
							new String[] { getString(R.string.at_cancel),
									getString(R.string.at_continue) })
							.setButtonActions(
									new DialogAction[] {
											// 取消
											new DialogAction() {
												@Override
												public void onAction() {
													dismissAlert();
												}
											},
											new DialogAction() {
												@Override
												public void onAction() {
													dismissAlert();
													// Builds a one-leg plan from trainLeg so
													// Order12306CreateActivity can place a new 12306
													// order for this order code; relies on trainLeg
													// being set.
													List<QueryParams> queryPlans = new ArrayList<QueryParams>();
													QueryParams queryParams = new QueryParams();
													queryParams.setOrderNo(orderInfo
															.getOrderCode());
													OpenPlan openPlan = new OpenPlan();
													List<OpenLeg> legs = new ArrayList<OpenLeg>();
													OpenLeg leg = new OpenLeg();
													leg.setMode(trainLeg.getMode());
													leg.setRouteId(trainLeg.getNo());
													leg.setStartTime(trainLeg
															.getFromTime());
													leg.setEndTime(trainLeg
															.getToTime());
													leg.setFromStop(trainLeg
															.getFrom());
													leg.setToStop(trainLeg.getTo());
													leg.setFromStopCode(trainLeg
															.getFromCode());
													leg.setToStopCode(trainLeg
															.getToCode());
													legs.add(leg);
													openPlan.setLegs(legs);
													queryParams.setPlan(openPlan);
													queryPlans.add(queryParams);

													// 创建12306订单
													Intent intent = new Intent(
															OrderDetailActivity.this,
															Order12306CreateActivity.class);
													intent.putExtra("plan",
															(Serializable) queryPlans);
													intent.putExtra("passenger",
															(Serializable) trainLeg
																	.getPassengers());
													startActivityForResult(
															intent,
															RequestCodes.REQUEST_ORDER);
												}
											}, });
				} else {
					// An unfinished 12306 order exists, so payment continues in PayOrderActivity
					// with the train number and departure time.
					QueryParams plan = new QueryParams();
					plan.setOrderNo(orderInfo.getOrderCode());
					String date = trainLeg.getFromTime();
					Query12306 params = new Query12306();
					params.setTrainNo(trainLeg.getNo());
					params.setOrderNo(orderInfo.getOrderCode());
					plan.setTrainQuery(params);
					Intent intent = new Intent(OrderDetailActivity.this,
							PayOrderActivity.class);
					intent.putExtra("plan", plan);
					intent.putExtra("date", date);
					startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
				}
			} else if (baseResp instanceof QueryMyOrderResp) {
				QueryMyOrderResp resp = (QueryMyOrderResp) baseResp;
				// Finds the 12306 order for this leg's train number; with no match only the
				// progress indicator is cleared.
				OrderDTODataList data = findMatchingOrder(resp, trainLeg.getNo());
				if (data != null) {
					notifyTrainChange(orderInfo.getOrderCode(), data);
				} else {
					hideProgress();
				}
			} else if (baseResp instanceof NotifyTrainResp) {
				// After a successful notify, state 3 is set locally and the buttons are redrawn
				// without reloading.
				orderInfo.setOrderState(3);
				refreshButtons();
			}
		} else {
			// Any failed reply only shows its message; the screen keeps its current data.
			ToastUtil.show(this, baseResp.getMsg());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped whether or not its view is shown.
		countdownView.stop();
	}
}
