/*
 * Shows the chosen legs beside the legs they replace, together with the contact and reason, and
 * after a confirmation submits an endorsement request. initData reads the order, the "from" legs
 * (kept as originalLegs) and the "to" legs (listed by PassengerAdapter) from the intent, then
 * builds the footer. Confirming walks the order's trips and legs, pairs each leg that has selected
 * passengers with the next entry of originalLegs, and sends the resulting EndorseOrderReq through
 * ApiClient. handleResponse shows the server's message and, on success, returns RESULT_ENDORSED.
 */
package com.belmetec.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ui.dialog.widget.AlertDialog;
import com.ui.dialog.widget.action.DialogAction;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerAdapter;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.EndorseOrderReq;
import com.belmetec.multway.model.SearchOrderInfoResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.RetreatedEndorseLeg;
import com.belmetec.multway.model.client.RetreatedEndorsePassenger;
import com.belmetec.multway.model.client.RetreatedEndorseTrip;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;
import com.work.util.DensityUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class OrderEndorseComparisonActivity extends PullToRefreshActivity implements OnClickListener {

    private SearchOrderInfoResp orderInfo;
    /**
     * Read in order during submission; each request leg takes its old number from the entry paired
     * with it.
     */
    private List<TripLeg> originalLegs;

    public void addEndorseFooter() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_endorse_comparison, null);

        OpenContacts contact = (OpenContacts) orderInfo.getContacts().get(0);
        ((TextView) footerView.findViewById(R.id.contacts)).setText(contact.getName() + "(" + contact.getTel() + ")");

        TextView label4 = (TextView) footerView.findViewById(R.id.reason);
        // The reason type, from 1 to 3, set by the previous screen; a missing value gives 0, which
        // falls through to the first reason just like type 1.
        int type = getIntent().getIntExtra("type", 0);

        int reason = R.string.change1;
        if (type == 2) {
            reason = R.string.change2;
        } else if (type == 3) {
            reason = R.string.change3;
        }
        label4.setText(reason);

        ((TextView) footerView.findViewById(R.id.other_reason)).setText(getIntent().getStringExtra("content"));

        // Both buttons are handled in onClick: cancel simply finishes, and submit asks for
        // confirmation first.
        footerView.findViewById(R.id.cancel).setOnClickListener(this);
        footerView.findViewById(R.id.submit).setOnClickListener(this);

        getListView().addFooterView(footerView);

    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        // The server message is shown whether or not the request succeeded, with one button; only
        // success gives it an action.
        AlertDialog dialog = showMessage(resp.getMsg());
        if (resp.isSuccess()) {
            // On success the dialog cannot be dismissed by an outside tap, so the only way on is
            // its button, which sets RESULT_ENDORSED for the previous screen to pass on.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonActions(new DialogAction[] {new DialogAction() {

                @Override
                public void onAction() {
                    setResult(RequestCodes.RESULT_ENDORSED);
                    close(true);

                }
            }});
        }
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
    public void initViews() {
        super.initViews();
        getListView().setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_color)));
        getListView().setDividerHeight(DensityUtil.dpToPx(this, 1.0F));
        getRefreshView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initData() {
        super.initData();

        // Must be read before addEndorseFooter, which uses its contacts.
        orderInfo = (SearchOrderInfoResp) getIntent().getSerializableExtra("detail");

        addEndorseFooter();

        // The keys mirror the caller: "from" holds the legs whose numbers are sent as old numbers,
        // and "to" holds the edited legs shown in the list.
        originalLegs = (List<TripLeg>) getIntent().getSerializableExtra("from");
        List<TripLeg> deployLegs = (List<TripLeg>) getIntent().getSerializableExtra("to");

        PassengerAdapter adapter = new PassengerAdapter(this, deployLegs);

        adapter.setOriginLegs(originalLegs);

        getListView().setAdapter(adapter);

        onLoadComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.submit:
                AlertDialogParams params = new AlertDialogParams();
                params.message = getString(R.string.order_endorse_tips);
                // The first, grey button only dismisses; the second, red button builds and sends
                // the request.
                showAlert(params).setButtonColors(new int[] {ContextCompat.getColor(this, R.color.color_999999),
                        ContextCompat.getColor(this, R.color.red_error)}).setButtonActions(new DialogAction[] {new DialogAction() {

                    @Override
                    public void onAction() {
                        dismissAlert();
                    }
                }, new DialogAction() {

                    @Override
                    public void onAction() {
                        dismissAlert();
                        showLoading();
                        EndorseOrderReq request = new EndorseOrderReq();
                        request.setAccount(getUser_2().getUsername());
                        request.setOrderId(orderInfo.getOrderCode());

                        List<RetreatedEndorseLeg> dchLegs;
                        List<RetreatedEndorsePassenger> deployPassengers;
                        List<Trip> trips = orderInfo.getTrips();

                        // Defaults to -1 here, while the footer uses 0 for the same extra.
                        int type = getIntent().getIntExtra("type", -1);
                        String content = getIntent().getStringExtra("content");

                        int tripSize = trips.size();
                        // index into originalLegs, advanced for each leg that has selected passengers
                        int pos = 0;
                        for (int i = 0; i < tripSize; i++) {

                            RetreatedEndorseTrip dchTrip = new RetreatedEndorseTrip();
                            Trip trip = trips.get(i);
                            dchTrip.setId(trip.getOrderCode());
                            List<TripLeg> legs = trip.getLegs();

                            int legSize = legs.size();
                            for (int j = 0; j < legSize; j++) {
                                // Once every original leg has been paired, the remaining legs of
                                // this trip are skipped, and the same check ends the loop at once
                                // for every later trip.
                                if (pos >= originalLegs.size()) {
                                    break;
                                }
                                // Walks every leg of the order, and legs without selected
                                // passengers do not use up an original leg. For example, with two
                                // original legs, trip 0 legs A (selected) and B (none), and trip 1
                                // leg C (selected), A pairs with originalLegs[0], B is dropped
                                // with pos staying 1, and C pairs with originalLegs[1].
                                TripLeg leg = legs.get(j);
                                TripLeg orignLeg = originalLegs.get(pos);
                                RetreatedEndorseLeg dchLeg = new RetreatedEndorseLeg();
                                // New values come from the order's leg; only the old number comes
                                // from the paired original leg.
                                dchLeg.setNo(leg.getNo());
                                dchLeg.setOldNo(orignLeg.getNo());
                                dchLeg.setApplyRemarks(content);
                                dchLeg.setApplyType(type);
                                dchLeg.setFromCode(leg.getFromCode());
                                dchLeg.setToCode(leg.getToCode());
                                dchLeg.setFromDate(DateFormatter.formatDate(leg.getFromTime()));
                                dchLeg.setMode(leg.getMode());

                                // Selection flags are read from the order's own passengers carried
                                // in the "detail" extra, and only the ID number and cabin code are
                                // sent.
                                for (TripPassenger passenger : leg.getPassengers()) {
                                    if (passenger.isSelect()) {
                                        RetreatedEndorsePassenger dchPassenger = new RetreatedEndorsePassenger();
                                        dchPassenger.setIdNumber(passenger.getIdNumber());
                                        dchPassenger.setCabinCode(passenger.getCabinCode());
                                        dchLeg.addPassenger(dchPassenger);
                                    }
                                }
                                deployPassengers = dchLeg.getPassengers();
                                if (deployPassengers != null && deployPassengers.size() > 0) {
                                    dchTrip.addLeg(dchLeg);
                                    pos++;
                                }
                            }

                            // A trip in which no leg had selected passengers is left out of the
                            // request.
                            dchLegs = dchTrip.getLegs();
                            if (dchLegs != null && dchLegs.size() > 0) {
                                request.addTrip(dchTrip);
                            }
                        }

                        // This activity is the callback, so the reply reaches handleResponse.
                        ApiClient.getInstance().send(request, OrderEndorseComparisonActivity.this);
                    }
                }});
                break;
        }
    }
}
