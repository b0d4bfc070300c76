/*
 * Lets the user pick which flight and train legs of an order to change, choose a new date and then
 * a new seat for each, and give a reason before going on to a comparison screen. initData reads
 * the order and the pre-selected legs from the launching intent, builds the footer, and fills a
 * checkable TripLegAdapter with the order's flight and train legs. Date and seat choices come back
 * through onActivityResult: a date result opens EndorseStopListActivity, and a seat result writes
 * the new schedule and prices into the leg and enables submit. Submit pairs each leg that has
 * selected passengers with selectedLegs by index and opens OrderEndorseComparisonActivity, whose
 * success result also closes this screen.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.dialog.widget.AlertDialog;
import com.ui.dialog.widget.callback.ItemClickCallback;
import com.belmetec.android.R;
import com.belmetec.android.adapter.TripLegAdapter;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.multway.model.SearchOrderInfoResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;
import com.work.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OrderEndorseActivity extends PullToRefreshActivity implements OnClickListener, ItemClickCallback {
    private SearchOrderInfoResp orderInfo;
    private TextView submitView;
    private TextView reasonView;
    private EditText otherReasonInput;
    /**
     * The three reason labels shown in the picker; the label at index n corresponds to endorseType
     * n + 1.
     */
    private final String[] reasonOptions = new String[3];

    /**
     * Replaced in initData by the "select" extra; onClick reads it by the same index as the
     * adapter's legs, so the two lists must line up position for position.
     */
    private List<TripLeg> selectedLegs = new ArrayList<TripLeg>();

    /**
     * Ranges from 1 to 3 as set in onItemClick; it starts at 1 to match the first option, which is
     * shown by default; type 2 requires text in otherReasonInput before submit.
     */
    private int endorseType = 1;
    private TripLegAdapter legAdapter;

    public void addEndorseFooter() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_order_retreated_endorse, null);

        // Assumes the order has at least one contact; only the first one is shown.
        OpenContacts contact = (OpenContacts) orderInfo.getContacts().get(0);
        ((TextView) footerView.findViewById(R.id.contacts)).setText(contact.getName() + "(" + contact.getTel() + ")");

        reasonView = (TextView) footerView.findViewById(R.id.reason);
        otherReasonInput = (EditText) footerView.findViewById(R.id.other_reason);

        reasonView.setOnClickListener(this);
        ((TextView) footerView.findViewById(R.id.label4)).setText(R.string.order_endorse);
        ((TextView) footerView.findViewById(R.id.label3)).setText(R.string.endorse_type);

        // The cancel button is hidden here, so the footer offers only submit.
        footerView.findViewById(R.id.cancel).setVisibility(View.GONE);

        submitView = (TextView) footerView.findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        submitView.setText(R.string.next);

        // Stays disabled until a seat result arrives in onActivityResult, so at least one leg has
        // a new seat before moving on.
        submitView.setEnabled(false);
        reasonOptions[0] = getString(R.string.change1);
        reasonOptions[1] = getString(R.string.change2);
        reasonOptions[2] = getString(R.string.change3);
        reasonView.setText(reasonOptions[0]);

        getListView().addFooterView(footerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the dialog row, from 0 to 2; for example, tapping the second row shows
        // reasonOptions[1] and sets endorseType to 2.
        reasonView.setText(reasonOptions[position]);
        endorseType = position + 1;
    }

    @Override
    public void initViews() {
        super.initViews();
        getListView().setDividerHeight(0);
        getRefreshView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initData() {
        super.initData();
        // The "select" legs are read by the same index as the adapter legs built below.
        selectedLegs = (List<TripLeg>) getIntent().getSerializableExtra("select");
        orderInfo = (SearchOrderInfoResp) getIntent().getSerializableExtra("detail");
        List<TripLeg> orignLegs = new LinkedList<TripLeg>();

        // Runs after orderInfo is set because the footer reads its contacts, and before setAdapter
        // so the footer is attached to the list first.
        addEndorseFooter();

        List<Trip> trips = orderInfo.getTrips();
        int size = trips.size();
        for (int i = 0; i < size; i++) {
            List<TripLeg> legs = trips.get(i).getLegs();

            for (int j = 0; j < legs.size(); j++) {
                TripLeg leg = legs.get(j);
                int mode = leg.getMode();
                // 1: flight, 2: train
                if (mode == 1 || mode == 2) {
                    // Only when there is more than one trip does the first leg of each trip get a
                    // marker: trip 0 is outbound and every later trip is a return. For example,
                    // with two trips of two and one legs, trip 0 leg 0 gets the go icon, trip 1
                    // leg 0 gets the back icon, and trip 0 leg 1 gets none; a first leg of another
                    // mode gets no marker.
                    if (j == 0 && size > 1) {
                        if (i == 0) {
                            leg.setGoOrBack(R.drawable.icon_order_detail_go);
                        } else {
                            leg.setGoOrBack(R.drawable.icon_order_detail_back);
                        }
                    }
                    orignLegs.add(leg);
                }
            }
        }
        legAdapter = new TripLegAdapter(this, orignLegs);
        legAdapter.setEditable(true);
        legAdapter.setCheckable(true);
        getListView().setAdapter(legAdapter);

        onLoadComplete();
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public View getContentView() {
        return createPullListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code, not request code, and three of them are handled.
        if (resultCode == RequestCodes.RESULT_DATE) {
            // "id" is the adapter position of the leg being changed; it is passed on to the next
            // screen so that a later seat result can be applied to the same leg.
            int position = data.getIntExtra("id", -1);
            TripLeg leg = (TripLeg) legAdapter.getLegAt(position);
            Calendar calendar = (Calendar) data.getSerializableExtra("from");
            String dateStr = DateFormatter.formatDate(new Date(calendar.getTimeInMillis()));
            leg.setEndorseDate(dateStr);
            legAdapter.notifyDataSetChanged();

            Intent intent = new Intent(this, EndorseStopListActivity.class);
            intent.putExtra("id", position);
            intent.putExtra("from", leg.getFromCode());
            intent.putExtra("to", leg.getToCode());
            intent.putExtra("date", dateStr);
            intent.putExtra("fromCity", leg.getFromCity());
            intent.putExtra("toCity", leg.getToCity());
            // The leg number is sent under "train" for both modes; flights also send the airline
            // code.
            intent.putExtra("train", leg.getNo());

            if (leg.getMode() == 1) {
                intent.putExtra("code", leg.getAirCode());
            }
            startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
        } else if (resultCode == RequestCodes.RESULT_SEAT) {
            OpenEndorse plan = (OpenEndorse) data.getSerializableExtra("plan");
            OpenSeat seat = (OpenSeat) data.getSerializableExtra("detail");
            int position = data.getIntExtra("id", -1);
            TripLeg leg = (TripLeg) legAdapter.getLegAt(position);

            int mode = leg.getMode();
            // Flights copy the airline, company and terminals, while trains copy only the train
            // number; times and station names are copied for both modes.
            if (mode == 1) {
                leg.setNo(plan.getAirline());
                leg.setAirName(plan.getAircompanyName());
                leg.setAirCode(plan.getAircompany());
                leg.setFromTerm(plan.getFromTerm());
                leg.setToTerm(plan.getToTerm());
            } else if (mode == 2) {
                leg.setNo(plan.getTrainNo());
            }
            leg.setFromTime(TimeUtils.parse(plan.getDepartTime()));
            leg.setToTime(TimeUtils.parse(plan.getArriveTime()));
            leg.setFrom(plan.getFromName());
            leg.setTo(plan.getToName());
            List<TripPassenger> passengers = leg.getPassengers();
            // Every passenger first gets the seat's base price; on flights, passenger type 2 then
            // takes the child price and type 3 the infant price. For example, a type 3 passenger
            // on a flight ends with getPriceINF(), while on a train every passenger keeps
            // getPrice().
            for (TripPassenger passenger : passengers) {
                passenger.setPrice(seat.getPrice());
                if (mode == 1) {
                    if (String.valueOf(passenger.getPType()).equals("2")) {
                        passenger.setPrice(seat.getPriceCHD());
                    } else if (String.valueOf(passenger.getPType()).equals("3")) {
                        passenger.setPrice(seat.getPriceINF());
                    }
                }
                passenger.setCabinName(seat.getName());
                passenger.setCabinCode(seat.getCode());
            }
            legAdapter.notifyDataSetChanged();
            submitView.setEnabled(true);
        } else if (resultCode == RequestCodes.RESULT_ENDORSED) {
            setResult(RequestCodes.RESULT_ENDORSED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reason:
                showReasonDialog(reasonOptions, this);
                break;
            case R.id.submit:
                // At least one passenger must be selected in the adapter before going on.
                boolean flag = legAdapter.getSelectedItems().size() > 0;
                AlertDialogParams params = new AlertDialogParams();
                if (!flag) {
                    params.message = getResources().getString(R.string.tips_endorse_passenger);
                    AlertDialog dialog = showAlert(params);
                    ((AlertDialog) dialog.setButtonCount(1)).setButtonTexts(new String[] {getString(R.string.dialog_know)});
                    return;
                }

                String otherReason = otherReasonInput.getText().toString().trim();
                // Type 2, the second reason option, requires free text.
                if (endorseType == 2 && TextUtils.isEmpty(otherReason)) {
                    params.message = getResources().getString(R.string.tips_other_reason);
                    AlertDialog dialog = showAlert(params);
                    ((AlertDialog) dialog.setButtonCount(1)).setButtonTexts(new String[] {getString(R.string.dialog_know)});
                    return;
                }

                List<TripLeg> orignLegs = new ArrayList<TripLeg>();
                List<TripPassenger> passengers;
                List<TripLeg> deployLegs = new ArrayList<TripLeg>();

                List<TripLeg> deleiLegs = legAdapter.legs;
                // Pairs by index, and a leg counts once if any of its passengers is selected. For
                // example, with three adapter legs and selections in legs 0 and 2, deployLegs
                // holds selectedLegs[0] and selectedLegs[2], and orignLegs holds adapter legs 0
                // and 2.
                for (int i = 0; i < deleiLegs.size(); i++) {
                    TripLeg leg = deleiLegs.get(i);
                    passengers = leg.getPassengers();
                    for (TripPassenger passenger : passengers) {
                        if (passenger.isSelect()) {
                            deployLegs.add(selectedLegs.get(i));
                            orignLegs.add(leg);
                            break;
                        }
                    }
                }

                Intent intent = new Intent(this, OrderEndorseComparisonActivity.class);
                intent.putExtra("detail", orderInfo);
                // Entries of selectedLegs go under "from" and the edited adapter legs under "to";
                // the comparison screen reads them with this same mapping.
                intent.putExtra("from", (Serializable) deployLegs);
                intent.putExtra("to", (Serializable) orignLegs);
                intent.putExtra("type", endorseType);
                intent.putExtra("content", otherReason);
                // A RESULT_ENDORSED coming back from this screen is handled in onActivityResult.
                startActivityForResult(intent, RequestCodes.REQUEST_DEFAULT);
                break;
        }
    }

}
