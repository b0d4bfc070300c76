/*
 * Lets the user pick extras for a booking, each shown as a tick icon: a plane item, insurance and
 * a train item. initData shows the plane row and its icon when any leg of any plan has mode 1, and
 * it can show the train row for mode 2 legs; the insurance row's visibility is not changed. Taps
 * toggle the train and insurance icons. The complete button encodes the visible icons into a
 * comma-separated remark on the first plan and returns all plans with result code
 * SELECT_CERTIFICATION.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.QueryParams;
import com.belmetec.multway.model.client.OpenLeg;

import java.io.Serializable;
import java.util.List;

public class SelectCertificationActivity extends LoginTipsActivity implements View.OnClickListener {

    private List<QueryParams> plans;

    private ImageView         trainIcon;

    private ImageView         insuranceIcon;

    private ImageView         planeIcon;

    @Override
    public void initView() {
        super.initView();
        trainIcon = (ImageView) findView(R.id.select_train);
        insuranceIcon = (ImageView) findView(R.id.select_insurance);
        planeIcon = (ImageView) findView(R.id.select_plane);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The plans list must be non-empty, since the first plan is read directly below and again
        // on click and complete.
        plans = (List<QueryParams>) intent.getSerializableExtra("plan");
        View planeLayout = findViewById(R.id.plane_layout);
        View trainLayout = findViewById(R.id.train_layout);
        trainLayout.setOnClickListener(this);
        findViewById(R.id.insurance_layout).setOnClickListener(this);
        
        int adT = plans.get(0).getAdultCount();
        // Visibility is reset once. A row shows when a leg of any plan needs it.
        trainLayout.setVisibility(View.GONE);
        planeLayout.setVisibility(View.GONE);
        planeIcon.setVisibility(View.GONE);
        for (QueryParams params : plans) {
        	List<OpenLeg> legs = params.getLegs();
        	for (OpenLeg leg : legs) {
        		int mode = leg.getMode();
        		if (mode == 1) {
        			planeLayout.setVisibility(View.VISIBLE);
        			planeIcon.setVisibility(View.VISIBLE);
        		}
        		if (mode == 2 && adT == R.id.train_layout_post) {
        			trainLayout.setVisibility(View.VISIBLE);
        		}
        	}
		}
        
        setRightText(R.string.at_complete);
        onInitFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.train_layout:
            if (plans.get(0).getAdultCount() != R.id.train_layout_post) {
                // isShown is false when the icon or any ancestor is hidden, so each tap flips the
                // icon between gone and visible.
                trainIcon.setVisibility(trainIcon.isShown() ? View.GONE : View.VISIBLE);
			}
            break;
        case R.id.insurance_layout:
            insuranceIcon.setVisibility(insuranceIcon.isShown() ? View.GONE : View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        String remark = "";
        // isShown is used rather than the icon's own visibility, so an icon inside a hidden row
        // counts as not selected.
        if (planeIcon.isShown()) {
            remark += "1,";
        }
        if (insuranceIcon.isShown()) {
            remark += "2,";
        }
        if (trainIcon.isShown()) {
            remark += "3,";
        }
        if (remark.length() > 0) {
            // The trailing comma is stripped: plane and train give "1,3," and then "1,3", and
            // nothing selected leaves an empty remark.
            remark = remark.substring(0, remark.length() - 1);
        }
        // Only the first plan carries the remark.
        plans.get(0).setRemark(remark);
        Intent intent = new Intent();
        intent.putExtra("plan", (Serializable) plans);
        setResult(RequestCodes.SELECT_CERTIFICATION, intent);
        finish();
    }

}
