/*
 * Builds and submits a travel order for one plan or for two (outbound plus return), after
 * collecting passengers, seats, contacts, a delivery address, insurance, wallet cash, a coupon and
 * the first-order discount. The plan list from the "plan" intent extra is the shared state: most
 * choices are written into its first QueryParams and read back by updateTotalPrice and the submit
 * branch of onClick. setupViews creates the adapters and dialogs, initPlanHeaders wires the
 * passenger pickers, and initOrderData starts server requests whose replies are dispatched by type
 * in handleResponse. Passenger changes end in refreshPriceDetail, and switch and cash-text changes
 * end in updateTotalPrice; together these rebuild the per-leg price lines and the payable total.
 * Sub-screens return their edits through onActivityResult.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.anim.core.BaseAnimator;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PriceCalculator;
import com.belmetec.android.adapter.SeatAdapter;
import com.belmetec.android.adapter.SeatPicker;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.dialog.BerthDialog;
import com.belmetec.android.dialog.CabinDialog;
import com.belmetec.android.dialog.PassengerDialog;
import com.belmetec.android.dialog.PriceDetailDialog;
import com.belmetec.android.filter.PriceInputFilter;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.LegPriceDetail;
import com.belmetec.android.property.PassengerPrice;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.CreateOrderReq;
import com.belmetec.multway.model.CreateOrderResp;
import com.belmetec.multway.model.GetAddressResp;
import com.belmetec.multway.model.GetContactsResp;
import com.belmetec.multway.model.GetInsuranceInfoReq;
import com.belmetec.multway.model.GetInsuranceInfoResp;
import com.belmetec.multway.model.client.OpenAddress;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenDelivery;
import com.belmetec.multway.model.client.OpenFlight;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OrderLeg;
import com.belmetec.multway.model.client.OrderPassenger;
import com.belmetec.multway.model.client.OrderTrip;
import com.belmetec.multway.model.stretch.QueryCashResp;
import com.belmetec.multway.model.stretch.QueryCouponResp;
import com.belmetec.multway.model.stretch.SearchIsFirstResp;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.work.util.Logger;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own listener for text, click and check-change events. onClick therefore
 * switches on view ids, and onCheckedChanged compares the button instance to tell its four
 * switches apart.
 */
public class QueryMessageActivity extends UpdateUser12306Activity implements
        TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeatPicker.OnSeatSelectListener {
    /**
     * Index 0 is the outbound plan and index 1, when present, the return plan. Index 0 also
     * carries the order-wide choices: contacts, address, insurance, coupon, cash, discount,
     * delivery remark and the chosen train mode. The whole list is replaced when the seat or
     * post-type screens return a new one.
     */
    private List<QueryParams> planList;
    /**
     * Created in setupViews with no data; its passengers list feeds the outbound price lines and
     * the submit request.
     */
    private SeatAdapter goAdapter;
    /**
     * Only created when there is a return plan and null otherwise, which is why onRefresh and
     * onActivityResult check it before use.
     */
    private SeatAdapter backAdapter;
    /**
     * One entry per kept leg across both plans, rebuilt from scratch by refreshPriceDetail. It
     * stays null until the first refresh, and updateTotalPrice does nothing while it is null.
     */
    private List<LegPriceDetail> legPriceDetails;

    /**
     * backPassengerDialog exists only for a round trip; each dialog is bound to its own plan in
     * setupViews.
     */
    private PassengerDialog goPassengerDialog, backPassengerDialog;
    private CabinDialog cabinDialog;
    private BerthDialog berthDialog;
    private PriceDetailDialog priceDetailDialog;

    private ListView goList, backList;
    private Button submitButton;
    private View contactsLayout, cabinLayout, switchCabinLayout,
            selectCabinLayout, selectBerthLayout, insuranceLayout, postLayout,
            postTypeLayout, postAddressLayout, cashLayout,
            switchCouponLayout, couponLayout, agreementLayout,
            goAddLayout, backAddLayout, priceDetailList, priceDetailView,
            layoutBelmetec, layoutPost, layout12306;
    private TextView selectTrainMode, goFromTo, backFromTo, postTypeName, berthText, seatText,
            postName, postAddress, contactsText, cabinText, insuranceText,
            username12306, couponPrice, totalPrice, selectTrainTips;
    private AppCompatCheckBox switchCabin, switchPost, switchCoupon,
            switchInsurance, agreementCheck;
    private EditText cashEdit;
    private ImageView selectTrainIcon, check12306Icon, checkBelmetecIcon, checkPostIcon, contactsIcon;

    // 首单优惠
    private SearchIsFirstResp searchIsFirstResp;

    /**
     * Set once in initOrderData. hasFlightLeg is set by any mode 1 leg and hasTrainLeg by any mode
     * 2 leg. goNoReserve and backNoReserve are set when a flight seat on that trip has a zero
     * child or infant price; when set, passengers of other types than "1" are not copied into that
     * trip.
     */
    private boolean hasTrainLeg, hasFlightLeg, backNoReserve, goNoReserve;


    // 有票价的火车票张数
    private int modeTwoCount = 0;

    /**
     * Keeps the label tag and the first plan in step. The tag is what switchPost restores into the
     * plan and what AddressActivity receives, so both must be updated together. A null address
     * clears the texts, the tag and the plan.
     */
    private void showAddress(Address address) {
        if (address == null) {
            postAddress.setTag(null);
            postAddress.setText(null);
            postName.setText(null);
            getQueryParams(0).setAddress((Address) null);
        } else {
            postAddress.setTag(address);
            getQueryParams(0).setAddress(address);
            postName.setText(address.getName() + " " + address.getMobile());
            postAddress.setText(address.getCityMsg() + address.getAddress());
        }
    }

    /**
     * The label tag is handed to ContactsActivity as the current choice, and the plan copy is what
     * submit requires to be non-null.
     */
    private void showContacts(Contacts contacts) {
        if (contacts == null) {
            contactsText.setTag(null);
            contactsText.setText(null);
            getQueryParams(0).setContacts((Contacts) null);
        } else {
            getQueryParams(0).setContacts(contacts);
            contactsText.setText(contacts.getName() + "(" + contacts.getMobile() + ")");
            contactsText.setTag(contacts);
        }
    }

    /**
     * The insurance is stored (in the query params only while the switch is on) even when its
     * price is 0. Only a positive price updates the label and the total.
     */
    private void showInsurance(OpenInsurance insurance) {
        // The tag keeps the insurance even while the switch is off, so turning the switch on later
        // can read it back in onCheckedChanged.
        insuranceText.setTag(insurance);
        getQueryParams(0).setInsurance(switchInsurance.isChecked() ? insurance : null);
        int price = insurance.getPrice();
        // A zero price leaves the label at the 0 written by queryInsurance and skips the total
        // update.
        if (price > 0) {
            insuranceText.setText(getString(R.string.order_detail_insurance, price));
            updateTotalPrice();
        }
    }

    /**
     * Asks for insurance covering the whole journey: from, to and start date of the first plan,
     * and the end date of the last plan. The label shows 0 until the reply reaches showInsurance
     * through handleResponse.
     */
    private void queryInsurance() {
        insuranceText.setText(getString(R.string.order_detail_insurance, 0));
        GetInsuranceInfoReq req = new GetInsuranceInfoReq();
        req.setAccount(getUser_2().getUsername());
        OpenInsurance insurance = new OpenInsurance();

        QueryParams queryParams = planList.get(0);
        insurance.setFrom(queryParams.getPlan().getFrom());
        insurance.setTo(queryParams.getPlan().getTo());
        String startTime = queryParams.getPlan().getStartTime();
        String endTime = queryParams.getPlan().getEndTime();

        insurance.setStartDate(DateFormatter.formatDate(startTime));
        insurance.setEndDate(DateFormatter.formatDate(endTime));

        // With a return trip, the cover ends when the return plan ends rather than when the
        // outbound plan ends.
        if (planList.size() > 1) {
            insurance.setEndDate(DateFormatter.formatDate(planList.get(1).getPlan().getEndTime()));
        }

        req.setInsurance(insurance);
        // Asynchronous. The GetInsuranceInfoResp reply is handled in this activity's
        // handleResponse.
        NoInfoApiClient.getInstance().send(req, this);
    }

    /**
     * 加载数据
     */
    private void initOrderData() {
        // The requests started here return later through handleResponse, so the local setup below
        // must not depend on their results. Contacts and address come from the local default
        // first; the server is asked only when no default is stored.
        queryInsurance();

        queryCash();
        searchIsFirst();
        // 查询优惠券
        queryCoupons(1);

        Contacts contacts = ContactsDao.getSessionDao(this).getDefault();
        if (contacts != null) {
            showContacts(contacts);
        } else {
            // A GetContactsResp reply rebuilds the local table in handleResponse and then shows
            // its default.
            loadContacts();
        }

        Address address = AddressDao.getSessionDao(this).getDefault();
        if (address != null) {
            showAddress(address);
        } else {
            loadAddresses();
        }

        // Distinct seat names of every kept leg of both plans, comma joined; the trailing comma is
        // trimmed after the loop.
        String cabinNames = "";


        int trainLegCount = 0;
        // For each plan, keeps only mode 1 and mode 2 legs and numbers them 1, 2, … within that
        // plan. Return legs are marked with setBackPlan, and each kept leg's default seat name and
        // code are recorded. Legs of other modes are dropped from the plan's legs list.
        for (int i = 0; i < planList.size(); i++) {
            String modeName = "";
            QueryParams queryParams = planList.get(i);
            OpenPlan plan = queryParams.getPlan();
            HashMap<String, List<OpenSeat>> seatMap = queryParams.getDepartSeats();
            HashMap<String, List<OpenSeat>> backSeatMap = queryParams.getReturnSeats();
            List<OpenLeg> allLegs = plan.getLegs();
            List<OpenLeg> legs = new ArrayList<>();
            int count = 0;

            for (OpenLeg leg : allLegs) {
                int _mode = leg.getMode();

                if (_mode != 1
                        && _mode != 2) {
                    continue;
                }
                count++;
                if (i == 1) {
                    leg.setBackPlan(true);
                }

                leg.setNumber(count);
                legs.add(leg);

                List<OpenSeat> seats;
                // Seat key used throughout the class: routeId_fromStopCode_toStopCode. For
                // example, route "R1" from "S1" to "S2" gives "R1_S1_S2". The pickers,
                // refreshPriceDetail and submit build the same key, so all must stay in step.
                String seatNo = leg.getRouteId() + "_"
                        + leg.getFromStopCode() + "_"
                        + leg.getToStopCode();
                // Flight legs read seats from getDepartSeats and train legs from getReturnSeats,
                // whichever plan they belong to. The default seat is picked by the leg's seat
                // position.
                if (_mode == 1) {
                    seats = seatMap.get(seatNo);
                    OpenSeat seat = seats.get(leg.getSeatPosition());
                    // If either the child or the infant price of the default flight seat is 0, the
                    // whole trip is flagged. The passenger pickers then skip other types than "1"
                    // for that trip.
                    if (seat.getPriceCHD() == 0 || seat.getPriceINF() == 0) {
                        // 儿童或婴儿无票价的航班
                        if (i == 0) {
                            goNoReserve = true;
                        } else {
                            backNoReserve = true;
                        }
                    }
                    hasFlightLeg = true;
                } else {
                    seats = backSeatMap.get(seatNo);
                    hasTrainLeg = true;
                    trainLegCount += 1;
                }

                // A train leg with no entry in the map stays in legs but contributes no seat name
                // or code.
                if (seats == null) {
                    continue;
                }

                OpenSeat seat = seats.get(leg.getSeatPosition());
                // The check runs on the whole joined string, so a name already present anywhere is
                // not added again.
                if (!cabinNames.contains(seat.getName())) {
                    cabinNames = cabinNames + seat.getName() + ",";
                }

                String seatCode = seat.getCode();
                modeName = modeName + seatCode + ",";
            }

            // setPhone stores this plan's seat codes, comma joined, such as "M,O,".
            // updateCabinSwitch and onCheckedChanged search this text for codes, and
            // refreshPriceDetail later overwrites it with the current passengers' codes.
            queryParams.setPhone(modeName);

            queryParams.setLegs(legs);
        }

        // Drops the trailing comma, so "X,Y," becomes "X,Y". An empty result stays empty.
        if (!TextUtils.isEmpty(cabinNames)) {
            cabinNames = cabinNames
                    .substring(0, cabinNames.length() - 1);
        }

        cabinText.setText(cabinNames);
        // These calls fire onCheckedChanged, because the listeners are attached in setupViews
        // before this method runs.
        switchCabin.setChecked(false);
        switchPost.setChecked(false);
        switchCoupon.setChecked(false);

        // The train leg count across both plans is kept on the view. toggleTrainPanel reads it
        // back to allow the 12306 row only for a single train leg with no flight.
        layout12306.setTag(trainLegCount);
        // Mixed flight and train: the 12306 option and all order panels are hidden until a train
        // mode is chosen. Flight only: the train-mode choice disappears, delivery is switched on
        // and the order panels stay as laid out. Train only: panels are hidden, and
        // onWindowFocusChanged later selects train_layout_belmetec.
        if (hasTrainLeg && hasFlightLeg) {
            layout12306.setVisibility(View.GONE);
            hideTrainOptions();
        } else if (!hasTrainLeg && hasFlightLeg) {
            // 只有航班时隐藏火车出票方式
            findViewById(R.id.train_mode_layout).setVisibility(View.GONE);
            layout12306.setVisibility(View.GONE);
            layoutBelmetec.setVisibility(View.GONE);
            layoutPost.setVisibility(View.GONE);
            switchCabinLayout.setVisibility(View.GONE);
            cashLayout.setVisibility(View.GONE);
            switchPost.setChecked(true);

            // 位置重置
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) goList.getLayoutParams();
            // With the train mode row gone, the outbound list's top margin is zeroed in its layout
            // params.
            lp.topMargin = 0;
        } else {
            hideTrainOptions();
        }
    }

    /**
     * Resets the order form to the state before any train mode is chosen. Switches go off except
     * insurance, the delivery remark is emptied and every order panel is hidden. The select…Mode
     * methods call this first and then show again the panels their mode needs.
     */
    private void hideTrainOptions() {
        switchCabin.setChecked(false);
        switchCoupon.setChecked(false);
        switchPost.setChecked(false);
        // Checking insurance fires onCheckedChanged, which copies the tagged insurance into the
        // first plan and recomputes the total; 12306 mode turns it off again afterwards.
        switchInsurance.setChecked(true);

        // Emptied so that the next time delivery is switched on, the remark is rebuilt for the new
        // mode.
        getQueryParams(0).setRemark("");

        goList.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        contactsLayout.setVisibility(View.GONE);
        cabinLayout.setVisibility(View.GONE);
        switchCabinLayout.setVisibility(View.GONE);
        insuranceLayout.setVisibility(View.GONE);
        postLayout.setVisibility(View.GONE);
        cashLayout.setVisibility(View.GONE);
        switchCouponLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
        priceDetailView.setVisibility(View.GONE);

    }

    /**
     * Titles each trip's list header with from, to and start date, and installs the add-passenger
     * handlers. Each anonymous listener serves two roles. A click on the footer view reaches the
     * default branch and opens the passenger dialog. The same listener is also passed to that
     * dialog, so a click on its ok button reaches the R.id.ok branch and confirms the selection.
     */
    private void initPlanHeaders() {
        // 去程
        OpenPlan plan = planList.get(0).getPlan();
        String startDate = DateFormatter.formatDate(plan.getStartTime());
        String title = startDate;
        goFromTo.setText(plan.getFrom() + "－" + plan.getTo() + "(" + title + ")");
        goAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        List<Passenger> passengers = goPassengerDialog.getSelectedPassengers();
                        // A null selection leaves the dialog open and changes nothing.
                        if (passengers != null) {
                            goPassengerDialog.dismiss();

                            goAdapter.setData(passengers);
                            goAdapter.updateListHeight(goList);

                            // 刷新价格列表
                            if (planList.size() > 1 && backAdapter != null && backAdapter.getCount() == 0) {
                                // The return adapter gets its seat listener only here or in the
                                // return handler, not in setupViews.
                                backAdapter.setOnSeatSelectListener(QueryMessageActivity.this);

                                List<Passenger> _passengers = new ArrayList<>();
                                QueryParams plan = getQueryParams(1);
                                List<OpenLeg> allLegs = plan.getLegs();
                                HashMap<String, List<OpenSeat>> seatMap = plan.getDepartSeats();
                                HashMap<String, List<OpenSeat>> backSeatMap = plan.getReturnSeats();
                                List<OpenSeat> seats;
                                for (Passenger passenger : passengers) {
                                    if (backNoReserve && !passenger.getPType().equals("1")) {
                                        continue;
                                    }


                                    for (OpenLeg leg : allLegs) {
                                        int _mode = leg.getMode();
                                        String seatNo = leg.getRouteId() + "_"
                                                + leg.getFromStopCode() + "_"
                                                + leg.getToStopCode();
                                        // Only legs with no seat for this passenger yet get the
                                        // plan's default seat at the leg's seat position; existing
                                        // picks are kept. The Passenger objects are the same
                                        // references as in the outbound list, so both lists share
                                        // one seat map per person.
                                        if (passenger.getSeat(seatNo) == null) {
                                            if (_mode == 1) {
                                                seats = seatMap.get(seatNo);
                                            } else {
                                                seats = backSeatMap.get(seatNo);
                                            }

                                            if (seats != null) {
                                                passenger.put(seatNo, seats.get(leg.getSeatPosition()));
                                            }
                                        }
                                    }
                                    _passengers.add(passenger);
                                }


                                backAdapter.setData(_passengers);
                                backAdapter.updateListHeight(backList);
                            }

                            // Rebuilds the price lines and the total for the new passenger sets,
                            // and writes the lists into the plans.
                            refreshPriceDetail();
                        }
                        break;
                    default:
                        // Preselects the passengers already in the list before opening the dialog.
                        goPassengerDialog.setSelectedPassengers(goAdapter.passengers);
                        // getAdultCount holds the chosen train layout id. Outside 12306 mode with
                        // train legs, the train restriction tip is shown, in its mixed form when
                        // flights are also present. Otherwise the flight child/infant tip shows
                        // only if the outbound trip is flagged.
                        if (hasTrainLeg
                                && getQueryParams(0).getAdultCount() != R.id.train_layout_12306) {
                            if (hasFlightLeg) {
                                goPassengerDialog.setTips(R.string.tips_train_no_reserve2);
                            } else {
                                goPassengerDialog.setTips(R.string.tips_train_no_reserve);
                            }
                        } else {
                            if (goNoReserve) {
                                goPassengerDialog.setTips(R.string.tips_train_no_reserve_go);
                            } else {
                                // -1 is what the code passes when no restriction applies.
                                goPassengerDialog.setTips(-1);
                            }
                        }
                        goPassengerDialog.setOnButtonClickListener(this);
                        goPassengerDialog.show();
                        break;
                }
            }
        });

        // The return header and its handler exist only for a round trip, because backAddLayout and
        // backPassengerDialog are only created then.
        if (planList.size() > 1) {
            OpenPlan backPlan = planList.get(1).getPlan();
            String backDate = DateFormatter.formatDate(backPlan.getStartTime());
            String backTitle = backDate;
            backFromTo.setText(backPlan.getFrom() + "－" + backPlan.getTo() + "(" + backTitle + ")");


            backAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok:
                            List<Passenger> passengers = backPassengerDialog.getSelectedPassengers();
                            if (passengers != null) {
                                backPassengerDialog.dismiss();

                                backAdapter.setOnSeatSelectListener(QueryMessageActivity.this);
                                backAdapter.setData(passengers);
                                backAdapter.updateListHeight(backList);

                                // 刷新价格列表
                                if (goAdapter.getCount() == 0) {
                                    List<Passenger> _passengers = new ArrayList<>();
                                    QueryParams plan = getQueryParams(0);
                                    List<OpenLeg> allLegs = plan.getLegs();
                                    HashMap<String, List<OpenSeat>> seatMap = plan.getDepartSeats();
                                    HashMap<String, List<OpenSeat>> backSeatMap = plan.getReturnSeats();
                                    List<OpenSeat> seats;
                                    for (Passenger passenger : passengers) {
                                        if (goNoReserve && !passenger.getPType().equals("1")) {
                                            continue;
                                        }

                                        for (OpenLeg leg : allLegs) {
                                            int _mode = leg.getMode();
                                            String seatNo = leg.getRouteId() + "_"
                                                    + leg.getFromStopCode() + "_"
                                                    + leg.getToStopCode();
                                            if (passenger.getSeat(seatNo) == null) {
                                                if (_mode == 1) {
                                                    seats = seatMap.get(seatNo);
                                                } else {
                                                    seats = backSeatMap.get(seatNo);
                                                }

                                                if (seats != null) {
                                                    passenger.put(seatNo, seats.get(leg.getSeatPosition()));
                                                }
                                            }
                                        }


                                        _passengers.add(passenger);
                                    }


                                    goAdapter.setData(_passengers);
                                    goAdapter.updateListHeight(goList);
                                }

                                refreshPriceDetail();
                            }
                            break;
                        default:
                            backPassengerDialog.setSelectedPassengers(backAdapter.passengers);
                            if (hasTrainLeg) {
                                if (hasFlightLeg) {
                                    backPassengerDialog.setTips(R.string.tips_train_no_reserve2);
                                } else {
                                    backPassengerDialog.setTips(R.string.tips_train_no_reserve);
                                }
                            } else {
                                if (backNoReserve) {
                                    backPassengerDialog.setTips(R.string.tips_train_no_reserve_back);
                                } else {
                                    backPassengerDialog.setTips(-1);
                                }
                            }

                            backPassengerDialog.setOnButtonClickListener(this);
                            backPassengerDialog.show();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Rebuilds, from the current passenger lists, one LegPriceDetail per kept leg. Each holds a
     * line per seat label and passenger type, plus airport and fuel fee lines, with every line
     * priced as price × count. Passengers, fee summaries and seat codes are written back into each
     * plan. The method also counts insured passengers and priced train tickets and gives the cabin
     * dialog its class counts, then refreshes the total and the seat-choice switch.
     */
    private void refreshPriceDetail() {
        String seatName = "";
        // Names counted for insurance; its size becomes the switchInsurance tag that
        // updateTotalPrice multiplies by the insurance price.
        List<String> twoPassengers = new ArrayList<>();
        legPriceDetails = new ArrayList<>();

        String startTime = getQueryParams(0).getPlan().getStartTime();
        String endTime = getQueryParams(0).getPlan().getEndTime();
        if (planList.size() > 1) {
            endTime = getQueryParams(1).getPlan().getEndTime();
        }
        // Days between the first plan's start and the last plan's end. It decides whether a
        // passenger met again on a later leg counts again for insurance.
        long day = DateFormatter.daysBetween(startTime, endTime);
        modeTwoCount = 0;

        for (int i = 0; i < planList.size(); i++) {
            // Outbound uses goAdapter's list and return uses backAdapter's. With a single plan the
            // loop never reaches index 1, so the null backAdapter is not read.
            List<Passenger> passengers = goAdapter.passengers;
            if (i == 1) {
                passengers = backAdapter.passengers;
            }

            // 订座人
            QueryParams queryParams = planList.get(i);
            // The plan keeps the adapter's list. The submit branch of onClick reads passengers
            // back from here.
            queryParams.setPassengers(passengers);

            // Per-trip fee summaries. The first flight leg with a positive fee sets the unit
            // price, and every flight leg of the trip adds its counts. For example, two flight
            // legs each with airport fee 50 and two type "1" passengers give a summary of price 50
            // and count 4.
            LegPriceDetail.ItemPriceDetail airport = null;
            LegPriceDetail.ItemPriceDetail fuel = null;
            LegPriceDetail.ItemPriceDetail fuelInf = null;

            // Seat codes of every passenger on every leg of this trip, concatenated with no
            // separator, such as "MMO".
            String cabinPost = "";
            // Number of passenger-leg seats on this trip with code "M" and code "O". They are
            // handed to the cabin dialog as first- and second-class counts.
            int cCount = 0;
            int oCount = 0;
            for (OpenLeg leg : queryParams.getLegs()) {
                // 各航程号
                int mode = leg.getMode();
                String seatNo = leg.getRouteId() + "_"
                        + leg.getFromStopCode() + "_"
                        + leg.getToStopCode();

                // 航段价格详情
                LegPriceDetail legPriceDetail = new LegPriceDetail();
                legPriceDetail.setLeg(leg);

                // Per-leg fee lines. Each is added to this leg's items only if at least one
                // passenger was counted for it.
                LegPriceDetail.ItemPriceDetail childAirport = null;
                LegPriceDetail.ItemPriceDetail childFuel = null;
                LegPriceDetail.ItemPriceDetail childFuelInf = null;
                if (mode == 1) {
                    // 机建、燃油费(儿童燃油费按成人50%计算)
                    OpenFlight flight = (OpenFlight) queryParams.getFlightMap().get(
                            seatNo);
                    if (flight != null) {
                        int airportFee = flight.getAirportFee();
                        int fuelFee = flight.getFuelFee();

                        if (airportFee > 0) {
                            childAirport = new LegPriceDetail.ItemPriceDetail();
                            childAirport.setPrice(airportFee);
                            childAirport.setName(getString(R.string.order_price_list_airport));
                            childAirport.setCount(0);

                            if (airport == null) {
                                airport = new LegPriceDetail.ItemPriceDetail();
                                airport.setPrice(airportFee);
                                airport.setName(getString(R.string.order_price_list_airport));
                                airport.setCount(0);
                            }
                        }

                        if (fuelFee > 0) {
                            childFuel = new LegPriceDetail.ItemPriceDetail();
                            childFuel.setPrice(fuelFee);
                            childFuel.setName(getString(R.string.order_price_list_fuel_people));
                            childFuel.setCount(0);

                            if (fuel == null) {
                                fuel = new LegPriceDetail.ItemPriceDetail();
                                fuel.setPrice(fuelFee);
                                fuel.setName(getString(R.string.order_price_list_fuel_people));
                                fuel.setCount(0);
                            }

                            childFuelInf = new LegPriceDetail.ItemPriceDetail();
                            // Half the adult fuel fee with integer division, so 45 gives 22 and 50
                            // gives 25.
                            childFuelInf.setPrice(fuelFee / 2);
                            childFuelInf.setName(getString(R.string.order_price_list_fuel_children));
                            childFuelInf.setCount(0);


                            if (fuelInf == null) {
                                fuelInf = new LegPriceDetail.ItemPriceDetail();
                                fuelInf.setPrice(fuelFee / 2);
                                fuelInf.setName(getString(R.string.order_price_list_fuel_children));
                                fuelInf.setCount(0);
                            }
                        }
                    }
                }

                for (Passenger passenger : passengers) {
                    // 各乘机人
                    PassengerPrice price = PriceCalculator.calculate(passenger,
                            mode, passenger.getSeat(seatNo));

                    String passengerName = passenger.getName();
                    String pCard = passenger.getIdNo();
                    String username = getUser_2().getIdCard();
                    int grade = getUser_2().getGrade();
                    // A passenger counts for insurance when the fare is positive, unless the
                    // user's grade is 1 and the passenger's ID number equals the user's ID card.
                    // The local named username holds that ID card value. In effect the test is
                    // price > 0 && (grade != 1 || !pCard.equals(username)).
                    if (price.getPrice() > 0 && (grade != 1 || (grade == 1 && !pCard.equals(username)))) {
                        // The first time a name appears it is always added. A repeat, from a later
                        // leg or the return trip, is added again only when day > 10. For example,
                        // one passenger on a two-leg trip counts once when day is 3 and twice when
                        // day is 12.
                        if (twoPassengers.contains(passengerName)) {
                            if (day > 10) {
                                twoPassengers.add(passengerName);
                            }
                        } else {
                            twoPassengers.add(passengerName);
                        }
                    }

                    // 各乘机人座位号
                    OpenSeat openSeat = passenger
                            .getSeat(seatNo);
                    // Each passenger must hold a seat for every leg key here, or getName fails.
                    // The pickers and initOrderData put default seats in for this.
                    String _seatName = openSeat.getName();

                    // Distinct names are comma joined, and each finished leg turns the trailing
                    // comma into "/". For example, leg 1 with A,B and leg 2 with B,C gives "A,B/"
                    // and then "A,B/C/", trimmed at the end to "A,B/C". Because the check runs on
                    // the whole string, a name from an earlier leg is not repeated.
                    if (!seatName.contains(_seatName)) {
                        seatName = seatName + _seatName + ",";
                    }

                    String _seatCode = openSeat.getCode();
                    if (_seatCode.equals("M")) {
                        cCount += 1;
                    } else if (_seatCode.equals("O")) {
                        oCount += 1;
                    }

                    cabinPost += _seatCode;

                    // A discount strictly between 0 and 100 appends the bracketed figure discount
                    // / 10, so 85 shows 8.5. The label then differs per discount, and only tickets
                    // at the same discount share a line.
                    float discount = price.getDiscount();
                    if (discount < 100 && discount > 0) {
                        _seatName += getString(
                                R.string.price_discount_brackets, discount / 10f);
                    }

                    // 同一座位等级的售价
                    List<LegPriceDetail.ItemPriceDetail> prices = legPriceDetail
                            .getItems();
                    LegPriceDetail.ItemPriceDetail itemPriceDetail = null;
                    // An existing line matches by label and, for flights, by passenger type. Train
                    // lines (mode 2) merge whatever the passenger type.
                    for (LegPriceDetail.ItemPriceDetail _price : prices) {
                        if (_price.getName().equals(
                                _seatName)
                                && (
                                _price.getType().equals(
                                        passenger.getPType()) || mode == 2)) {
                            itemPriceDetail = _price;
                            break;
                        }
                    }

                    // A zero-price ticket adds no line and is not counted as a priced train
                    // ticket.
                    if (price.getPrice() > 0) {
                        if (itemPriceDetail == null) {
                            itemPriceDetail = new LegPriceDetail.ItemPriceDetail();
                            itemPriceDetail.setPrice(price.getPrice());
                            itemPriceDetail
                                    .setName(_seatName);
                            itemPriceDetail.setType(passenger
                                    .getPType());
                            prices.add(itemPriceDetail);
                        } else {
                            itemPriceDetail.setCount(itemPriceDetail.getCount() + 1);
                        }

                        if (mode == 2) {
                            modeTwoCount += 1;
                        }
                    }

                    // The airport fee and the adult fuel fee count type "1" passengers, and the
                    // child fuel fee counts type "2". Other types add no fee. For example, two
                    // type "1" and one type "2" passenger with fuel 60 give adult fuel 60 × 2 and
                    // child fuel 30 × 1.
                    if (childAirport != null && passenger.getPType().equals("1")) {
                        childAirport.setCount(childAirport.getCount() + 1);
                        airport.setCount(airport.getCount() + 1);
                    }

                    if (childFuel != null && passenger.getPType().equals("1")) {
                        childFuel.setCount(childFuel.getCount() + 1);
                        fuel.setCount(fuel.getCount() + 1);
                    }

                    if (childFuelInf != null && passenger.getPType().equals("2")) {
                        childFuelInf.setCount(childFuelInf.getCount() + 1);
                        fuelInf.setCount(fuelInf.getCount() + 1);
                    }
                }

                if (childAirport != null && childAirport.getCount() > 0) {
                    legPriceDetail.getItems().add(childAirport);
                }

                if (childFuel != null && childFuel.getCount() > 0) {
                    legPriceDetail.getItems().add(childFuel);
                }

                if (childFuelInf != null && childFuelInf.getCount() > 0) {
                    legPriceDetail.getItems().add(childFuelInf);
                }

                // Kept even when it has no items, so the list always has one entry per kept leg.
                legPriceDetails.add(legPriceDetail);

                if (seatName.length() > 0) {
                    seatName = seatName.substring(0, seatName.length() - 1) + "/";
                }
            }

            // Each stays null for a trip without a flight leg that has a positive fee.
            queryParams.setAdultFare(airport);// 机建费
            queryParams.setChildFare(fuel);// 燃油费(成人)
            queryParams.setInfantFare(fuelInf);// 燃油费(儿童)

            // Replaces the comma-joined codes from initOrderData with the current passengers'
            // codes. updateCabinSwitch and the seat switch test this text with contains.
            queryParams.setPhone(cabinPost);

            // 更新选座数量
            if (i == 0) {
                // The cabin dialog limits seat choices by these counts, outbound in the Go setters
                // and return in the Back setters.
                cabinDialog.setGoFirstClassCount(cCount);
                cabinDialog.setGoSecondClassCount(oCount);
            } else if (i == 1) {
                cabinDialog.setBackFirstClassCount(cCount);
                cabinDialog.setBackSecondClassCount(oCount);
            }
        }

        if (seatName.length() > 0) {
            seatName = seatName.substring(0, seatName.length() - 1);
        }

        cabinText.setText(seatName);

        // Read back as an Integer by updateTotalPrice, which only runs its sums after this method
        // has built legPriceDetails.
        switchInsurance.setTag(twoPassengers.size());// 购买保险人数

        updateTotalPrice();
        // Runs after the codes were rewritten above, so the seat-choice switch reflects the
        // current passengers.
        updateCabinSwitch();
    }

    /**
     * 判断乘机人是否添加
     */
    private boolean checkPassengersSelected() {
        // A round trip needs both lists filled. The message button dismisses the dialog and opens
        // the empty list's picker through performClick on its footer.
        if (planList.size() > 1) {
            if (goAdapter.getCount() == 0) {
                showMessage(R.string.tips_please_select_go_passenger)
                        .setButtonActions(new DialogAction[]{new DialogAction() {
                            @Override
                            public void onClick() {
                                dismissDialogs();
                                goAddLayout.performClick();
                            }
                        }});
                return false;
            }

            if (backAdapter.getCount() == 0) {
                showMessage(R.string.tips_please_select_back_passenger)
                        .setButtonActions(new DialogAction[]{new DialogAction() {
                            @Override
                            public void onClick() {
                                dismissDialogs();
                                backAddLayout.performClick();
                            }
                        }});
                return false;
            }
        } else {
            if (goAdapter.getCount() == 0) {
                showMessage(R.string.tips_please_select_passenger)
                        .setButtonActions(new DialogAction[]{new DialogAction() {
                            @Override
                            public void onClick() {
                                dismissDialogs();
                                goAddLayout.performClick();
                            }
                        }});
                return false;
            }
        }

        return true;
    }

    /**
     * 切换火车出票方式显示
     */
    private void toggleTrainPanel() {
        // The visibility of layoutPost decides the direction. Collapsing fades the post,
        // train_layout_belmetec and 12306 rows in a chain, each starting when the previous one
        // ends. Expanding plays the 12306 fade first and shows the other two rows in turn from the
        // end callbacks.
        if (layoutPost.isShown()) {
            AnimationBuilder.with(Techniques.FadeOutUp).duration(100)
                    .withListener(new AnimationBuilder.AnimationListener() {
                        @Override
                        public void onEnd(BaseAnimator animator) {
                            layoutPost.setVisibility(View.GONE);
                            AnimationBuilder.with(Techniques.FadeOutUp).duration(100)
                                    .withListener(new AnimationBuilder.AnimationListener() {
                                        @Override
                                        public void onEnd(BaseAnimator animator) {
                                            layoutBelmetec.setVisibility(View.GONE);
                                            AnimationBuilder.with(Techniques.FadeOutUp).duration(100)
                                                    .withListener(new AnimationBuilder.AnimationListener() {
                                                        @Override
                                                        public void onEnd(BaseAnimator animator) {
                                                            layout12306.setVisibility(View.GONE);
                                                        }
                                                    }).playOn(layout12306);
                                        }
                                    }).playOn(layoutBelmetec);
                        }
                    }).playOn(layoutPost);
        } else {
            AnimationBuilder.with(Techniques.FadeInDown).duration(100)
                    .withListener(new AnimationBuilder.AnimationListener() {
                        @Override
                        public void onEnd(BaseAnimator animator) {
                            AnimationBuilder.with(Techniques.FadeInDown).duration(100)
                                    .withListener(new AnimationBuilder.AnimationListener() {
                                        @Override
                                        public void onEnd(BaseAnimator animator) {
                                            AnimationBuilder.with(Techniques.FadeInDown).duration(100)
                                                    .playOn(layoutPost);
                                            layoutPost.setVisibility(View.VISIBLE);
                                        }
                                    }).playOn(layoutBelmetec);
                            layoutBelmetec.setVisibility(View.VISIBLE);
                        }
                    }).playOn(layout12306);
            // The tag is the Integer set in initOrderData. The 12306 row becomes visible only for
            // exactly one train leg and no flight; otherwise its fade-in plays but the row stays
            // hidden.
            int trainLegCount = (Integer) layout12306.getTag();
            if (!hasFlightLeg && hasTrainLeg && trainLegCount == 1) {
                layout12306.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a stored 12306 cookie; without one it offers login. A result code equal to
     * REQUEST_DEFAULT makes onActivityResult call this method again.
     */
    private void selectTrain12306Mode() {
        if (TextUtils.isEmpty(Logger.get("cookie"))) {
            AlertDialogParams params = new AlertDialogParams();
            params.message = getString(R.string.tips_login_12306);
            showDialog(params, getString(R.string.at_cancel), getString(R.string.at_login_12306))
                    .setButtonActions(new DialogAction[]{new DialogAction() {
                        @Override
                        public void onClick() {
                            dismissDialogs();
                        }
                    }, new DialogAction() {
                        @Override
                        public void onClick() {
                            dismissDialogs();
                            Intent intent = new Intent(QueryMessageActivity.this, Login12306Activity.class);
                            startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                        }
                    }});
        } else {
            toggleTrainPanel();
            // The form is rebuilt only when switching into this mode. Choosing it again while
            // selected only toggles the panel.
            if (!check12306Icon.isShown()) {
                // Stores the layout id in every plan before hideTrainOptions. Later checks, such
                // as those in applyFirstDiscount and updateTotalPrice, compare against this id.
                setPlanMode(R.id.train_layout_12306);
                hideTrainOptions();
                check12306Icon.setVisibility(View.VISIBLE);
                checkBelmetecIcon.setVisibility(View.INVISIBLE);
                checkPostIcon.setVisibility(View.INVISIBLE);

                goList.setVisibility(View.VISIBLE);
                if (planList.size() > 1) {
                    backList.setVisibility(View.VISIBLE);
                }
                // Insurance is turned off again here. The insurance, delivery, cash and coupon
                // panels stay hidden in 12306 mode.
                switchInsurance.setChecked(false);
                contactsLayout.setVisibility(View.VISIBLE);
                cabinLayout.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.VISIBLE);
                selectTrainMode.setText(R.string.order_detail_12306);
                selectTrainIcon.setImageResource(R.drawable.icon_order_12306);
                // Shows the 12306 account text that onResume put on username12306.
                selectTrainTips.setText(username12306.getText());
                if (!priceDetailView.isShown()) {
                    priceDetailView.setVisibility(View.VISIBLE);
                    AnimationBuilder.with(Techniques.SlideInUp).duration(200)
                            .playOn(priceDetailView);
                }

                // The first-order discount applies in 12306 mode only when the journey also has a
                // flight leg.
                applyFirstDiscount();
            }
        }
    }

    /**
     * Like 12306 mode, but the insurance and delivery panels are shown, the delivery switch is
     * left to the user, and cash and coupon rows are offered.
     */
    private void selectBelmetecMode() {
        toggleTrainPanel();
        if (!checkBelmetecIcon.isShown()) {
            setPlanMode(R.id.train_layout_belmetec);
            hideTrainOptions();
            check12306Icon.setVisibility(View.INVISIBLE);
            checkBelmetecIcon.setVisibility(View.VISIBLE);
            checkPostIcon.setVisibility(View.INVISIBLE);

            goList.setVisibility(View.VISIBLE);
            if (planList.size() > 1) {
                backList.setVisibility(View.VISIBLE);
            }
            contactsLayout.setVisibility(View.VISIBLE);
            insuranceLayout.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            cabinLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.VISIBLE);
            switchPost.setEnabled(true);
            selectTrainMode.setText(R.string.order_detail_belmetec);
            selectTrainTips.setText(R.string.order_detail_belmetec_remark);
            selectTrainIcon.setImageResource(R.drawable.icon_order_belmetec);
            selectTrainIcon.setVisibility(View.VISIBLE);
            showCashAndCoupon();

            if (!priceDetailView.isShown()) {
                priceDetailView.setVisibility(View.VISIBLE);
                AnimationBuilder.with(Techniques.SlideInUp).duration(200)
                        .playOn(priceDetailView);
            }

            applyFirstDiscount();
        }
    }

    /**
     * Allowed only when the train departs at least four days ahead. startDate ends as the first
     * train leg of the last plan that has one, so with a return train it is the return train's
     * time.
     */
    private void selectPostMode() {
        String startDate = null;
        for (QueryParams queryParams : planList) {
            for (OpenLeg leg : queryParams.getLegs()) {
                if (leg.getMode() == 2) {
                    startDate = leg.getStartTime();
                    break;
                }
            }
        }

        // Today's date as year-month-day without zero padding, given to DateFormatter.parseTime
        // like the leg's start time.
        Calendar calendar = Calendar.getInstance();
        String now = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);
        long day = DateFormatter.parseTime(startDate)
                - DateFormatter.parseTime(now);
        // Four days in milliseconds: 3600 × 1000 × 24 × 4 = 345,600,000, which fits in an int.
        boolean timeOk = day >= 3600 * 1000 * 24 * 4;
        if (!timeOk) {
            // 距发车不足4天
            showMessage(getString(R.string.tips_buy_belmetec_time));
        } else {
            toggleTrainPanel();
            if (!checkPostIcon.isShown()) {
                setPlanMode(R.id.train_layout_post);
                hideTrainOptions();
                check12306Icon.setVisibility(View.INVISIBLE);
                checkBelmetecIcon.setVisibility(View.INVISIBLE);
                checkPostIcon.setVisibility(View.VISIBLE);

                goList.setVisibility(View.VISIBLE);
                if (planList.size() > 1) {
                    backList.setVisibility(View.VISIBLE);
                }
                // Called after setPlanMode, so its post-mode check sees this mode; this is the
                // only mode where the seat-choice switch can appear.
                updateCabinSwitch();
                contactsLayout.setVisibility(View.VISIBLE);
                cabinLayout.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.VISIBLE);
                postLayout.setVisibility(View.VISIBLE);

                // Delivery is compulsory in post mode, so it is forced on and locked. Because the
                // mode is already post and the remark was emptied, onCheckedChanged builds a
                // remark that includes item 3 for train legs.
                switchPost.setChecked(true);
                switchPost.setEnabled(false);

                cashLayout.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.VISIBLE);
                selectTrainMode.setText(R.string.order_detail_belmetec);
                selectTrainTips.setText(R.string.order_detail_belmetec_post);
                selectTrainIcon.setImageResource(R.drawable.icon_order_belmetec_post);
                selectTrainIcon.setVisibility(View.VISIBLE);
                showCashAndCoupon();
                if (!priceDetailView.isShown()) {
                    priceDetailView.setVisibility(View.VISIBLE);
                    AnimationBuilder.with(Techniques.SlideInUp).duration(200)
                            .playOn(priceDetailView);
                }

                applyFirstDiscount();
            }
        }
    }

    /**
     * 更新选座开关的显示
     */
    private void updateCabinSwitch() {
        // Shows the seat-choice switch only in post mode, and only when exactly one of the codes
        // A3, A4, M, O occurs in the plans' code strings. For example, "MM" alone shows it, while
        // "MM" plus "MO" contains both M and O and hides it.
        String phone = "";
        for (QueryParams queryParams : planList) {
            phone = phone + queryParams.getPhone();
        }

        switchCabinLayout.setVisibility(View.GONE);
        // Unchecking fires onCheckedChanged, which hides the seat and berth pickers and recomputes
        // the total.
        switchCabin.setChecked(false);
        if (getQueryParams(0).getAdultCount() == R.id.train_layout_post) {
            // 只有一种座位类型时显示选座开关
            if (phone.contains("A3") && !phone.contains("A4")
                    && !phone.contains("M") && !phone.contains("O")) {
                switchCabinLayout.setVisibility(View.VISIBLE);
            }

            if (!phone.contains("A3") && phone.contains("A4")
                    && !phone.contains("M") && !phone.contains("O")) {
                switchCabinLayout.setVisibility(View.VISIBLE);
            }

            if (!phone.contains("A3") && !phone.contains("A4")
                    && phone.contains("M") && !phone.contains("O")) {
                switchCabinLayout.setVisibility(View.VISIBLE);
            }

            if (!phone.contains("A3") && !phone.contains("A4")
                    && !phone.contains("M") && phone.contains("O")) {
                switchCabinLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cash row appears only after a positive wallet balance arrived, because handleResponse
     * sets the tag only then.
     */
    private void showCashAndCoupon() {
        cashLayout.setVisibility(cashEdit.getTag() != null ? View.VISIBLE : View.GONE);
        switchCouponLayout.setVisibility(View.VISIBLE);
        applyCouponPrice();
    }

    /**
     * Setting a coupon zeroes the first-order discount at that moment. A later applyFirstDiscount,
     * as the mode selectors call after showCashAndCoupon, can set it again.
     */
    private void applyCouponPrice() {
        OpenCoupon openCoupon = getQueryParams(0).getCoupon();
        if (openCoupon != null) {
            couponPrice.setText(getString(R.string.rmb_purse, openCoupon.getPrice()));
            getQueryParams(0).setDiscount(0);
        }
    }

    /**
     * Does nothing until the first-order reply has arrived. When the user is on a first order, the
     * server's discount applies if there is a flight leg or if train legs use a mode other than
     * 12306; otherwise the discount becomes 0.
     */
    private void applyFirstDiscount() {
        if (searchIsFirstResp != null) {
            if (searchIsFirstResp.isFirst()
                    && ((hasTrainLeg && planList.get(0).getAdultCount() != R.id.train_layout_12306)
                    || hasFlightLeg)) {
                getQueryParams(0).setDiscount(searchIsFirstResp.getPrice());
            } else {
                getQueryParams(0).setDiscount(0);
            }
            updateTotalPrice();
        }
    }

    /**
     * The remark lists item numbers; each present number adds a label, joined with "+". Item 2 is
     * shown only while insurance is on. For example, "1,2,3" with insurance off gives the
     * send_stroke and send_train labels. An empty remark leaves the label unchanged.
     */
    private void updatePostTypeName() {
        String remark = getQueryParams(0).getRemark();
        if (!TextUtils.isEmpty(remark)) {
            String manager = "";
            if (remark.contains("1")) {
                manager = manager + getString(R.string.send_stroke);
                manager = manager + "+";
            }
            if (remark.contains("3")) {
                manager = manager + getString(R.string.send_train);
                manager = manager + "+";
            }

            if (remark.contains("2") && switchInsurance.isChecked()) {
                manager = manager + getString(R.string.send_safe);
                manager = manager + "+";
            }

            if (manager.length() > 0) {
                manager = manager
                        .substring(0, manager.length() - 1);
            }

            postTypeName.setText(manager);
        }
    }

    /**
     * Sums price × count over all leg lines. It then adds insurance × insured count, delivery fee
     * × parcel count and, in post mode, the per-ticket fee, and subtracts the first-order
     * discount, wallet cash and coupon. For example, 800 + 30×2 + 20×1 + 5×2 − 10 − 50 − 20 = 810.
     * The result, floored at 0, is shown and stored via setServiceFee.
     */
    private void updateTotalPrice() {
        double payPrice = 0;
        if (legPriceDetails != null) {
            double totalPrice = 0;
            for (LegPriceDetail legPriceDetail : legPriceDetails) {
                for (LegPriceDetail.ItemPriceDetail itemPriceDetail : legPriceDetail
                        .getItems()) {
                    totalPrice += itemPriceDetail.getPrice()
                            * itemPriceDetail.getCount();
                }
            }


            OpenInsurance insurance = getQueryParams(0).getInsurance();
            if (insurance != null && switchInsurance.isChecked()) {
                // 保险费用
                int editInsuranceCount = (Integer) switchInsurance.getTag();
                totalPrice += insurance.getPrice() * editInsuranceCount;
                insurance.setNumber(editInsuranceCount);
            }

            // In 12306 mode the address is dropped from the plan, so no delivery fee is charged.
            // Its label tag keeps it for when delivery is switched on again.
            if (getQueryParams(0).getAdultCount() == R.id.train_layout_12306) {
                getQueryParams(0).setAddress((Address) null);
            }

            // 快递的费用
            Address address = getQueryParams(0).getAddress();
            if (address != null) {
                String remark = getQueryParams(0).getRemark();
                int selectMode = getQueryParams(0).getAdultCount();
                int postMode = 1;
                // Two parcels only when the remark has item 1 and the journey has both flight and
                // train legs, and either item 3 is present or item 2 is present in post mode. For
                // example, "1,3" gives 2, "1,2" in post mode gives 2, and "1,2" in
                // train_layout_belmetec mode gives 1.
                if (remark.contains("1") && hasFlightLeg && hasTrainLeg) {
                    // 同时包含飞机票和火车票时,是2件
                    if ((remark.contains("2") && (selectMode == R.id.train_layout_post))
                            || (remark.contains("3"))) {
                        postMode = 2;
                    }
                }

                address.setNumber(postMode);
                double addPrice = address.getPrice();
                totalPrice += address.getNumber() * addPrice;
            }

            if (getQueryParams(0).getAdultCount() == R.id.train_layout_post) {
                // 代购费用
                getQueryParams(0).setTravelerType(modeTwoCount);
                totalPrice += getQueryParams(0).getSearchRadius()
                        * getQueryParams(0).getTravelerType();
            } else {
                getQueryParams(0).setTravelerType(0);
            }

            // 首单优惠
            double discount = getQueryParams(0).getDiscount();

            if (discount > 0) {
                totalPrice -= discount;
            }

            // 钱包抵扣--12306出票不可用
            String cashStr = cashEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(cashStr)
                    && getQueryParams(0).getAdultCount() != R.id.train_layout_12306) {
                try {
                    double cashDouble = Double.parseDouble(cashStr);
                    totalPrice -= cashDouble;
                    getQueryParams(0).setTotalPrice(cashDouble);
                } catch (Exception ignore) {
                }
            } else {
                getQueryParams(0).setTotalPrice(0);
            }

            // 优惠券
            OpenCoupon openCoupon = getQueryParams(0).getCoupon();
            if (openCoupon != null) {
                totalPrice -= openCoupon.getPrice();
            }

            // A total at or below 0 shows as 0.
            if (totalPrice > 0) {
                payPrice = totalPrice;
            }

            // Shown via String.valueOf(double), so 810 appears as "810.0".
            this.totalPrice.setText(String.valueOf(payPrice));
            getQueryParams(0).setServiceFee(payPrice);
        }
    }

    /**
     * The detail screen gets only the order number, and this screen finishes right after launching
     * it.
     */
    private void openOrderDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("code", getQueryParams(0).getOrderNo());
        startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
        finish();
    }

    /**
     * Writes the same layout id into every plan, although mode checks in this class read it from
     * plan 0.
     */
    private void setPlanMode(int model) {
        for (QueryParams plan : planList) {
            plan.setAdultCount(model);
        }
    }

    private QueryParams getQueryParams(int position) {
        return planList.get(position);
    }

    /**
     * 弹出不可预订的提示
     */
    public void showTrainReserveTip() {
        // With train legs, the message depends on the journey's shape and on whether flights are
        // mixed in. Otherwise it depends on which trips have zero child or infant flight fares.
        // Nothing is shown when no case applies.
        if (hasTrainLeg) {
            if (planList.size() > 1 || planList.get(0).getPlan().getLegs().size() > 1) {
                if (hasFlightLeg) {
                    showMessage(R.string.tips_train_no_reserve2);
                } else {
                    showMessage(R.string.tips_train_no_reserve1);
                }
            } else {
                showMessage(R.string.tips_train_no_reserve);
            }
        } else if (backNoReserve && goNoReserve) {
            showMessage(R.string.tips_train_no_reserve2);
        } else if (goNoReserve) {
            showMessage(R.string.tips_train_no_reserve_go);
        } else if (backNoReserve) {
            showMessage(R.string.tips_train_no_reserve_back);
        }
    }

    @Override
    public void handleResponse(BaseResp response) throws UnsupportedEncodingException, JSONException {
        // The parent handles the response first. Successful replies are dispatched by type, and a
        // failure shows the server message as a toast.
        super.handleResponse(response);

        if (response.isSuccess()) {
            if (response instanceof GetInsuranceInfoResp) {
                GetInsuranceInfoResp resp = (GetInsuranceInfoResp) response;
                OpenInsurance insurance = resp.getInsurance();
                showInsurance(insurance);
            } else if (response instanceof QueryCashResp) {
                QueryCashResp resp = (QueryCashResp) response;
                double price = resp.getPrice();
                // A zero balance keeps the cash row hidden. A positive one pre-fills the full
                // balance and installs a PriceInputFilter built from it; the tag marks that a
                // balance exists.
                if (price > 0) {
                    cashEdit.setTag(resp);
                    cashEdit.setText(String.valueOf(price));
                    PriceInputFilter mPriceInputFilter = new PriceInputFilter(price);
                    mPriceInputFilter.setEditText(cashEdit);
                    InputFilter[] filters = {mPriceInputFilter};
                    cashEdit.setFilters(filters);


                    // The row is shown only when the passenger list is on screen, that is, when a
                    // mode with order panels is active. Otherwise showCashAndCoupon shows it later
                    // through the tag.
                    if (goList.isShown()) {
                        cashLayout.setVisibility(View.VISIBLE);
                    }

                    updateTotalPrice();
                }
            } else if (response instanceof QueryCouponResp) {
                QueryCouponResp resp = (QueryCouponResp) response;
                List<OpenCoupon> openCoupons = resp.getCoupons();
                // The first coupon is kept on the label tag. It is applied at once only if the
                // coupon switch is already on; otherwise switching on reads it from the tag.
                if (openCoupons.size() > 0) {
                    OpenCoupon coupon = openCoupons.get(0);
                    couponPrice.setTag(coupon);
                    if (switchCoupon.isChecked()) {
                        getQueryParams(0).setCoupon(coupon);
                        applyCouponPrice();
                        updateTotalPrice();
                    }
                }
            } else if (response instanceof SearchIsFirstResp) {
                // Kept so that later mode changes can apply the discount again.
                searchIsFirstResp = (SearchIsFirstResp) response;
                applyFirstDiscount();
            } else if (response instanceof CreateOrderResp) {
                CreateOrderResp resp = (CreateOrderResp) response;
                getQueryParams(0).setOrderNo(resp.getOrder().getId());
                // createTime is stored via setSessionId and the server price via setServiceFee;
                // the detail screen loads the order itself by its number.
                getQueryParams(0).setSessionId(resp.getOrder().getCreateTime());
                getQueryParams(0).setServiceFee(resp.getOrder().getPrice());
                // Finishes this screen after starting the order detail.
                openOrderDetail();
            } else if (response instanceof GetContactsResp) {
                GetContactsResp resp = (GetContactsResp) response;
                List<OpenContacts> openContacts = resp.getContacts();
                if (openContacts != null) {
                    List<Contacts> contactsList = new ArrayList<>();
                    for (OpenContacts openContact : openContacts) {
                        String name = openContact.getName();
                        String mobile = openContact.getTel();
                        long id = openContact.getId();
                        int flag = openContact.getFlag();
                        // Contacts mark their default with the integer flag 1; the flag is also
                        // stored as text.
                        boolean isDefault = flag == 1;

                        Contacts contacts = new Contacts(id, name, mobile, isDefault, String.valueOf(flag));
                        contactsList.add(contacts);
                    }

                    // The server list replaces the whole local contacts table. If getDefault finds
                    // none, the first contact is shown; an empty list shows nothing.
                    ContactsDao dao = ContactsDao.getSessionDao(this);
                    dao.deleteAll();
                    dao.insertInTx(contactsList);

                    Contacts contacts = dao.getDefault();
                    if (contacts == null && contactsList.size() > 0) {
                        contacts = contactsList.get(0);
                    }
                    showContacts(contacts);
                }
            } else if (response instanceof GetAddressResp) {
                GetAddressResp resp = (GetAddressResp) response;
                List<OpenAddress> openAddresses = resp.getAddresses();
                if (openAddresses != null) {
                    List<Address> addressList = new ArrayList<>();
                    for (OpenAddress openAddress : openAddresses) {
                        long addrId = openAddress.getId();
                        String addrName = openAddress.getName();
                        String addrMobile = openAddress.getTel();
                        String province = openAddress.getProvince();
                        String city = openAddress.getCity();
                        String area = openAddress.getArea();
                        String street = openAddress.getAddress();
                        String flag = openAddress.getFlag();
                        // Addresses carry their flag as text, and "1" marks the default.
                        boolean isDefault = flag.equals("1");

                        Address address = new Address(
                                addrId,
                                addrName,
                                addrMobile,
                                province,
                                city,
                                area, street,
                                isDefault,
                                flag,
                                openAddress.getProvinceCode(),
                                openAddress.getCityCode(),
                                openAddress.getAreacode(),
                                System.currentTimeMillis());
                        addressList.add(address);
                    }

                    // Same replacement rule as contacts: the table is cleared and refilled, and
                    // the default or else the first address is shown.
                    AddressDao dao = AddressDao.getSessionDao(this);
                    dao.deleteAll();
                    dao.insertInTx(addressList);

                    Address address = dao.getDefault();
                    if (address == null && addressList.size() > 0) {
                        address = addressList.get(0);
                    }
                    showAddress(address);
                }
            }
        } else {
            ToastUtil.show(this, response.getMsg());
        }
    }

    @Override
    public void onRefresh(View... views) {
        goAdapter.notifyDataSetChanged();
        goAdapter.updateListHeight(goList);

        if (backAdapter != null) {
            backAdapter.notifyDataSetChanged();
            backAdapter.updateListHeight(backList);
        }
        refreshPriceDetail();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void findViews() {
        super.findViews();

        // Read before any view setup, since setupViews, initPlanHeaders and initOrderData all
        // index into it.
        planList = (List<QueryParams>) getIntent().getSerializableExtra("plan");

        selectTrainIcon = (ImageView) findView(R.id.select_train_icon);
        selectTrainMode = (TextView) findView(R.id.select_train_mode);
        layout12306 = findView(R.id.train_layout_12306);
        layoutBelmetec = findView(R.id.train_layout_belmetec);
        layoutPost = findView(R.id.train_layout_post);
        goList = (ListView) findView(R.id.go_list);
        backList = (ListView) findView(R.id.back_list);
        contactsLayout = findView(R.id.contacts_layout);
        cabinLayout = findView(R.id.cabin_layout);
        switchCabinLayout = findView(R.id.switch_cabin_layout);
        selectCabinLayout = findView(R.id.select_cabin_layout);
        selectBerthLayout = findView(R.id.select_berth_layout);
        insuranceLayout = findView(R.id.insurance_layout);
        postLayout = findView(R.id.post_layout);
        postTypeLayout = findView(R.id.post_type_layout);
        postAddressLayout = findView(R.id.post_address_layout);

        cashLayout = findView(R.id.cash_layout);
        switchCouponLayout = findView(R.id.switch_coupon_layout);
        couponLayout = findView(R.id.coupon_layout);

        agreementLayout = findView(R.id.agreement_layout);

        priceDetailList = findView(R.id.price_detail_list);
        priceDetailView = findView(R.id.price_detail);

        postTypeName = (TextView) findView(R.id.post_type_name);
        check12306Icon = (ImageView) findView(R.id.checked_12306);
        checkBelmetecIcon = (ImageView) findView(R.id.checked_belmetec);
        checkPostIcon = (ImageView) findView(R.id.checked_belmetec_post);

        contactsText = (TextView) findView(R.id.contacts);
        cabinText = (TextView) findView(R.id.cabin);

        switchCabin = (AppCompatCheckBox) findView(R.id.switch_cabin);
        switchPost = (AppCompatCheckBox) findView(R.id.switch_post);
        switchCoupon = (AppCompatCheckBox) findView(R.id.switch_coupon);

        switchInsurance = (AppCompatCheckBox) findView(R.id.switch_insurance);
        insuranceText = (TextView) findView(R.id.insurance);

        postTypeLayout = findView(R.id.post_type_layout);
        postAddressLayout = findView(R.id.post_address_layout);
        postName = (TextView) findView(R.id.post_name);
        postAddress = (TextView) findView(R.id.post_address);

        username12306 = (TextView) findView(R.id.username_12306);

        // 钱包
        cashEdit = (EditText) findView(R.id.cash);
        couponPrice = (TextView) findView(R.id.coupon_price);
        totalPrice = (TextView) findView(R.id.total_price);

        agreementCheck = (AppCompatCheckBox) findView(R.id.checkbox_agreement);
        berthText = (TextView) findView(R.id.berth);
        seatText = (TextView) findView(R.id.seat);
        selectTrainTips = (TextView) findView(R.id.select_train_tips);
        contactsIcon = (ImageView) findView(R.id.icon_contacts);

        // Each list gets a header with the route title; the header's go_back label is hidden for a
        // one-way journey.
        View head = getLayoutInflater().inflate(R.layout.header_order_city, null);
        TextView goBack = (TextView) head.findViewById(R.id.go_back);
        goFromTo = (TextView) head.findViewById(R.id.from_to);
        goList.addHeaderView(head);

        View footerAdd = getLayoutInflater().inflate(R.layout.footer_order_add_passenger, null);
        // The footer's add_layout is the view whose handler initPlanHeaders installs.
        goAddLayout = footerAdd.findViewById(R.id.add_layout);
        goList.addFooterView(footerAdd);

        // The return list gets its own header label, colour and add footer. backAddLayout stays
        // null for a one-way journey, and only the round-trip code touches it.
        if (planList.size() > 1) {
            head = getLayoutInflater().inflate(R.layout.header_order_city, null);
            backFromTo = (TextView) head.findViewById(R.id.from_to);
            TextView _back = (TextView) head.findViewById(R.id.go_back);
            _back.setText(R.string.order_detail_back);
            _back.setBackgroundColor(getResources().getColor(R.color.color_38e7a6));
            backList.addHeaderView(head);

            footerAdd = getLayoutInflater().inflate(R.layout.footer_order_add_passenger, null);
            backAddLayout = footerAdd.findViewById(R.id.add_layout);
            backList.addFooterView(footerAdd);
        } else {
            backList.setVisibility(View.GONE);
            goBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        // Listeners are attached before initOrderData, so its setChecked calls reach
        // onCheckedChanged. The dialogs are built before initPlanHeaders and initOrderData, which
        // use them.
        super.setupViews();

        findView(R.id.agreement).setOnClickListener(this);
        submitButton = (Button) findView(R.id.submit);
        submitButton.setText(R.string.query_submit_order);
        submitButton.setOnClickListener(this);

        contactsIcon.setOnClickListener(this);

        switchCabin.setOnCheckedChangeListener(this);
        switchPost.setOnCheckedChangeListener(this);
        switchCoupon.setOnCheckedChangeListener(this);
        switchInsurance.setOnCheckedChangeListener(this);

        findView(R.id.train_mode_layout).setOnClickListener(this);

        insuranceLayout.setOnClickListener(this);
        postAddressLayout.setOnClickListener(this);
        selectCabinLayout.setOnClickListener(this);
        selectBerthLayout.setOnClickListener(this);
        layout12306.setOnClickListener(this);
        layoutPost.setOnClickListener(this);
        cabinLayout.setOnClickListener(this);
        postTypeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        priceDetailList.setOnClickListener(this);
        layoutBelmetec.setOnClickListener(this);

        cashEdit.addTextChangedListener(this);

        View container = findView(R.id.container);

        priceDetailDialog = new PriceDetailDialog(this, container);
        goPassengerDialog = new PassengerDialog(this, container);
        cabinDialog = new CabinDialog(this, container);
        berthDialog = new BerthDialog(this, container);

        // 去程
        goPassengerDialog.setQueryParams(planList.get(0));
        goAdapter = new SeatAdapter(this, null);
        goAdapter.setOnSeatSelectListener(this);
        goList.setAdapter(goAdapter);
        goAdapter.updateListHeight(goList);

        // 返程
        if (planList.size() > 1) {
            backPassengerDialog = new PassengerDialog(this, container);
            backPassengerDialog.setQueryParams(planList.get(1));
            backAdapter = new SeatAdapter(this, null);
            // No seat listener is set here; the passenger handlers set it when the return list is
            // first filled.
            backList.setAdapter(backAdapter);
            backAdapter.updateListHeight(backList);
        }

        // Handlers first, then data, since initOrderData may hide views that the handlers refer
        // to.
        initPlanHeaders();
        initOrderData();

        setTitleText(R.string.at_buy_detail);
        ((TextView) rightView).setTextColor(ContextCompat.getColor(this, R.color.color_5198ff));
        showRightView();
    }

    /**
     * Makes the automatic mode choice and the restriction message happen only on the first focus
     * gain.
     */
    boolean initialFocusDone = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // performClick goes through onClick to selectBelmetecMode, as a tap would.
        if (!initialFocusDone && hasFocus) {
            initialFocusDone = true;
            if (hasTrainLeg) {
                layoutBelmetec.performClick();
            }

            showTrainReserveTip();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_PASSENGER_DETAIL) {
            if (data != null) {
                Passenger passenger = data.getParcelableExtra("detail");
                if (goAdapter.getCount() > 0) {
                    List<Passenger> list = goAdapter.passengers;
                    for (Passenger e : list) {
                        // Removes the edited passenger from the list by id and stops at once, so
                        // the loop does not go on over the changed list; both lists are checked
                        // because they can hold the same person.
                        if (e.getId().equals(passenger.getId())) {
                            list.remove(e);
                            goAdapter.notifyDataSetChanged();
                            goAdapter.updateListHeight(goList);
                            break;
                        }
                    }
                }

                if (backAdapter != null && backAdapter.getCount() > 0) {
                    List<Passenger> list = backAdapter.passengers;
                    for (Passenger e : list) {
                        if (e.getId().equals(passenger.getId())) {
                            list.remove(e);
                            backAdapter.notifyDataSetChanged();
                            backAdapter.updateListHeight(backList);
                            break;
                        }
                    }
                }
                // The dialog gets the returned passenger together with the "code" and "update"
                // extras, and -1 when an extra is absent.
                goPassengerDialog.updatePassenger(passenger,
                        data.getIntExtra("code", -1), data.getIntExtra("update", -1));

                // The price lines and the total are rebuilt from the remaining passengers.
                refreshPriceDetail();
            }
        } else if (requestCode == RequestCodes.REQUEST_PASSENGER_REFRESH) {
            goPassengerDialog.refreshPassengers();
        } else if (resultCode == RequestCodes.RESULT_CONTACTS) {
            Contacts contacts = null;
            if (data != null) {
                contacts = data.getParcelableExtra("detail");
            }
            showContacts(contacts);
        } else if (resultCode == RequestCodes.RESULT_ADDRESS) {
            // 收件人
            Address address = null;
            if (data != null) {
                address = data.getParcelableExtra("detail");
            }
            showAddress(address);
        } else if (resultCode == RequestCodes.REQUEST_DEFAULT) {
            selectTrain12306Mode();
        } else if (resultCode == RequestCodes.RESULT_SEAT) {
            // The returned plans replace planList, and the adapters take their passenger lists.
            planList = (List<QueryParams>) data.getSerializableExtra("plan");
            goAdapter.setData(planList.get(0).getPassengers());
            if (planList.size() > 1) {
                backAdapter.setData(planList.get(1).getPassengers());
            }
            refreshPriceDetail();
        } else if (resultCode == RequestCodes.RESULT_POST_TYPE) {
            // Replaces planList to pick up the new delivery remark; only the label is refreshed
            // here.
            planList = (List<QueryParams>) data.getSerializableExtra("plan");
            updatePostTypeName();
        } else if (resultCode == RequestCodes.RESULT_COUPON) {
            // 优惠券
            OpenCoupon openCoupon = (OpenCoupon) data.getSerializableExtra("detail");
            couponPrice.setTag(openCoupon);
            getQueryParams(0).setCoupon(openCoupon);
            applyCouponPrice();
            updateTotalPrice();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchCabin) {
            if (isChecked) {
                // 是否有要选座的
                String phone = "";
                for (QueryParams queryParams : planList) {
                    phone = phone + queryParams.getPhone();
                }

                // Each picker appears for the codes present; for example, a code string "MA3"
                // shows both the seat and the berth pickers.
                if (phone.contains("M") || phone.contains("O")) {
                    AnimationBuilder.with(Techniques.SlideInLeft).duration(300)
                            .interpolate(new AccelerateDecelerateInterpolator()).playOn(selectCabinLayout);
                    selectCabinLayout.setVisibility(View.VISIBLE);
                }

                if (phone.contains("A3") || phone.contains("A4")) {
                    AnimationBuilder.with(Techniques.SlideInLeft).duration(300)
                            .interpolate(new AccelerateDecelerateInterpolator()).playOn(selectBerthLayout);
                    selectBerthLayout.setVisibility(View.VISIBLE);

                }
            } else {
                selectCabinLayout.setVisibility(View.GONE);
                selectBerthLayout.setVisibility(View.GONE);
            }

            updateTotalPrice();
        } else if (buttonView == switchPost) {
            if (isChecked) {
                AnimationBuilder.with(Techniques.SlideInLeft).duration(300)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new AnimationBuilder.AnimationListener() {
                            @Override
                            public void onEnd(BaseAnimator animator) {
                                postAddressLayout.setVisibility(View.VISIBLE);
                                AnimationBuilder.with(Techniques.SlideInLeft).duration(300)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .playOn(postAddressLayout);
                            }
                        }).playOn(postTypeLayout);
                postTypeLayout.setVisibility(View.VISIBLE);

                // Restores the address kept on the label tag; it is null if none was ever chosen.
                getQueryParams(0).setAddress((Address) postAddress
                        .getTag());

                // Built only when empty. Item 1 is added with flights, 2 with insurance on, and 3
                // with train legs in post mode, then the trailing comma is dropped. For example,
                // flights with insurance in train_layout_belmetec mode give "1,2".
                String remark = getQueryParams(0).getRemark();
                if (TextUtils.isEmpty(remark)) {
                    if (hasFlightLeg) {
                        remark = remark + "1,";
                    }

                    if (switchInsurance.isChecked()) {
                        remark = remark + "2,";
                    }

                    if (hasTrainLeg
                            && getQueryParams(0).getAdultCount() == R.id.train_layout_post) {
                        remark = remark + "3,";
                    }

                    if (!TextUtils.isEmpty(remark)) {
                        remark = remark.substring(0, remark.length() - 1);
                        getQueryParams(0).setRemark(remark);
                    }
                } else {
                    // An existing remark loses item 3 outside post mode. "1,3" becomes "1,"
                    // because only the digit is replaced.
                    if (getQueryParams(0).getAdultCount() != R.id.train_layout_post
                            && remark.contains("3")) {
                        remark = remark.replace("3", "");
                        getQueryParams(0).setRemark(remark);
                    }
                }
                updatePostTypeName();
            } else {
                // The address leaves the plan, but the label tag keeps it for the next time
                // delivery is switched on.
                postTypeLayout.setVisibility(View.GONE);
                postAddressLayout.setVisibility(View.GONE);
                getQueryParams(0).setAddress((Address) null);
            }
            updateTotalPrice();
        } else if (buttonView == switchCoupon) {
            if (isChecked) {
                AnimationBuilder.with(Techniques.SlideInLeft).duration(300).playOn(couponLayout);
                couponLayout.setVisibility(View.VISIBLE);
                getQueryParams(0).setCoupon((OpenCoupon) couponPrice.getTag());
                applyCouponPrice();
                updateTotalPrice();
            } else {
                couponLayout.setVisibility(View.GONE);
                // Clearing the coupon and then calling applyFirstDiscount restores the first-order
                // discount that applyCouponPrice had zeroed.
                getQueryParams(0).setCoupon((OpenCoupon) null);
                applyFirstDiscount();
            }
        } else if (buttonView == switchInsurance) {
            OpenInsurance insurance = null;
            if (isChecked) {
                // This is null if the insurance reply has not arrived yet.
                insurance = (OpenInsurance) insuranceText.getTag();
            }

            getQueryParams(0).setInsurance(insurance);
        }
        updateTotalPrice();
    }

    @Override
    public void onClick(View v) {
        goList.requestFocus();

        // One intent, with select set to true, is shared by every sub-screen launched below.
        final Intent intent = new Intent();
        intent.putExtra("select", true);

        switch (v.getId()) {
            case R.id.submit:// 提交订单
                // 是否设置了乘机人
                if (checkPassengersSelected()) {
                    Contacts contacts = planList.get(0)
                            .getContacts();

                    if (contacts != null) {
                        // 是否需要快递地址
                        int adultCount = planList.get(0).getAdultCount();
                        // Parses as (!switchPost && mode != post) || address != null. An address
                        // is required when delivery is on or the mode is post.
                        if (!switchPost.isChecked()
                                && adultCount != R.id.train_layout_post
                                || planList.get(0).getAddress() != null) {
                            // 是否同意协议
                            if (!agreementCheck.isChecked()) {
                                showMessage(getString(R.string.tips_agreement));
                            } else {
                                // Cash is read again from the field. Outside 12306 mode a bad
                                // number stores 0, and 12306 mode always stores 0.
                                String cash = cashEdit.getText().toString();
                                if (!TextUtils.isEmpty(cash)
                                        && getQueryParams(0).getAdultCount() != R.id.train_layout_12306) {
                                    try {
                                        planList.get(0).setTotalPrice(Double
                                                .parseDouble(cash));
                                    } catch (NumberFormatException ignore) {
                                        planList.get(0).setTotalPrice(0);
                                    }
                                } else {
                                    planList.get(0).setTotalPrice(0);
                                }

                                showLoading();

                                CreateOrderReq req = new CreateOrderReq();
                                req.setAccount(getUser_2().getUsername());
                                // The trip type is the number of plans, 1 or 2.
                                req.setTripType(planList.size());
                                for (int i = 0; i < planList.size(); i++) {
                                    QueryParams plan = planList.get(i);
                                    OpenPlan openPlan = plan.getPlan();
                                    // Iterates the plan's full leg list. Legs of other modes than
                                    // 1 and 2 still become an OrderLeg, but with no passengers.
                                    List<OpenLeg> legs = plan.getPlan()
                                            .getLegs();

                                    OrderTrip orderTrip = new OrderTrip();
                                    orderTrip.setPlanId(openPlan.getPlanId());
                                    orderTrip.setSearchId(plan.getDestination());
                                    for (OpenLeg leg : legs) {
                                        OrderLeg orderLeg = new OrderLeg();
                                        orderLeg.setId(leg.getLegOrder());
                                        int legType = leg.getMode();
                                        orderLeg.setMode(leg.getMode());
                                        orderLeg.setNo(leg.getRouteId());

                                        int legMode = leg.getMode();// 机票/火车
                                        // Flights always get type 1. Trains get 1, 2 or 3 for the
                                        // 12306, post and train_layout_belmetec modes; any other
                                        // stored mode leaves the type unset.
                                        if (legType == 1) {
                                            orderLeg.setType(1);
                                        } else if (legType == 2) {
                                            switch (adultCount) {
                                                case R.id.train_layout_12306:
                                                    orderLeg.setType(1);
                                                    break;
                                                case R.id.train_layout_post:
                                                    orderLeg.setType(2);
                                                    break;
                                                case R.id.train_layout_belmetec:
                                                    orderLeg.setType(3);
                                                    break;
                                            }
                                        }

                                        if (legMode == 1
                                                || legMode == 2) {
                                            // index and index2 step through the chosen first- and
                                            // second-class seats in passenger order. Passengers
                                            // beyond the list length get no seat, and unused seats
                                            // are ignored.
                                            int index = 0;
                                            int index2 = 0;
                                            String seatNo = leg.getRouteId()
                                                    + "_"
                                                    + leg.getFromStopCode()
                                                    + "_"
                                                    + leg.getToStopCode();
                                            List<Passenger> passengers = plan
                                                    .getPassengers();

                                            List<String> list = null;
                                            List<String> list2 = null;
                                            int seatType = -1;
                                            if (i == 0) {
                                                // 去程的铺位和座位选择
                                                seatType = berthDialog.getGoBerthType();
                                                list = cabinDialog.getGoFirstClassSeats();
                                                list2 = cabinDialog.getGoSecondClassSeats();
                                            } else if (i == 1) {
                                                // 返程的铺位和座位选择
                                                seatType = berthDialog.getBackBerthType();
                                                list = cabinDialog.getBackFirstClassSeats();
                                                list2 = cabinDialog.getBackSecondClassSeats();
                                            }

                                            for (Passenger passenger : passengers) {
                                                OrderPassenger orderPassenger = new OrderPassenger();
                                                OpenSeat openSeat = passenger
                                                        .getSeat(seatNo);
                                                orderPassenger
                                                        .setId(passenger.getId());
                                                String seatCode = openSeat
                                                        .getCode();
                                                orderPassenger
                                                        .setCabin(seatCode);
                                                // Non-berth codes, or any code when no berth type
                                                // was chosen, go to seat assignment. A3 and A4 seats
                                                // with a berth choice carry the berth type instead.
                                                if (!seatCode.equals("A3")
                                                        && !seatCode.equals("A4")
                                                        || seatType == -1) {
                                                    if (seatCode.equals("M")
                                                            && list != null
                                                            && list.size() > 0) {
                                                        if (index < list.size()) {
                                                            orderPassenger
                                                                    .setSeatDis(list
                                                                            .get(index));
                                                            index += 1;
                                                        }
                                                    } else if (seatCode
                                                            .equals("O")
                                                            && list2 != null
                                                            && list2.size() > 0) {
                                                        if (index2 < list2
                                                                .size()) {
                                                            orderPassenger
                                                                    .setSeatDis(list2
                                                                            .get(index2));
                                                            index2 += 1;
                                                        }
                                                    }
                                                } else {
                                                    orderPassenger
                                                            .setSeatType(seatType);
                                                }

                                                // A passenger of any other type than "1", on a
                                                // journey with train legs outside 12306 mode, stops
                                                // the whole submit. The restriction message shows
                                                // and no request is sent.
                                                if (!passenger.getPType().equals("1")
                                                        && hasTrainLeg
                                                        && getQueryParams(0).getAdultCount() != R.id.train_layout_12306) {
                                                    showMessage(R.string.tips_train_no_reserve);
                                                    hideLoading();
                                                    return;
                                                }
                                                orderLeg.addPassenger(orderPassenger);
                                            }
                                        }

                                        orderTrip.addLegs(orderLeg);
                                    }


                                    req.addTrip(orderTrip);
                                }

                                // Only the contact id is sent.
                                OpenContacts openContacts = new OpenContacts();
                                openContacts.setId(contacts.getId());
                                req.setContacts(openContacts);

                                OpenInsurance insurance = getQueryParams(0).getInsurance();

                                // An insurance object is always sent; id and buy = 1 are set only
                                // when insurance is selected.
                                OpenInsurance _insurance = new OpenInsurance();

                                if (insurance != null) {
                                    _insurance.setId(insurance.getId());
                                    _insurance.setBuy(1);
                                }
                                req.setInsurance(_insurance);

                                // Without an address the delivery flag is 1 and an empty address
                                // object is sent. With one, the flag is 2 and the remark is sent
                                // as content.
                                OpenDelivery openDelivery = new OpenDelivery();
                                openDelivery.setFlag(1);

                                Address address = getQueryParams(0).getAddress();

                                OpenAddress openAddress = new OpenAddress();
                                if (address != null) {
                                    openDelivery.setFlag(2);
                                    openDelivery.setContent(getQueryParams(0).getRemark());
                                    openAddress.setId(address.getId());
                                }
                                req.setDelivery(openDelivery);

                                req.setAddress(openAddress);

                                // A coupon object is always sent. It carries the wallet cash as
                                // money and a first flag when the discount is positive, and a
                                // selected coupon object is changed in place.
                                OpenCoupon openCoupon = getQueryParams(0).getCoupon();
                                if (openCoupon == null) {
                                    openCoupon = new OpenCoupon();
                                }

                                openCoupon.setMoney(getQueryParams(0).getTotalPrice());
                                if (getQueryParams(0).getDiscount() > 0) {
                                    openCoupon.setFirst(true);
                                } else {
                                    openCoupon.setFirst(false);
                                }
                                req.setCoupon(openCoupon);
                                NoInfoApiClient.getInstance().send(req, this);
                            }
                        } else {
                            showMessage(getString(R.string.select_address));
                        }
                    } else {
                        showMessage(getString(R.string.select_contacts));
                    }
                }
                break;
            case R.id.train_mode_layout:
                toggleTrainPanel();
                break;
            case R.id.train_layout_12306:
                selectTrain12306Mode();
                break;
            case R.id.train_layout_belmetec:
                selectBelmetecMode();
                break;
            case R.id.train_layout_post:
                selectPostMode();
                break;
            case R.id.icon_contacts:
                // Disabled until the pulse ends and the screen is launched, so taps during the
                // animation do nothing.
                contactsIcon.setEnabled(false);
                AnimationBuilder.with(Techniques.Pulse).duration(300)
                        .withListener(new AnimationBuilder.AnimationListener() {
                            @Override
                            public void onEnd(BaseAnimator animator) {
                                intent.setClass(QueryMessageActivity.this, ContactsActivity.class);
                                intent.putExtra("detail", (Parcelable) contactsText.getTag());
                                startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                                contactsIcon.setEnabled(true);
                            }
                        }).playOn(contactsIcon);
                break;
            case R.id.cabin_layout:
                // The seat screen gets the whole plan list; a RESULT_SEAT reply carrying "plan" is
                // handled in onActivityResult.
                if (checkPassengersSelected()) {
                    intent.setClass(this, SeatDetailActivity.class);
                    intent.putExtra("plan", (Serializable) planList);
                    startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                }
                break;
            case R.id.select_cabin_layout:
                if (checkPassengersSelected()) {
                    cabinDialog.setPlans(planList);
                    cabinDialog.show();
                    // The listener is set after show and takes effect when the dialog is
                    // dismissed. On confirmation, the distinct seat strings from all four lists
                    // are comma joined into the seat label.
                    cabinDialog
                            .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    if (cabinDialog
                                            .isConfirmed()) {
                                        List<String> selectedList = cabinDialog.getGoFirstClassSeats();
                                        List<String> backSelectedList = cabinDialog.getGoSecondClassSeats();
                                        List<String> reSelectedList = cabinDialog.getBackFirstClassSeats();
                                        List<String> reBackSelectedList = cabinDialog.getBackSecondClassSeats();
                                        String seatName = "";
                                        if (selectedList != null) {
                                            for (String o : selectedList) {
                                                if (!seatName.contains(o)) {
                                                    seatName = seatName + o + ",";
                                                }
                                            }
                                        }

                                        if (backSelectedList != null) {
                                            for (String o : backSelectedList) {
                                                if (!seatName.contains(o)) {
                                                    seatName = seatName + o + ",";
                                                }
                                            }
                                        }

                                        if (reSelectedList != null) {
                                            for (String o : reSelectedList) {
                                                if (!seatName.contains(o)) {
                                                    seatName = seatName + o + ",";
                                                }
                                            }
                                        }

                                        if (reBackSelectedList != null) {
                                            for (String o : reBackSelectedList) {
                                                if (!seatName.contains(o)) {
                                                    seatName = seatName + o + ",";
                                                }
                                            }
                                        }


                                        if (seatName.length() > 0) {
                                            seatName = seatName
                                                    .substring(0, seatName.length() - 1);
                                        }

                                        seatText.setText(seatName);
                                    }
                                }
                            });
                }
                break;
            case R.id.select_berth_layout:
                if (checkPassengersSelected()) {
                    berthDialog.setPlans(planList);
                    berthDialog.show();
                    berthDialog
                            .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    if (berthDialog
                                            .isConfirmed()) {
                                        // Outbound berth text, followed by "/" and the return text
                                        // when there is one.
                                        String selected = berthDialog.getGoBerthText();
                                        String selectBack = berthDialog
                                                .getBackBerthText();
                                        if (!TextUtils.isEmpty(selectBack)) {
                                            selected = selected + "/"
                                                    + selectBack;
                                        }
                                        berthText.setText(selected);
                                    }
                                }
                            });
                }
                break;
            case R.id.insurance_layout:// 点击保险说明
                // Shows the insurance name and description once the insurance reply has set the
                // tag.
                OpenInsurance openInsurance = (OpenInsurance) insuranceText.getTag();
                if (openInsurance != null) {
                    AlertDialogParams params = new AlertDialogParams();
                    params.message = openInsurance.getRemakes();
                    params.titleVisible = true;
                    params.title = openInsurance.getName();
                    showDialog(params).setButtonCount(0x01)
                            .setButtonTexts(new String[]{getString(R.string.dialog_know)});
                }
                break;
            case R.id.post_type_layout:
                intent.setClass(this, SelectCertificationActivity.class);
                intent.putExtra("plan", (Serializable) planList);
                startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                break;
            case R.id.post_address_layout:// 地址
                intent.setClass(this, AddressActivity.class);
                intent.putExtra("detail", (Parcelable) postAddress.getTag());
                startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                break;
            case R.id.coupon_layout:
                intent.setClass(this, CouponActivity.class);
                intent.putExtra("select", true);
                startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                break;
            case R.id.agreement:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", Logger.get(UserRegisterActivity.class.getSimpleName()));
                startActivity(intent);
                break;
            case R.id.price_detail_list:
                if (checkPassengersSelected()) {
                    // 动画效果
                    AnimationBuilder.with(Techniques.SlideOutDown).duration(100)
                            .withListener(new AnimationBuilder.AnimationListener() {
                                @Override
                                public void onEnd(BaseAnimator animator) {
                                    String cash = cashEdit.getText().toString();
                                    if (!TextUtils.isEmpty(cash)
                                            && getQueryParams(0).getAdultCount() != R.id.train_layout_12306) {
                                        try {
                                            getQueryParams(0).setTotalPrice(Double
                                                    .parseDouble(cash));
                                        } catch (NumberFormatException ignore) {
                                            getQueryParams(0).setTotalPrice(0);
                                        }
                                    } else {
                                        getQueryParams(0).setTotalPrice(0);
                                    }
                                    priceDetailDialog.setPlans(planList);
                                    priceDetailDialog
                                            .setLegPriceDetails(legPriceDetails);
                                    priceDetailDialog.show();
                                }
                            }).playOn(priceDetailView);

                    // Set on each open. When the dialog closes, the bar slides back, and a submit
                    // made inside the dialog runs the full submit path through performClick.
                    priceDetailDialog
                            .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    AnimationBuilder.with(Techniques.SlideInUp).duration(200)
                                            .withListener(new AnimationBuilder.AnimationListener() {
                                                @Override
                                                public void onEnd(BaseAnimator animator) {
                                                    if (priceDetailDialog
                                                            .isSubmitClicked()) {
                                                        submitButton.performClick();
                                                    }
                                                }
                                            }).playOn(priceDetailView);
                                }
                            });
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a login done in Login12306Activity shows here. In 12306
        // mode the selected-mode tip shows the account name.
        if (TextUtils.isEmpty(Logger.get("cookie"))) {
            username12306.setText(R.string.order_detail_12306_remark);
        } else {
            String username = Logger.get("username");
            username12306.setText(username);
            if (getQueryParams(0).getAdultCount() == R.id.train_layout_12306) {
                selectTrainTips.setText(username);
            }
        }
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        // Opens a web page whose address is stored under urlKey.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("username", getString(R.string.at_buy_detail));
        intent.putExtra("url", Logger.get(urlKey));
        startActivity(intent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change to the cash field recomputes the total; the other two TextWatcher methods
        // are empty.
        updateTotalPrice();
    }
}
