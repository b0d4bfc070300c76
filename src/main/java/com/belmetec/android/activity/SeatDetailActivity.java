/*
 * Shows the seats of one or more trip plans as an expandable list with one group per leg. initData
 * flattens the legs of every plan passed under "plan" into one list, in plan order. When there is
 * more than one plan, it tags the first leg of each plan as outbound or return, and it gives the
 * adapter both the legs and the plans. On back, the adapter's plans go back to the caller with
 * result code SEAT_DETAIL.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.adapter.SeatExpandableAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.multway.model.client.OpenLeg;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SeatDetailActivity extends LoginTipsActivity {

    private PinnedHeaderExpandableListView expandableList;

    private SeatExpandableAdapter          seatAdapter;

    @Override
    public void initView() {
        super.initView();
        expandableList = (PinnedHeaderExpandableListView) findView(R.id.list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        List<QueryParams> plans = (List<QueryParams>) intent.getSerializableExtra("plan");
        expandableList.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        List<OpenLeg> legList = new LinkedList<OpenLeg>();
        int size = plans.size();
        for (int index = 0; index < size; index++) {
            QueryParams params = plans.get(index);
            List<OpenLeg> legs = params.getLegs();
            // A single plan gets no go or back label. Example: two plans with 2 and 1 legs give 3
            // groups, with group 0 labelled go and group 2 labelled back; any further plan is also
            // labelled back.
            if (size > 1) {
                if (index == 0) {
                    legs.get(0).setGoOrBack(R.string.order_detail_go);
                } else {
                    legs.get(0).setGoOrBack(R.string.order_detail_back);
                }
            }
            legList.addAll(legs);
        }
        seatAdapter = new SeatExpandableAdapter(this, legList);
        seatAdapter.setPlans(plans);
        expandableList.setAdapter(seatAdapter);

        // 默认展开列表
        this.expandableList.expandGroup(0);
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_selectcity, null);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        List<QueryParams> params = seatAdapter.getPlans();
        intent.putExtra("plan", (Serializable) params);
        // setResult has to come before super.onBackPressed, which finishes the activity, so that
        // the plans reach the caller.
        this.setResult(RequestCodes.SEAT_DETAIL, intent);
        super.onBackPressed();
    }

}
