/*
 * Builds and submits a refund request for chosen passengers on an order's legs. initData reads the
 * order detail from the "detail" extra, lists legs of mode 1 or 2 in a selectable TripLegAdapter,
 * and adds a footer with the contact, a reason picker, a remarks input and cancel and submit
 * buttons. On submit, the code gathers only trips and legs that have selected passengers, asks for
 * confirmation and sends the RetreatedReq. handleResponse shows the server's message, and on
 * success its button sets RESULT_REFRESH and closes the page.
 */
package com.belmetec.android.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.TripLegAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.RetreatedReq;
import com.belmetec.multway.model.SearchOrderInfoResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.RetreatedEndorseLeg;
import com.belmetec.multway.model.client.RetreatedEndorsePassenger;
import com.belmetec.multway.model.client.RetreatedEndorseTrip;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;
import com.ui.dialog.widget.AlertDialog;
import com.ui.dialog.widget.BaseDialog;
import com.ui.dialog.widget.ListDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 退票申请
 */
public class OrderRetreatedActivity extends PullToRefreshActivity implements View.OnClickListener, ListDialog.ItemClickCallback {

    private TextView reasonView;
    private EditText otherReasonInput;
    private SearchOrderInfoResp orderDetail;
    /**
     * Filled in initFooter; an option's index plus one is the applyType that is sent.
     */
    private final String[] reasonOptions = new String[3];
    /**
     * Stays 1 (the first reason) if no reason is picked; type 2 requires remarks text at submit.
     */
    private int applyType = 1;

    @Override
    public View createContentView() {
        return createPullListView();
    }

    /**
     * Must run after orderDetail is set; it shows the first contact of the order as "name(tel)".
     */
    public void initFooter() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_order_retreated_endorse, null);
        OpenContacts contacts = (OpenContacts) orderDetail.getContacts().get(0);
        ((TextView) footerView.findViewById(R.id.contacts)).setText(contacts.getName() + "(" + contacts.getTel() + ")");
        reasonView = ((TextView) footerView.findViewById(R.id.reason));
        otherReasonInput = ((EditText) footerView.findViewById(R.id.other_reason));
        reasonView.setOnClickListener(this);
        TextView cancelBtn = (TextView) footerView.findViewById(R.id.cancel);
        TextView submitBtn = (TextView) footerView.findViewById(R.id.submit);
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        reasonOptions[0] = getString(R.string.retreated1);
        reasonOptions[1] = getString(R.string.retreated2);
        reasonOptions[2] = getString(R.string.retreated3);
        getListView().addFooterView(footerView);
    }

    @Override
    public void onReasonSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, picking position 1 sets applyType 2, the type for which submit demands
        // remarks.
        reasonView.setText(reasonOptions[position]);
        applyType = position + 1;
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        // The message is shown for both success and failure. On success, an outside touch cannot
        // dismiss the dialog, so the page closes only through its button.
        final AlertDialog notify = showMessage(resp.getMsg());
        if (resp.isSuccess()) {
            notify.setCanceledOnTouchOutside(false);
            notify.setButtonListeners(new BaseDialog.DialogAction[]{
                    new BaseDialog.DialogAction() {
                        @Override
                        public void onClick() {
                            setResult(RequestCodes.RESULT_REFRESH);
                            finishPage(true);
                        }
                    }
            });
        }
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit: {

                final RetreatedReq retreatedReq = new RetreatedReq();
                retreatedReq.setAccount(getUser_2().getUsername());
                retreatedReq.setOrderId(orderDetail.getOrderCode());

                List<Trip> trips = orderDetail.getTrips();
                String otherReason = otherReasonInput.getText().toString().trim();
                AlertDialogParams params = new AlertDialogParams();
                // Reason type 2 with blank remarks stops the submit before any request is built.
                if (applyType == 2 && TextUtils.isEmpty(otherReason)) {
                    params.content = getResources().getString(R.string.tips_other_reason);
                    AlertDialog notify = (AlertDialog) showAlert(params).setButtonCount(1);
                    notify.setButtonTexts(new String[]{getString(R.string.dialog_know)});
                    return;
                }
                // Each trip becomes a RetreatedEndorseTrip with the same remarks and type. Legs
                // without a selected passenger are skipped, and trips left without legs are
                // skipped. For example, a trip whose second leg alone has one selected passenger
                // yields one trip holding one leg with one passenger.
                for (Trip trip : trips) {
                    RetreatedEndorseTrip retreatedEndorseTrip = new RetreatedEndorseTrip();
                    retreatedEndorseTrip.setId(trip.getOrderCode());
                    retreatedEndorseTrip.setApplyRemarks(otherReason);
                    retreatedEndorseTrip.setApplyType(applyType);
                    List<TripLeg> legs = trip.getLegs();
                    for (TripLeg leg : legs) {
                        RetreatedEndorseLeg retreatedEndorseLeg = new RetreatedEndorseLeg();
                        retreatedEndorseLeg.setNo(leg.getNo());
                        retreatedEndorseLeg.setMode(leg.getMode());
                        List<TripPassenger> passengers = leg.getPassengers();
                        for (TripPassenger tripPassenger : passengers) {
                            if (tripPassenger.isSelect()) {
                                RetreatedEndorsePassenger retreatedEndorsePassenger = new RetreatedEndorsePassenger();
                                retreatedEndorsePassenger.setIdNumber(tripPassenger.getIdNumber());
                                retreatedEndorseLeg.addPassenger(retreatedEndorsePassenger);
                            }
                        }
                        List<RetreatedEndorsePassenger> retreatedPassengers = retreatedEndorseLeg.getPassengers();
                        if (retreatedPassengers != null && retreatedPassengers.size() > 0)
                            retreatedEndorseTrip.addLeg(retreatedEndorseLeg);
                    }
                    List<RetreatedEndorseLeg> retreatedLegs = retreatedEndorseTrip.getLegs();
                    if (retreatedLegs != null && retreatedLegs.size() > 0)
                        retreatedReq.addTrip(retreatedEndorseTrip);
                }

                // Nothing was selected, so the user is told to pick passengers and no request is
                // sent.
                if (retreatedReq.getTrips() == null || retreatedReq.getTrips().size() == 0) {
                    params.content = getResources().getString(R.string.tips_retreated_passenger);
                    AlertDialog notify = (AlertDialog) showAlert(params).setButtonCount(1);
                    notify.setButtonTexts(new String[]{getString(R.string.dialog_know)});
                    return;
                }

                params.content = getResources().getString(R.string.order_retreated_tips);
                // Two buttons: the first, grey, only closes the dialog; the second, red, shows
                // loading and sends the request.
                showAlert(params).setButtonTextColors(new int[]{
                        android.support.v4.content.ContextCompat.getColor(this, R.color.color_999999),
                        android.support.v4.content.ContextCompat.getColor(this, R.color.red_error)
                }).setButtonListeners(new BaseDialog.DialogAction[]{
                        new BaseDialog.DialogAction() {
                            @Override
                            public void onClick() {
                                dismissAlert();
                            }
                        },
                        new BaseDialog.DialogAction() {
                            @Override
                            public void onClick() {
                                dismissAlert();
                                showLoading();
                                ApiClient.getInstance().send(retreatedReq, OrderRetreatedActivity.this);
                            }
                        }
                });
            }
            break;
            case R.id.cancel: {
                // Closes without setting a result, so the caller does not reload.
                finish();
            }
            break;
            case R.id.reason: {
                showListDialog(reasonOptions, this);
            }
            break;
        }
    }


    @Override
    public boolean isPullRefreshEnabled() {
        // No pull-to-refresh, because the data comes from the intent and not from a request.
        return false;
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
        orderDetail = (SearchOrderInfoResp) getIntent().getSerializableExtra("detail");
        List<TripLeg> tripLegs = new ArrayList<TripLeg>();
        initFooter();

        // Only legs of mode 1 or 2 are listed. When the order has more than one trip, the first
        // leg of the first trip gets the go icon and the first leg of every later trip gets the
        // back icon; for one trip, no icon is set.
        final List<Trip> trips = orderDetail.getTrips();
        int size = trips.size();
        for (int i = 0; i < size; i++) {
            Trip trip = trips.get(i);
            List<TripLeg> legs = trip.getLegs();
            for (int j = 0; j < legs.size(); j++) {
                TripLeg tripLeg = legs.get(j);
                int mode = tripLeg.getMode();
                if (mode == 1 || mode == 2) {
                    if (j == 0 && size > 1)
                        if (i == 0)
                            tripLeg.setGoOrBack(R.drawable.icon_order_detail_go);
                        else
                            tripLeg.setGoOrBack(R.drawable.icon_order_detail_back);
                    tripLegs.add(tripLeg);
                }
            }
        }
        TripLegAdapter adapter = new TripLegAdapter(this, tripLegs);
        // Selection is enabled here, and submit reads isSelect from the passengers of
        // orderDetail's trips.
        adapter.setSelectable(true);
        getListView().setAdapter(adapter);
        showContent();


    }

}
