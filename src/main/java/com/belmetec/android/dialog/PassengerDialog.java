/*
 * Bottom-sheet passenger picker backed by a grid adapter whose last cell opens the add-passenger
 * page. The constructor shows the local table at once; every show then requests the account's
 * list, and handleResponse replaces the table and builds a new adapter. Selection lives in
 * selectedIds, not in the adapter's items, and applySelection copies it onto whatever list is
 * current, so picks survive each reload. The ok click goes to the listener from
 * setOnButtonClickListener and does not dismiss on its own; cancel only dismisses.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.activity.PassengerAddActivity;
import com.belmetec.android.adapter.PassengerListAdapter;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.PassengerApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetPassengerReq;
import com.belmetec.multway.model.GetPassengerResp;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPassenger;
import com.belmetec.multway.model.client.OpenPassengerIdCard;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.network.ApiCallback;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选乘客：常旅乘客宫格(点一下勾选)，最后一格添加新乘客。
 * The list shown at once is the local table; each opening also fetches the account's list
 * (GetPassenger), which replaces the table. The ok button is handed to the page's listener (its
 * id is R.id.ok); the page then takes getSelectedPassengers, where every chosen passenger gets
 * the default seat of each flight and train leg of the plan that he has none on yet.
 */
public class PassengerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		ApiCallback {

	private final Activity activity;
	private final TextView tipsView;
	private final GridView grid;
	private final View okView;
	private PassengerListAdapter adapter;
	private QueryParams queryParams;
	private View.OnClickListener buttonListener;
	/** 已选乘客的 id，换列表时按它再勾上 */
	private final List<Long> selectedIds = new ArrayList<>();

	public PassengerDialog(Activity activity, View anchor) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_passenger);
		tipsView = (TextView) findViewById(R.id.tips);
		grid = (GridView) findViewById(R.id.grid);
		okView = findViewById(R.id.ok);
		grid.setOnItemClickListener(this);
		okView.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The first adapter is built here, so adapter is set for every later method.
		showPassengers(PassengerDao.getSessionDao(activity).list());
	}

	/** 这一程的方案，给选好的乘客配座位用 */
	public void setQueryParams(QueryParams queryParams) {
		this.queryParams = queryParams;
	}

	/** 提示文字的资源号；-1 不显示 */
	public void setTips(int resId) {
		// -1 hides the tips view; any other value is used as a string resource id.
		tipsView.setVisibility(resId == -1 ? View.GONE : View.VISIBLE);
		if (resId != -1) {
			tipsView.setText(resId);
		}
	}

	/** 确定按钮交给它 */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		this.buttonListener = listener;
	}

	/** 勾上这些乘客(按 id)，其余取消 */
	public void setSelectedPassengers(List<Passenger> passengers) {
		// Replaces the whole selection by id; ids not in the current list stay in selectedIds and
		// get checked if a later reload brings those passengers.
		selectedIds.clear();
		for (Passenger passenger : passengers) {
			selectedIds.add(passenger.getId());
		}
		applySelection();
	}

	/**
	 * 勾选的乘客，并给每人配好各段的座位；一个也没选时提示并返回 null。
	 */
	public List<Passenger> getSelectedPassengers() {
		// Reads the adapter's select flags, which applySelection keeps equal to selectedIds.
		List<Passenger> selected = adapter.getSelectArray();
		if (selected.isEmpty()) {
			ToastUtil.show(activity, R.string.tips_please_select_passenger);
			return null;
		}
		for (Passenger passenger : selected) {
			// queryParams must be set before this is called: every leg of its plan is read.
			for (OpenLeg leg : queryParams.getPlan().getLegs()) {
				// Only modes 1 and 2 get seats; mode 1 looks in the depart seat table, mode 2 in
				// the return table.
				if (leg.getMode() != 1 && leg.getMode() != 2) {
					continue;
				}
				// Key is route, from-stop code and to-stop code joined by underscores, e.g. G1,
				// AAA and BBB give G1_AAA_BBB, the same key PlanReserveDialog uses for its seat
				// lookup.
				String key = leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
				List<OpenSeat> seats = leg.getMode() == 1 ? queryParams.getDepartSeats().get(key)
						: queryParams.getReturnSeats().get(key);
				// A seat the passenger already has for this key is kept; otherwise he gets the
				// entry at the leg's seatPosition, which must be a valid index into that table.
				// The change is made on the passenger objects the adapter holds.
				if (passenger.getSeat(key) == null && seats != null) {
					passenger.put(key, seats.get(leg.getSeatPosition()));
				}
			}
		}
		return selected;
	}

	/**
	 * 乘客详情页改过的乘客换进列表(没有就加上并勾选)。code 和 update 是详情页带回的值，列表用不到。
	 */
	public void updatePassenger(Passenger passenger, int code, int update) {
		// Matches by id: a known passenger is replaced in place and keeps its checked state, a new
		// one is appended and checked.
		List<Passenger> list = adapter.list;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(passenger.getId())) {
				passenger.setSelect(list.get(i).isSelect());
				list.set(i, passenger);
				adapter.notifyDataSetChanged();
				return;
			}
		}
		list.add(passenger);
		selectedIds.add(passenger.getId());
		applySelection();
	}

	/** 重新从服务器取乘客列表 */
	public void refreshPassengers() {
		GetPassengerReq req = new GetPassengerReq();
		// activity must be a BaseHomeActivity or the cast throws ClassCastException; the reply
		// arrives in handleResponse.
		req.setAccount(((BaseHomeActivity) activity).getUser_2().getUsername());
		PassengerApi.getInstance().request(req, this);
	}

	@Override
	public void show() {
		// The request goes out after the sheet is on screen, so the local table shows first and is
		// replaced when the reply comes.
		super.show();
		refreshPassengers();
	}

	private void showPassengers(List<Passenger> passengers) {
		adapter = new PassengerListAdapter(activity, passengers);
		adapter.setSelect(true);
		grid.setAdapter(adapter);
		applySelection();
	}

	private void applySelection() {
		List<Passenger> list = adapter.list;
		for (Passenger passenger : list) {
			passenger.setSelect(selectedIds.contains(passenger.getId()));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleResponse(BaseResp resp) {
		// A failed reply leaves both the local table and the grid as they are.
		if (!resp.isSuccess()) {
			return;
		}
		List<Passenger> passengers = new ArrayList<>();
		for (OpenPassenger p : ((GetPassengerResp) resp).getPassengers()) {
			OpenPassengerIdCard card = p.getIdCard();
			// Flattens the server passenger and its id card into one local row, storing pType as
			// text; getIdCard must not return null here.
			passengers.add(new Passenger(p.getId(), p.getName(), String.valueOf(p.getPType()), p.getBirthday(),
					p.getHeight(), p.getCountry(), p.getSex(), card.getId(), card.getLastName(),
					card.getFirstName(), card.getIdNo(), card.getExpDate()));
		}
		PassengerDao dao = PassengerDao.getSessionDao(activity);
		// Delete then insert makes the local table exactly the account's list; the grid is then
		// rebuilt from the stored rows with the current selectedIds applied again.
		dao.deleteAll();
		dao.insertInTx(passengers);
		showPassengers(dao.list());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == adapter.getCount() - 1) {
			// 最后一格：添加乘客，回来后页面调 refreshPassengers
			Intent intent = new Intent(activity, PassengerAddActivity.class);
			// The current list goes to the add page as the Passagers extra, cast to Serializable;
			// its result comes back to the activity under REQUEST_PASSENGER_REFRESH.
			intent.putExtra("Passagers", (Serializable) adapter.list);
			activity.startActivityForResult(intent, RequestCodes.REQUEST_PASSENGER_REFRESH);
			return;
		}
		Passenger passenger = (Passenger) adapter.get(position);
		// Toggles by id; remove is given a Long, so it removes the equal element, not an index.
		if (selectedIds.contains(passenger.getId())) {
			selectedIds.remove(passenger.getId());
		} else {
			selectedIds.add(passenger.getId());
		}
		applySelection();
	}

	@Override
	public void onClick(View v) {
		// Only ok is forwarded and buttonListener must be set by then; cancel, the other view with
		// this listener, dismisses.
		if (v.getId() == R.id.ok) {
			buttonListener.onClick(v);
		} else {
			dismiss();
		}
	}
}
