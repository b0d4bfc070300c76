/*
 * Sets up a ticket-grab order for the first leg of the first plan passed in the "plan" intent
 * extra. initData builds a header with the train's details and a footer holding the seat,
 * spare-trip, spare-seat, contacts, insurance, coupon and grab-time controls. It then calls
 * resetForm, which starts the insurance query and the inherited first-order, coupon and contacts
 * helpers; their responses come back through handleResponse. Chosen values are shared through
 * queryParams (contacts, insurance, coupon, discount) and through view tags, which
 * updateTotalPrice, the price-detail dialog and the submit branch read back. Results from other
 * screens arrive in onActivityResult, and a successful grab response opens PayActivity with the
 * new order id.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.belmetec.android.R;
import com.belmetec.android.adapter.SeatAdapter;
import com.belmetec.android.adapter.SeatPicker;
import com.belmetec.android.dialog.GrabPackageDialog;
import com.belmetec.android.dialog.PassengerDialog;
import com.belmetec.android.dialog.PriceDetailDialog;
import com.belmetec.android.dialog.SeatDialog;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.QueryParams;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetContactsResp;
import com.belmetec.multway.model.GetInsuranceInfoReq;
import com.belmetec.multway.model.GetInsuranceInfoResp;
import com.belmetec.multway.model.GrabTrainTicketReq;
import com.belmetec.multway.model.GrabTrainTicketResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenCreateOrder;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OrderLeg;
import com.belmetec.multway.model.client.OrderPassenger;
import com.belmetec.multway.model.client.OrderTrip;
import com.belmetec.multway.model.stretch.QueryCouponResp;
import com.belmetec.multway.model.stretch.SearchIsFirstResp;
import com.belmetec.picker.TimePicker;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.work.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

/**
 * The activity is its own listener for footer clicks, the insurance and coupon switches, seat
 * selection in the passenger adapter and the grab-time picker, so most user actions end in
 * onClick, onCheckedChanged or onTimePicked.
 */
public class GrabTrainTicketActivity extends UpdateUser12306Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeatPicker.OnSeatSelectListener, TimePicker.OnTimePickListener {

    /**
     * First element of the "plan" extra list. It carries the plan and its return-seat map, and it
     * collects the chosen contacts, insurance, coupon and first-order discount that the total, the
     * dialogs and the submit request read.
     */
    private QueryParams queryParams;
    private PassengerDialog passengerDialog;
    private SeatDialog seatDialog;
    private PriceDetailDialog priceDetailDialog;
    private GrabPackageDialog grabPackageDialog;
    private ListView listView;
    private SeatAdapter passengerAdapter;
    private TextView totalPriceView;
    private View priceDetailLayout;
    private AppCompatCheckBox grabSwitch;
    private View addLayout;
    private ImageView contactsIcon;
    private TextView contactsView;
    private TextView seatView;
    private TextView spareSeatView;
    private TextView spareTripView;
    private TextView grabTimeView;
    private AppCompatCheckBox agreementCheckBox;
    private TextView insuranceView;
    private TextView firstPurseView;
    private TextView couponPriceView;
    private View firstPurseLayout;
    private View couponLayout;
    private AppCompatCheckBox insuranceSwitch;
    private AppCompatCheckBox couponSwitch;
    private TimePicker timePicker;
    /**
     * Last first-order response, kept so applyFirstPurse can restore the first-order discount when
     * the coupon switch is turned off again.
     */
    private SearchIsFirstResp searchIsFirstResult;
    /**
     * Dates that run parallel to the picker rows built in initDatePicker, so a picked group index
     * selects the matching date here.
     */
    private List<String> dateList;
    /**
     * Seats offered as spare choices: the leg's seats without the main one, later replaced by the
     * merged list built when spare trains come back.
     */
    private List<OpenSeat> seatList;
    private TextView submitView;
    /**
     * Count of passengers included in the fare, recomputed by updateTotalPrice and handed to the
     * price-detail dialog.
     */
    private int passengerCount;

    /**
     * One listener serves both the footer's add layout and the passenger dialog's buttons, split
     * by view id: R.id.ok confirms the choice, and any other id opens the dialog. addLayout is
     * assigned in addFooter and passengerDialog in initData, so this must run after both.
     */
    private void initAddLayoutListener() {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        // A null selection leaves the dialog open and the adapter untouched.
                        List<Passenger> selectedPassengers = passengerDialog.getSelectedPassengers();
                        if (selectedPassengers != null) {
                            passengerDialog.dismiss();
                            passengerAdapter.setData(selectedPassengers);
                            updateTotalPrice();
                        }
                        break;
                    default:
                        // Seeds the dialog with the passengers already in the list so they start
                        // out selected.
                        passengerDialog.setSelectedPassengers(passengerAdapter.passengers);
                        passengerDialog.setTips(R.string.tips_train_no_reserve2);
                        // Here "this" is the anonymous listener, so the dialog's button clicks
                        // return to this same onClick and reach the R.id.ok branch.
                        passengerDialog.setOnButtonClickListener(this);
                        passengerDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Keeps three copies of the contact in step: the view tag (sent to ContactsActivity as
     * "detail"), queryParams (checked before submit) and the "name(mobile)" text. A null contact
     * clears all three.
     */
    private void showContacts(Contacts contacts) {
        if (contacts == null) {
            contactsView.setTag(null);
            contactsView.setText(null);
            queryParams.setContacts((Contacts) null);
        } else {
            contactsView.setTag(contacts);
            queryParams.setContacts(contacts);
            contactsView.setText(contacts.getName() + "(" + contacts.getMobile() + ")");
        }
    }

    /**
     * Called with each insurance response. The tag keeps the offer so that switching insurance on
     * later in onCheckedChanged can pick it up even if the switch was off when the offer arrived.
     */
    private void showInsurance(OpenInsurance insurance) {
        insuranceView.setTag(insurance);
        queryParams.setInsurance(insuranceSwitch.isChecked() ? insurance : null);
        int price = insurance.getPrice();
        // Tag and query params (the latter only while the switch is on) take the insurance even
        // when its price is 0, but the text and total only change for a positive price.
        if (price > 0) {
            insuranceView.setText(getString(R.string.order_detail_insurance, price));
            updateTotalPrice();
        }
    }

    /**
     * Builds picker rows from today up to the departure day inclusive: first the "today" label,
     * then the month and day with a weekday name appended. dateList receives a formatted date for
     * each row.
     */
    private void initDatePicker(OpenLeg leg) {
        dateList = new ArrayList<>();
        List<String> weekList = new ArrayList<>();
        long start = DateFormatter.toMillis(leg.getStartTime());
        Calendar now = Calendar.getInstance();
        // Today's date is built without zero padding, so month 3 gives "3" rather than "03".
        // DateFormatter.toMillis has to accept this form.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
        long end = DateFormatter.toMillis(today);
        // one entry per day from today up to the departure day
        int span = (int) ((start - end) / (1000 * 60 * 60 * 24)) + 1;

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 周", Locale.getDefault());
        for (int i = 0; i < span; i++) {
            // A fresh Calendar at the current time for every row. It is only shifted for i > 0, so
            // row 0 and the first dateList entry are today.
            Calendar date = Calendar.getInstance();
            if (i == 0) {
                weekList.add(getString(R.string.week_today));
            } else {
                date.add(Calendar.DAY_OF_MONTH, i);
                String dateString = sdf.format(new Date(date.getTimeInMillis()));
                // Calendar.SUNDAY maps to week_day_01 and Monday to Saturday map to week_day_02
                // through week_day_07.
                switch (date.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.MONDAY:
                        dateString += getString(R.string.week_day_02);
                        break;
                    case Calendar.TUESDAY:
                        dateString += getString(R.string.week_day_03);
                        break;
                    case Calendar.WEDNESDAY:
                        dateString += getString(R.string.week_day_04);
                        break;
                    case Calendar.THURSDAY:
                        dateString += getString(R.string.week_day_05);
                        break;
                    case Calendar.FRIDAY:
                        dateString += getString(R.string.week_day_06);
                        break;
                    case Calendar.SATURDAY:
                        dateString += getString(R.string.week_day_07);
                        break;
                    case Calendar.SUNDAY:
                        dateString += getString(R.string.week_day_01);
                        break;
                }
                weekList.add(dateString);
            }
            // Added for every row, including row 0, so dateList indexes stay aligned with weekList
            // and with the group passed to onTimePicked.
            dateList.add(DateFormatter.formatDate(new Date(date.getTimeInMillis())));
        }

        timePicker = new TimePicker(this);
        timePicker.setItems(weekList);
        timePicker.setCyclic(false);
        timePicker.setOnTimePickListener(this);
    }

    /**
     * Turns the coupon switch off first, so a coupon arriving from queryCoupons is only stored as
     * a tag and is not applied until the user switches it on. The contact comes from the local
     * default if one exists; otherwise loadContacts is called, and a GetContactsResp later refills
     * the table in handleResponse.
     */
    private void resetForm() {
        couponSwitch.setChecked(false);
        couponLayout.setVisibility(View.GONE);
        queryInsurance();
        searchIsFirst();
        queryCoupons(1);
        firstPurseLayout.setVisibility(View.GONE);
        Contacts contacts = ContactsDao.getSessionDao(this).getDefault();
        if (contacts == null) {
            loadContacts();
        } else {
            showContacts(contacts);
        }
    }

    /**
     * Resets the shown insurance price to 0 before asking, so a stale price is not left visible.
     * The request uses the plan's from and to and the date parts of its start and end times, and
     * the reply reaches showInsurance through handleResponse.
     */
    private void queryInsurance() {
        insuranceView.setText(getString(R.string.order_detail_insurance, 0));
        GetInsuranceInfoReq req = new GetInsuranceInfoReq();
        req.setAccount(getUser_2().getUsername());

        OpenInsurance insurance = new OpenInsurance();
        insurance.setFrom(queryParams.getPlan().getFrom());
        insurance.setTo(queryParams.getPlan().getTo());
        String startDate = queryParams.getPlan().getStartTime();
        String endDate = queryParams.getPlan().getEndTime();
        insurance.setStartDate(DateFormatter.getDatePart(startDate));
        insurance.setEndDate(DateFormatter.getDatePart(endDate));
        req.setInsurance(insurance);

        NoInfoApiClient.getInstance().request(req, this);
    }

    /**
     * Does nothing until a first-order response has been stored. For a first order the discount is
     * set to the returned price and shown; otherwise it is set to 0 and hidden. The discount is
     * subtracted in updateTotalPrice and sets the coupon's first flag on submit.
     */
    private void applyFirstPurse() {
        if (searchIsFirstResult != null) {
            if (searchIsFirstResult.isFirst()) {
                double price = searchIsFirstResult.getPrice();
                queryParams.setDiscount(price);
                firstPurseView.setText(getString(R.string.rmb_purse, price));
                firstPurseLayout.setVisibility(View.VISIBLE);
            } else {
                queryParams.setDiscount(0);
                firstPurseLayout.setVisibility(View.GONE);
            }
            updateTotalPrice();
        }
    }

    /**
     * A coupon and the first-order discount never apply together: with a coupon the discount is
     * zeroed and its row hidden, and without one the first-order result is applied again. The
     * coupon branch does not recompute the total itself, so callers follow it with
     * updateTotalPrice.
     */
    private void applyCoupon() {
        OpenCoupon coupon = queryParams.getCoupon();
        if (coupon != null) {
            couponPriceView.setText(getString(R.string.rmb_purse, coupon.getPrice()));
            queryParams.setDiscount(0);
            firstPurseLayout.setVisibility(View.GONE);
        } else {
            applyFirstPurse();
        }
    }

    /**
     * With no passengers it returns early and leaves the previous total text and tag as they were.
     * Example: main seat 100, a checked spare at 150, and three passengers, one of type "3". That
     * gives a seat of 150 and passengerCount 2, so 2×150 + 2×20 = 340. Insurance at 30 for one
     * insured person makes 370, a discount of 10 makes 360, and a coupon of 5 makes 355.
     */
    private void updateTotalPrice() {
        double totalPrice = 0;
        List<Passenger> passengers = passengerAdapter.passengers;
        if (passengers == null || passengers.size() == 0) {
            return;
        }
        // Starts from the main seat stored as the seatView tag in addFooter, so the estimate never
        // drops below its price.
        OpenSeat seat = (OpenSeat) seatView.getTag();

        // the most expensive checked spare seat is used for the estimate
        List<OpenSeat> seats = seatDialog.getSeats();
        for (OpenSeat temp : seats) {
            if (temp.isChecked()) {
                seat = seat.getPrice() < temp.getPrice() ? temp : seat;
            }
        }

        int number = 0;
        passengerCount = 0;
        int employeeGrade = getUser_2().getGrade();
        String loginAcount = getUser_2().getIdCard();
        for (Passenger passenger : passengers) {
            String idNo = passenger.getIdNo();
            // Passengers of type "3" are excluded from the fare, the fixed charge and the
            // insurance count.
            if (!passenger.getPType().equals("3")) {
                passengerCount++;
                // When the user's grade is 1, the passenger whose id number matches the user's own
                // id card still pays the fare but is left out of the insurance number.
                if (employeeGrade == 1 && idNo.equals(loginAcount)) {
                    continue;
                }
                number++;
            }
        }
        totalPrice += passengerCount * seat.getPrice();
        // A fixed 20 per counted passenger is added on top of the seat fare.
        totalPrice += passengerCount * 20;


        OpenInsurance insurance = queryParams.getInsurance();
        if (insurance != null && insuranceSwitch.isChecked()) {
            // Writes the insured count onto the shared insurance object, so it always matches the
            // latest passenger list.
            insurance.setNumber(number);
            totalPrice += number * insurance.getPrice();
        }
        totalPrice -= queryParams.getDiscount();
        OpenCoupon coupon = queryParams.getCoupon();
        if (coupon != null) {
            totalPrice -= coupon.getPrice();
        }
        totalPriceView.setText(String.valueOf(totalPrice));
        // Keeps the seat used for the estimate so the price-detail dialog shows the same seat as
        // the total.
        totalPriceView.setTag(seat);
    }

    /**
     * With an empty list it shows an alert whose single action clears the selection and clicks the
     * add layout, which opens the passenger dialog. It returns false so the caller stops.
     */
    private boolean hasPassengers() {
        if (passengerAdapter.getCount() == 0) {
            showAlertDialog(R.string.tips_please_select_passenger)
                    .setButtonActions(new DialogAction[]{new DialogAction() {
                @Override
                public void onClick() {
                    clearSelection();
                    addLayout.performClick();
                }
            }});
            return false;
        }
        return true;
    }

    private void addHeader(OpenLeg leg) {
        View headerView = getLayoutInflater().inflate(R.layout.header_grab_train, null);
        TextView startStopView = (TextView) headerView.findViewById(R.id.start_stop);
        TextView startTimeView = (TextView) headerView.findViewById(R.id.start_time);
        TextView dateView = (TextView) headerView.findViewById(R.id.date);
        TextView noView = (TextView) headerView.findViewById(R.id.no);
        ImageView iconView = (ImageView) headerView.findViewById(R.id.no_icon);
        TextView endStopView = (TextView) headerView.findViewById(R.id.end_stop);
        TextView endTimeView = (TextView) headerView.findViewById(R.id.end_time);
        TextView dayView = (TextView) headerView.findViewById(R.id.day);
        String no = leg.getRouteId();
        noView.setText(no);
        // Route ids beginning with C, D or G get the plane_zg icon; all others get plane_zk.
        if (no.startsWith("C") || no.startsWith("D") || no.startsWith("G")) {
            iconView.setImageResource(R.drawable.plane_zg);
        } else {
            iconView.setImageResource(R.drawable.plane_zk);
        }
        String startDate = leg.getStartTime();
        String endDate = leg.getEndTime();
        String date = DateFormatter.getDatePart(startDate);
        // Shows the departure date part with its dashes turned into slashes.
        dateView.setText(date.replace("-", "/"));
        startStopView.setText(leg.getFromStop());
        endStopView.setText(leg.getToStop());
        dayView.setText(DateFormatter.getDayDiff(startDate, endDate));
        startTimeView.setText(DateFormatter.formatTime(startDate));
        endTimeView.setText(DateFormatter.formatTime(endDate));
        listView.addHeaderView(headerView);

        // The leg is kept as the list's tag, and the spare-trip click and the price-detail dialog
        // read it back.
        listView.setTag(leg);
    }

    /**
     * Looks up the leg's seats in the plan's return-seat map under the key
     * routeId_fromStopCode_toStopCode, for example "G1_AAA_BBB", and takes the main seat at the
     * leg's seat position. It also finds every footer control and wires it to this activity.
     */
    private void addFooter(OpenLeg leg) {
        View footerView = getLayoutInflater().inflate(R.layout.footer_grab_train, null);
        footerView.findViewById(R.id.agreement).setOnClickListener(this);
        addLayout = footerView.findViewById(R.id.add_layout);
        contactsIcon = (ImageView) footerView.findViewById(R.id.icon_contacts);
        contactsIcon.setOnClickListener(this);
        contactsView = (TextView) footerView.findViewById(R.id.contacts);
        seatView = (TextView) footerView.findViewById(R.id.seat);
        spareSeatView = (TextView) footerView.findViewById(R.id.spare_seat);
        spareTripView = (TextView) footerView.findViewById(R.id.spare_trip);
        grabTimeView = (TextView) footerView.findViewById(R.id.grab_time);
        couponPriceView = (TextView) footerView.findViewById(R.id.coupon_price);

        TextView gradView = (TextView) footerView.findViewById(R.id.grad_risk);
        gradView.setText(getUser_2().getGrade() == 1
                ? R.string.order_grab_height_4 : R.string.order_grab_height_2);

        String key = leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
        List<OpenSeat> seats = (List) queryParams.getReturnSeats().get(key);
        int seatIndex = leg.getSeatPosition();
        OpenSeat seat = seats.get(seatIndex);
        seatView.setText(seat.getName());
        // seatView's tag holds the main seat, and spareSeatView's tag holds the full seat list.
        // onActivityResult uses both to rebuild the spare list.
        seatView.setTag(seat);
        spareSeatView.setTag(seats);
        footerView.findViewById(R.id.insurance_layout).setOnClickListener(this);
        insuranceView = (TextView) footerView.findViewById(R.id.insurance);
        firstPurseLayout = footerView.findViewById(R.id.first_layout);
        firstPurseView = (TextView) footerView.findViewById(R.id.first);

        footerView.findViewById(R.id.agreement).setOnClickListener(this);
        footerView.findViewById(R.id.spare_seat_layout).setOnClickListener(this);
        footerView.findViewById(R.id.spare_trip_layout).setOnClickListener(this);
        footerView.findViewById(R.id.grab_package_layout).setOnClickListener(this);
        footerView.findViewById(R.id.grab_time_layout).setOnClickListener(this);
        footerView.findViewById(R.id.coupon_layout).setOnClickListener(this);
        grabSwitch = (AppCompatCheckBox) footerView.findViewById(R.id.switch_grab);
        agreementCheckBox = (AppCompatCheckBox) footerView.findViewById(R.id.checkbox_agreement);

        insuranceSwitch = (AppCompatCheckBox) footerView.findViewById(R.id.switch_insurance);
        couponSwitch = (AppCompatCheckBox) footerView.findViewById(R.id.switch_coupon);
        couponLayout = footerView.findViewById(R.id.coupon_layout);

        couponSwitch.setOnCheckedChangeListener(this);
        insuranceSwitch.setOnCheckedChangeListener(this);

        seatDialog = new SeatDialog(this);
        seatDialog.setLimit(-1);

        // A copy, so removing the main seat leaves the list in the return-seat map and in
        // spareSeatView's tag intact.
        seatList = new ArrayList<>();
        seatList.addAll(seats);

        // seatIndex is an int, so this removes by position rather than by equality.
        seatList.remove(seatIndex);
        seatDialog.setSeats(seatList);

        listView.addFooterView(footerView);
    }

    /**
     * Builds two strings from one pick. Hour 9 and minute 5 under a row label give the display
     * text "label 09:05". The tag becomes the matching dateList entry plus " 09:05:00", and submit
     * sends that tag as the close time.
     */
    @Override
    public void onTimePicked(int group, int hour, int minute, List<String> groupList) {
        String date = groupList.get(group);
        StringBuilder sb = new StringBuilder();
        sb.append(date).append(" ");
        sb.append(hour < 10 ? "0" + hour : hour).append(":");
        sb.append(minute < 10 ? "0" + minute : minute);

        String start = dateList.get(group);
        StringBuilder values = new StringBuilder();
        values.append(start).append(" ");
        values.append(hour < 10 ? "0" + hour : hour).append(":");
        values.append(minute < 10 ? "0" + minute : minute).append(":00");
        grabTimeView.setTag(values.toString());

        String hours = DateFormatter.getRemainingTime(values.toString());
        // The remaining-time text is appended only when DateFormatter returns a non-empty value.
        String times = !TextUtils.isEmpty(hours) ? sb.toString() + " " + getString(R.string.time_grab_close_hours_minute, hours) : sb.toString();
        grabTimeView.setText(times);
    }

    @Override
    public void handleResponse(BaseResp response) throws UnsupportedEncodingException, JSONException {
        // The parent handles the response first, then this method branches on its type. On
        // failure, only a grab response's non-empty message is shown.
        super.handleResponse(response);
        if (response.isSuccess()) {
            if (response instanceof GetContactsResp) {
                List<OpenContacts> openContacts = ((GetContactsResp) response).getContacts();
                // A null contact list skips the update. An empty list clears the stored contacts
                // and, with no default left, passes null to showContacts, which blanks the field.
                if (openContacts != null) {
                    List<Contacts> contactsList = new ArrayList<>();
                    for (OpenContacts openContact : openContacts) {
                        String name = openContact.getName();
                        String mobile = openContact.getTel();
                        long id = openContact.getId();
                        int flag = openContact.getFlag();
                        // Only flag 1 marks a default contact. The flag is also kept as a string
                        // on the stored contact.
                        boolean isDefault = flag == 1;
                        contactsList.add(new Contacts(id, name, mobile, isDefault, String.valueOf(flag)));
                    }
                    ContactsDao dao = ContactsDao.getSessionDao(this);
                    // Replaces the whole local table with the server list, then prefers the stored
                    // default and falls back to the first entry.
                    dao.deleteAll();
                    dao.insertInTx(contactsList);
                    Contacts defaultContacts = dao.getDefault();
                    if (defaultContacts == null && contactsList.size() > 0) {
                        defaultContacts = contactsList.get(0);
                    }
                    showContacts(defaultContacts);
                }
            } else if (response instanceof GetInsuranceInfoResp) {
                OpenInsurance insurance = ((GetInsuranceInfoResp) response).getInsurance();
                showInsurance(insurance);
            } else if (response instanceof SearchIsFirstResp) {
                searchIsFirstResult = (SearchIsFirstResp) response;
                applyFirstPurse();
            } else if (response instanceof GrabTrainTicketResp) {
                OpenCreateOrder order = ((GrabTrainTicketResp) response).getOrder();
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("Orderid", order.getId());
                startActivity(intent);
                // Finishing the activity means going back from the payment screen does not return
                // to this form.
                finish();
            } else if (response instanceof QueryCouponResp) {
                List<OpenCoupon> coupons = ((QueryCouponResp) response).getCoupons();
                // Only the first coupon in the list is used. It is always kept as the tag, but it
                // is applied only while the coupon switch is on.
                if (coupons.size() > 0) {
                    OpenCoupon coupon = coupons.get(0);
                    couponPriceView.setTag(coupon);
                    if (couponSwitch.isChecked()) {
                        queryParams.setCoupon(coupon);
                        applyCoupon();
                        updateTotalPrice();
                    }
                }
            }
        } else {
            if (response instanceof GrabTrainTicketResp) {
                String msg = response.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    showMessage(msg);
                }
            }
        }
    }

    /**
     * Called when an adapter row changes. It refreshes the list and recomputes the total.
     */
    @Override
    public void onDataChanged(View... views) {
        passengerAdapter.notifyDataSetChanged();
        updateTotalPrice();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        listView = (ListView) findView(R.id.list);
        totalPriceView = (TextView) findView(R.id.total_price);
    }

    /**
     * The order matters. addHeader and addFooter create the views that resetForm and the adapter
     * listener use, and the adapter must exist before any response calls updateTotalPrice. The
     * passenger dialog is created before initAddLayoutListener, which needs it.
     */
    @Override
    public void initData() {
        super.initData();
        priceDetailLayout = findView(R.id.price_detail);
        findViewById(R.id.price_detail_list).setOnClickListener(this);

        submitView = (TextView) findView(R.id.submit);
        submitView.setText(R.string.query_submit_grab);
        submitView.setOnClickListener(this);

        // Only the first QueryParams in the extra is used, and only the first leg of its plan.
        List<QueryParams> queryParamsList = (List<QueryParams>) getIntent().getSerializableExtra("plan");
        queryParams = queryParamsList.get(0);
        OpenPlan plan = queryParams.getPlan();

        List<OpenLeg> legs = plan.getLegs();
        OpenLeg leg = legs.get(0);
        addHeader(leg);
        addFooter(leg);

        queryParams.setPlan(plan);

        passengerAdapter = new SeatAdapter(this, null);
        passengerAdapter.setOnSeatSelectListener(this);
        listView.setAdapter(passengerAdapter);

        resetForm();

        passengerDialog = new PassengerDialog(this, listView);
        passengerDialog.setQueryParams(queryParams);

        priceDetailDialog = new PriceDetailDialog(this, listView);

        grabPackageDialog = new GrabPackageDialog(this, listView);

        initDatePicker(leg);

        initAddLayoutListener();

        setTitleText(R.string.at_grab_detail);
        ((TextView) titleView).setTextColor(ContextCompat.getColor(this, R.color.color_5198ff));
        // Shows the no-reserve tip as soon as the screen opens.
        showAlertDialog(R.string.tips_train_no_reserve2);
        loadData();
    }


    /**
     * The passenger branch is matched on requestCode. The contacts, spare-train and coupon
     * branches are matched by comparing resultCode with the request-code constants.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.passengerRequest) {
            if (data != null) {
                Passenger detailPassenger = data.getParcelableExtra("detail");
                // Removes the returned passenger from the list by id. The loop breaks right after
                // the removal, so iteration stops once the list has changed.
                if (passengerAdapter.getCount() > 0) {
                    List<Passenger> passengers = passengerAdapter.passengers;
                    for (Passenger passenger : passengers) {
                        if (passenger.getId().equals(detailPassenger.getId())) {
                            passengers.remove(passenger);
                            passengerAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The dialog receives the returned "code" and "update" extras, with -1 when either
                // is missing.
                passengerDialog.updatePassenger(detailPassenger, data.getIntExtra("code", -1), data.getIntExtra("update", -1));
                updateTotalPrice();
            }
        } else if (resultCode == RequestCodes.contactsRequest) {
            Contacts contacts = data != null ? (Contacts) data.getParcelableExtra("detail") : null;
            showContacts(contacts);
        } else if (resultCode == RequestCodes.endorseRequest) {
            List<OpenEndorse> endorses = (List<OpenEndorse>) data.getSerializableExtra("detail");

            // merge the seats of the chosen spare trains with the current ones, drop duplicates
            String no = "";
            seatList = new ArrayList<>();
            for (OpenEndorse endorse : endorses) {
                // Train numbers are joined with full-width commas. The trailing comma is cut
                // below, so "G1，G3，" becomes "G1，G3".
                no += endorse.getTrainNo() + "，";
                List<OpenSeat> temp = endorse.getSeats();
                seatList.addAll(temp);
            }


            // The leg's own seat list, stored as the tag in addFooter.
            List<OpenSeat> temp = (List<OpenSeat>) spareSeatView.getTag();

            seatList.addAll(temp);
            // Removes the main seat by equality, since getTag returns an Object and the Object
            // overload is chosen.
            seatList.remove(seatView.getTag());

            Collections.sort(seatList, new Comparator<OpenSeat>() {
                @Override
                public int compare(OpenSeat before, OpenSeat after) {
                    return Double.compare(after.getPrice(), before.getPrice());
                }
            });

            // Duplicates are dropped according to OpenSeat's equals and hashCode. The HashSet
            // discards the price order just applied, so the list is sorted again, this time by
            // code in descending order.
            Set<OpenSeat> noRepetition = new HashSet<>();
            noRepetition.addAll(seatList);

            seatList = new ArrayList<>();
            seatList.addAll(noRepetition);

            Collections.sort(seatList, new Comparator<OpenSeat>() {
                @Override
                public int compare(OpenSeat before, OpenSeat after) {
                    return after.getCode().compareTo(before.getCode());
                }
            });

            if (no.length() > 0) {
                no = no.substring(0, no.length() - 1);
            }
            spareTripView.setText(no);

            // Re-checks every seat whose name appears in the current spare-seat text. When that
            // text is empty, the checked flags stay as the seats arrived.
            String spareSeatNames = spareSeatView.getText().toString();
            if (!TextUtils.isEmpty(spareSeatNames)) {
                for (OpenSeat seat : seatList) {
                    if (spareSeatNames.contains(seat.getName())) {
                        seat.setChecked(true);
                    } else {
                        seat.setChecked(false);
                    }
                }
            }

            // A new dialog is built around the merged list. The spare-seat click sets its dismiss
            // listener again each time it opens.
            seatDialog = new SeatDialog(this);
            seatDialog.setLimit(-1);
            seatDialog.setSeats(seatList);
        } else if (resultCode == RequestCodes.couponRequest) {
            // The chosen coupon becomes both the tag and the active coupon, which clears the
            // first-order discount through applyCoupon.
            OpenCoupon coupon = (OpenCoupon) data.getSerializableExtra("detail");
            couponPriceView.setTag(coupon);
            queryParams.setCoupon(coupon);
            applyCoupon();
            updateTotalPrice();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Insurance on takes the offer kept in the insurance view's tag, and insurance off clears
        // it. Both cases recompute the total.
        if (buttonView == insuranceSwitch) {
            queryParams.setInsurance(isChecked ? (OpenInsurance) insuranceView.getTag() : null);
            updateTotalPrice();
        } else if (buttonView == couponSwitch) {
            if (isChecked) {
                AnimationBuilder.with(Techniques.SlideInLeft)
                        .duration(300L)
                        .playOn(couponLayout);
                couponLayout.setVisibility(View.VISIBLE);
                // The tag may still be null if no coupon arrived, and then applyCoupon falls back
                // to the first-order discount.
                queryParams.setCoupon((OpenCoupon) couponPriceView.getTag());
                applyCoupon();
                updateTotalPrice();
            } else {
                couponLayout.setVisibility(View.GONE);
                queryParams.setCoupon((OpenCoupon) (null));
                applyFirstPurse();
                updateTotalPrice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every screen launched from here receives this intent with "select" set to true.
        Intent intent = new Intent();
        intent.putExtra("select", true);
        switch (v.getId()) {
            case R.id.grab_time_layout:
                timePicker.show();
                break;
            case R.id.agreement:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", Logger.encode(UserRegisterActivity.class.getSimpleName()));
                startActivity(intent);
                break;
            case R.id.insurance_layout:
                // Shows the insurance's name and notes in a one-button dialog, and only once an
                // offer has arrived.
                OpenInsurance insurance = (OpenInsurance) insuranceView.getTag();
                if (insurance != null) {
                    AlertDialogParams dialogParams = new AlertDialogParams();
                    dialogParams.message = insurance.getRemakes();
                    dialogParams.cancelable = true;
                    dialogParams.title = insurance.getName();
                    createAlertDialog(dialogParams).setButtonCount(1)
                            .setButtonTexts(new String[]{getString(R.string.dialog_know)});
                }
                break;
            case R.id.coupon_layout:
                intent.setClass(this, CouponActivity.class);
                intent.putExtra("select", true);
                startActivityForResult(intent, RequestCodes.selectRequest);
                break;
            case R.id.spare_seat_layout:
                seatDialog.show();
                // After the dialog closes with a selection, the spare-seat text, the grabSwitch
                // tag and the total are updated. Closing without a selection changes nothing.
                seatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (seatDialog.hasSelection()) {
                            spareSeatView.setText(seatDialog.getSelectedNames());
                            grabSwitch.setTag(seatDialog.getSelectedSeats());
                            updateTotalPrice();
                        }
                    }
                });
                break;
            case R.id.spare_trip_layout:
                intent.setClass(this, GrabTrainNumberActivity.class);
                OpenLeg leg = (OpenLeg) listView.getTag();
                intent.putExtra("from", leg.getFromStopCode());
                intent.putExtra("to", leg.getToStopCode());
                intent.putExtra("fromCity", leg.getFrom());
                intent.putExtra("toCity", leg.getTo());
                intent.putExtra("date", DateFormatter.getDatePart(leg.getStartTime()));
                // Passes the currently shown spare-train numbers as "code" along with the leg's
                // stops, cities, date and train id.
                intent.putExtra("code", spareTripView.getText().toString());
                intent.putExtra("train", leg.getRouteId());
                startActivityForResult(intent, RequestCodes.selectRequest);
                break;
            case R.id.grab_package_layout:
                grabPackageDialog.show();
                break;
            case R.id.icon_contacts:
                // The icon stays disabled while the pulse plays, so repeated taps cannot start
                // ContactsActivity twice. It is enabled again after the launch.
                contactsIcon.setEnabled(false);
                AnimationBuilder.with(Techniques.Pulse)
                        .duration(300L)
                        .withListener(new AnimationBuilder.AnimationListener() {
                            @Override
                            public void onAnimationEnd(com.anim.core.Animator animation) {
                                intent.setClass(GrabTrainTicketActivity.this, ContactsActivity.class);
                                intent.putExtra("detail", (Parcelable) contactsView.getTag());
                                startActivityForResult(intent, RequestCodes.selectRequest);
                                contactsIcon.setEnabled(true);
                            }
                        })
                        .playOn(contactsIcon);
                break;
            case R.id.submit:
                // Checks run in order: passengers, contacts, grab time, then agreement. The first
                // failure shows a message and stops. A missing grab time reopens the picker once
                // that message is dismissed.
                if (hasPassengers()) {
                    Contacts contacts = queryParams.getContacts();
                    if (contacts == null) {
                        showMessage(getString(R.string.select_contacts));
                        return;
                    }
                    String grabTimes = (String) grabTimeView.getTag();
                    if (grabTimes == null) {
                        showMessage(getString(R.string.select_grab_time))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        timePicker.show();
                                    }
                                });
                        return;
                    }
                    if (!agreementCheckBox.isChecked()) {
                        showMessage(getString(R.string.tips_agreement));
                        return;
                    }

                    showProgress();

                    OpenSeat seat = (OpenSeat) seatView.getTag();
                    // The grab switch state is sent as 1 or 0 in each passenger's other field.
                    int pic = grabSwitch.isChecked() ? 1 : 0;

                    GrabTrainTicketReq req = new GrabTrainTicketReq();
                    req.setAccount(getUser_2().getUsername());

                    OpenPlan plan = queryParams.getPlan();
                    List<OpenLeg> legs = queryParams.getPlan().getLegs();
                    OrderTrip trip = new OrderTrip();
                    trip.setPlanId(plan.getPlanId());
                    trip.setSearchId(queryParams.getDestination());

                    OpenLeg oldLeg = legs.get(0);
                    OrderLeg newLeg = new OrderLeg();
                    newLeg.setId(oldLeg.getLegOrder());
                    newLeg.setMode(oldLeg.getMode());
                    newLeg.setNo(oldLeg.getRouteId());
                    newLeg.setType(4);
                    // Spare trains are sent with "|" in place of the full-width comma, so "G1，G3"
                    // becomes "G1|G3".
                    String code = spareTripView.getText().toString().replace("，", "|");
                    newLeg.setBackNo(code);
                    String spareSeat = (String) grabSwitch.getTag();
                    // A spare seat is sent only when the grabSwitch tag holds a non-empty string.
                    if (!TextUtils.isEmpty(spareSeat)) {
                        newLeg.setBackSeat(spareSeat);
                    }
                    newLeg.setCloseTime(grabTimes);

                    List<Passenger> passengerList = passengerAdapter.passengers;
                    for (Passenger passenger : passengerList) {
                        OrderPassenger orderPassenger = new OrderPassenger();
                        orderPassenger.setId(passenger.getId());
                        // Every passenger is booked with the main seat's code.
                        orderPassenger.setCabin(seat.getCode());
                        orderPassenger.setOther(pic);
                        newLeg.addPassenger(orderPassenger);
                    }
                    trip.addLegs(newLeg);
                    req.addTrip(trip);

                    OpenContacts openContacts = new OpenContacts();
                    openContacts.setId(contacts.getId());
                    req.setContacts(openContacts);

                    OpenInsurance newInsurance = queryParams.getInsurance();
                    // An insurance object is always sent; its id and buy flag are filled in only
                    // when insurance is chosen.
                    OpenInsurance buyInsurance = new OpenInsurance();
                    if (newInsurance != null) {
                        buyInsurance.setId(newInsurance.getId());
                        buyInsurance.setBuy(1);
                    }
                    req.setInsurance(buyInsurance);
                    OpenCoupon coupon = queryParams.getCoupon();
                    if (coupon == null) {
                        coupon = new OpenCoupon();
                    }
                    // A coupon object is always sent. Its first flag is true exactly when a
                    // first-order discount is in effect.
                    if (queryParams.getDiscount() > 0) {
                        coupon.setFirst(true);
                    } else {
                        coupon.setFirst(false);
                    }
                    req.setCoupon(coupon);
                    NoInfoApiClient.getInstance().request(req, this);
                }
                break;
            case R.id.price_detail_list:
                // Fills the dialog with the leg, the params, the estimated seat, the passenger
                // count and the total text. It shows the dialog after the price bar slides out.
                // When the dialog closes, the bar slides back, and if the dialog's submit was
                // pressed it clicks submit, which runs every check again.
                if (hasPassengers()) {
                    priceDetailDialog.setLeg((OpenLeg) listView.getTag());
                    priceDetailDialog.setQueryParams(queryParams);
                    priceDetailDialog.setSeat((OpenSeat) totalPriceView.getTag());
                    priceDetailDialog.setPassengerCount(passengerCount);
                    priceDetailDialog.setTotalPrice(totalPriceView.getText());
                    AnimationBuilder.with(Techniques.SlideOutDown)
                            .duration(100L)
                            .withListener(new AnimationBuilder.AnimationListener() {
                                @Override
                                public void onAnimationEnd(com.anim.core.Animator animation) {
                                    priceDetailDialog.show();
                                }
                            })
                            .playOn(priceDetailLayout);
                    priceDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AnimationBuilder.with(Techniques.SlideInUp)
                                    .duration(200L)
                                    .withListener(new AnimationBuilder.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(com.anim.core.Animator animation) {
                                            if (priceDetailDialog.isSubmitClicked()) {
                                                submitView.performClick();
                                            }
                                        }
                                    })
                                    .playOn(priceDetailLayout);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens WebActivity with the title string as "username" and the encoded inherited userName as
     * "url".
     */
    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("username", getString(R.string.at_grab_detail));
        intent.putExtra("url", Logger.encode(userName));
        startActivity(intent);
    }
}
