/*
 * Lists trips between two stops for one day. It reads stop names, codes, mode and the date from
 * the intent, and moves a past date forward to today. It then sends a "StopToStop" request whose
 * parameters are built as XML. A reply with Code "OK" is stored in the "detail" intent extra, and
 * CanvasListManager is asked to redraw. The title bar offers a date picker and a refresh button,
 * and the content sits in a left-edge swipe-back layout over a shadow that fades as it is dragged.
 */
package com.belmetec.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.date.time.library.date.DatePickerDialog;
import com.belmetec.android.R;
import com.belmetec.android.factory.CanvasListManager;
import com.belmetec.android.factory.DateManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.SwipeBackLayout;

import java.util.Calendar;
import java.util.HashMap;

public class QueryListActivity extends BaseHomeActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, SwipeBackLayout.SwipeBackListener {

    private CanvasListManager mCanvasListManager;
    private int year, month, day;
    private String queryTime, from, to;
    private TextView mFrom, mTo, mTime;
    private ImageView mRefresh;
    private DateManager mDateManager;       // 日期选择器

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The manager takes its activity from the view's context: the swipe layout built in
        // customContentView has this activity as context (the window's decor view does not).
        mCanvasListManager = new CanvasListManager(mSwipeBackLayout);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        from = getIntent().getStringExtra("From");
        to = getIntent().getStringExtra("To");
        // The month extra is 1-based, as shown by the +1 on Calendar.MONTH below and the -1 before
        // DateManager; a missing extra reads as 0.
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("day", 0);
        // Single digits are zero-padded, so month 3 and day 5 give "year-03-05".
        queryTime = year + "-" +
                (month < 10 ? "0" + month : month) + "-"
                + (day < 10 ? "0" + day : day);
        long sTime = DateUtil.getLongTime(queryTime);
        Calendar cCalendar = Calendar.getInstance();
        long cTime = cCalendar.getTime().getTime();
        // If the current moment is later than the parsed query time, the date becomes today's and
        // queryTime is rebuilt from the calendar.
        if (cTime > sTime) {
            year = cCalendar.get(Calendar.YEAR);
            month = cCalendar.get(Calendar.MONTH);
            month = month + 1;
            day = cCalendar.get(Calendar.DAY_OF_MONTH);
            queryTime = year + "-" +
                    (month < 10 ? "0" + month : month) + "-"
                    + (day < 10 ? "0" + day : day);
        }
        String time = DateUtil.getSelectTime(year, month, day);
        mFrom.setText(from);
        mTo.setText(to);
        mTime.setText(time);
        mTime.setOnClickListener(this);

        // DateManager takes the zero-based month that Calendar uses.
        int tempMonth = month - 1;
        mDateManager = new DateManager(this, year, tempMonth, day);
        mDateManager.setOnDateSetListener(this);
        requestDataParam();
    }

    @Override
    public View customContentView() {
        // The shadow is added before the swipe layout so it sits behind it and shows through as
        // the page is dragged.
        RelativeLayout container = new RelativeLayout(this);
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        ivShadow = new ImageView(this);
        ivShadow.setBackgroundColor(getResources().getColor(R.color.black_p50));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(ivShadow, params);
        container.addView(mSwipeBackLayout);
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        mSwipeBackLayout.addView(View.inflate(this, onInitContentView(), null));
        return container;
    }

    /**
     * Builds the XML query from the user name and a Trip map, shows the loader and sends a GET
     * request; the reply arrives in onResult.
     */
    private void requestDataParam() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Username", getUser_2().getUsername());

        HashMap<String, Object> tripMap = new HashMap<>();
        String mode = getIntent().getStringExtra("Mode");
        String from = getIntent().getStringExtra("Scitycode");
        String to = getIntent().getStringExtra("Ecitycode");

        // For mode "2", the display names from "From" and "To" are sent as stop ids instead of the
        // city codes.
        if ("2".equals(mode)) {
            from = getIntent().getStringExtra("From");
            to = getIntent().getStringExtra("To");
        }

        tripMap.put("Mode", mode);
        tripMap.put("Fromstopid", from);
        tripMap.put("Tostopid", to);
        tripMap.put("Date", queryTime);     // 航班时间
        // Start and end times come from string resources and bound the search window.
        tripMap.put("Stime", getResources().getString(R.string.init_time00));
        tripMap.put("Etime", getResources().getString(R.string.init_time24));
        tripMap.put("Aircode", getIntent().getStringExtra("Aircode"));  // 航班号
        paramsMap.put("Trip", tripMap);

        String param = XmlParamsUtil.getXmlParams(paramsMap);
        showProgressLoading();
        requestGet(Event.getRootUrl("StopToStop", param), null);
    }

    @Override
    public View customTitleView(LayoutInflater inflater) {
        View titleView = inflater.inflate(R.layout.title_query_list, null);
        titleView.findViewById(R.id.title_backName).setOnClickListener(onTitleViewClickListener);
        mTime = (TextView) titleView.findViewById(R.id.switch_time);
        mFrom = (TextView) titleView.findViewById(R.id.from);
        mTo = (TextView) titleView.findViewById(R.id.to);
        mRefresh = (ImageView) titleView.findViewById(R.id.share);
        mRefresh.setImageResource(R.drawable.query_icon_refresh);
        mRefresh.setOnClickListener(this);
        return titleView;
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        // Only a Code of "OK" stores the result and refreshes the list.
        if ("OK".equals(params.get("Code"))) {
            getIntent().putExtra("detail", params.getResult());
            mCanvasListManager.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_time:
                mDateManager.show();
                break;
            case R.id.share:
                // With an empty list, refresh sends a new request. Otherwise it shows the loader
                // for one second and redraws from the data already in the intent, without a
                // network call.
                if (mCanvasListManager.getCount() == 0) {
                    requestDataParam();
                    break;
                }
                showProgressLoading(true);
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        mCanvasListManager.onRefresh();
                    }
                }, 1000);
                break;
        }
    }

    // 日期设定
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker month is zero-based; it is made 1-based to compare with and store in
        // this.month.
        monthOfYear = monthOfYear + 1;
        // A new request is sent only when the picked date differs. Picked dates are not moved to
        // today, unlike the start-up date.
        if (this.year != year
                || this.month != monthOfYear
                || this.day != dayOfMonth) {
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
            queryTime = year + "-" +
                    (month < 10 ? "0" + month : month) + "-"
                    + (day < 10 ? "0" + day : day);
            mTime.setText(DateUtil.getSelectTime(year, monthOfYear, dayOfMonth));
            requestDataParam();
        }
    }

    // 滑动返回
    private ImageView ivShadow;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // The shadow is fully opaque at rest and fades to clear as fractionScreen approaches 1.
        ivShadow.setAlpha(1 - fractionScreen);
    }

}
