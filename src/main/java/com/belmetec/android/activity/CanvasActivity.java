/*
 * Shows the result of a route query between two cities. It sends the query built from the
 * launching intent's extras. When a reply with plans arrives, it starts the route animation at
 * once and ranks the plans on a worker thread. The recommended plan comes back through a Handler
 * and is drawn on the DrawStroke view. The user can swap in a cheapest, shortest or earliest
 * alternative from a slide-in list or from the drawer, then order through a dialog. The drawn plan
 * is read back from mDrawLine.getTag(), and mPlansArray and mSelectArray are shared by the
 * ranking, drawing and list code.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.belmetec.android.R;
import com.belmetec.android.adapter.CanvasAdapter;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.dialog.DetailWithdrawalDialog;
import com.belmetec.android.dialog.DialogSelectListener;
import com.belmetec.android.dialog.QueryListDialog;
import com.belmetec.android.factory.AssistantManager;
import com.belmetec.android.factory.CanvasListManager;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.line.DrawStroke;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list item clicks, drawer events and dialog
 * selections, and its own Runnable for the plan-ranking thread.
 */
public class CanvasActivity extends DrawActivity implements View.OnClickListener,
        Runnable, AdapterView.OnItemClickListener, DrawerLayout.DrawerListener, DialogSelectListener {

    private TextView mFrom, mTo, mTime;
    private ImageView mShare;
    /**
     * Built over the drawer; refreshed once plans are ranked and again when the share icon acts as
     * refresh while the drawer is open.
     */
    private CanvasListManager mCanvasListManager;
    private DrawerLayout mDrawerLayout;

    private ListView mListView;
    private View mRecommend;
    private TextView mTitle, mPrice, mRmb, mRemark, mPassenger, mMore, mTips;
    private Button mSubmit;
    private View mLoading, mRight;

    private CanvasAdapter mAdapter;
    /**
     * Drives the tips view: started when a query goes out, stopped when a reply or the ranked
     * result arrives, and on destroy.
     */
    private AssistantManager mAssistantManager;

    /**
     * The "plans" array of the last query reply; each entry is annotated in place by
     * calculateArray with Price, Select, Remarks, Postinfo, Schedule and TEndtime.
     */
    private JSONArray mPlansArray;
    /**
     * Alternatives labelled cheapest, shortest or earliest that differ from the recommended plan;
     * filled only when there are more than four plans, and fed to the list adapter.
     */
    private JSONArray mSelectArray;
    /**
     * The reply's "insurance" object, handed to the order dialog on submit.
     */
    private JSONObject mInsuranceJson;

    /**
     * The last successful query reply, whose full result JSON is stored as the intent's "detail"
     * extra after ranking.
     */
    private RequestParams mParams;
    /**
     * Rebuilt with the drawn plan's legs in drawMessage; the detail button stays invisible until
     * then, so it is never shown before this is set.
     */
    private DetailWithdrawalDialog mDetailWithdrawalDialog;
    private QueryListDialog mQueryListDialog;

    /**
     * Query date as year-month-day with zero-padded month and day, sent as the trip Date.
     */
    private String queryTime;
    private TextView mDetail;
    /**
     * Lets onWindowFocusChanged start the drawing task only on the first focus gain.
     */
    private boolean isAutoDraw = true;
    /**
     * Whether the drawn plan has at least one mode "1" leg; the submit button is enabled from this
     * near the end of the route animation.
     */
    private boolean isSchedule;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mDrawerLayout = (DrawerLayout) findViewByIds(R.id.draw_layout);
        mDrawLine = (DrawStroke) findViewByIds(R.id.draw_line);
        mListView = (ListView) findViewByIds(R.id.list);
        mMore = (TextView) findViewByIds(R.id.more);
        mTips = (TextView) findViewByIds(R.id.tips);
        mLoading = findViewByIds(R.id.loading);
        mRecommend = findViewByIds(R.id.container);
        mRemark = (TextView) findViewByIds(R.id.remark);
        mPassenger = (TextView) findViewByIds(R.id.passenger);
        mPrice = (TextView) findViewByIds(R.id.price);
        mTitle = (TextView) findViewByIds(R.id.title);
        mRmb = (TextView) findViewByIds(R.id.rmb);
        mSubmit = (Button) findViewByIds(R.id.submit);
        mRight = findViewByIds(R.id.right);
        mDetail = (TextView) findViewByIds(R.id.detail);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mAssistantManager = new AssistantManager(mTips);

        // The drawer stays locked shut until ranked results arrive; the handler unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The recommendation panel is hidden and not clickable until plans are drawn and
        // alternatives exist.
        mRecommend.setVisibility(View.INVISIBLE);
        mRecommend.setOnClickListener(this);
        mRecommend.setEnabled(false);
        findViewById(R.id.canvas_container).setOnClickListener(this);
        mMore.setOnClickListener(this);
        mTips.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mDrawerLayout.setDrawerListener(this);
        mDetail.setOnClickListener(this);
        mDetail.setVisibility(View.INVISIBLE);
        // The drawer panel's layout width is set to the full screen width.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mRight.getLayoutParams();
        params.width = SysUtil.getScreenWidth(this);
        mQueryListDialog = new QueryListDialog(this, findViewById(R.id.canvas_container));
        mQueryListDialog.setOnDialogSelectListener(this);

        // Passenger counts come from extras defaulting to 0. For example, 2 adults, 1 child and 0
        // babies give a total of 3 and the remark "2" + people + ",1" + children. The adult part
        // is always included, and the child and baby parts only when their counts are at least 1.
        int adultCount = getIntent().getIntExtra("adult", 0);
        int childCount = getIntent().getIntExtra("children", 0);
        int babyCount = getIntent().getIntExtra("baby", 0);
        mPassenger.setText((adultCount + childCount + babyCount) + getString(R.string.go_passenger));
        String remark = adultCount + getString(R.string.go_people)
                + (childCount < 1 ? "" : "," + childCount + getString(R.string.go_children))
                + (babyCount < 1 ? "" : "," + babyCount + getString(R.string.go_baby));
        mRemark.setText(remark);

        // Starts with an empty list; alternatives are put in by the handler once ranking finishes.
        mAdapter = new CanvasAdapter(this, new JSONArray());
        mListView.setAdapter(mAdapter);

        mCanvasListManager = new CanvasListManager(mDrawerLayout);
        initCanvas();
    }

    @Override
    public View customContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_drawer_canvas, null);
    }

    @Override
    public View customTitleView(LayoutInflater inflater) {
        View titleView = inflater.inflate(R.layout.title_query_list, null);
        mTime = (TextView) titleView.findViewById(R.id.switch_time);
        mFrom = (TextView) titleView.findViewById(R.id.from);
        mTo = (TextView) titleView.findViewById(R.id.to);
        mShare = (ImageView) titleView.findViewById(R.id.share);
        mShare.setVisibility(View.INVISIBLE);
        mShare.setOnClickListener(this);
        return titleView;
    }

    /**
     * Fills the title and drawing view from the intent extras, derives queryTime, then sends the
     * query.
     */
    private void initCanvas() {
        mAssistantManager.onStart();
        String from = getIntent().getStringExtra("From");
        String to = getIntent().getStringExtra("To");
        mFrom.setText(from);
        mTo.setText(to);
        mDrawLine.setFrom(from);
        mDrawLine.setTo(to);

        int year = getIntent().getIntExtra("year", 0);
        int month = getIntent().getIntExtra("month", 0);
        int day = getIntent().getIntExtra("day", 0);
        mDrawLine.setStartDate(DateUtil.getSelectMonthDaySS(year, month, day));
        // Month and day below 10 get a leading zero, so month 3 and day 7 become "03" and "07";
        // this string is the Date field of the query.
        queryTime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mTime.setText(DateUtil.getSelectTime(year, month, day));
        // The "more" button appears again only once the animation nears its end or the ranked
        // result arrives after drawing ends.
        mMore.setVisibility(View.INVISIBLE);
        requestQueryParams();
    }


    @Override
    public void onClick(View v) {
        if (mAdapter.getCount() != 0) {
            inAnimation();
        }
        switch (v.getId()) {
            // Retry after a failed query: the tips view is disabled so it can't be tapped again
            // until onReloadLine re-enables it.
            case R.id.tips:
                mTips.setEnabled(false);
                mAssistantManager.onStart();
                mDrawLine.drawTask();
                requestQueryParams();
                break;
            case R.id.detail:
                mDetailWithdrawalDialog.show();
                break;
            case R.id.submit:
                // The order dialog opens only after the login check; it gets the drawn plan and
                // the insurance object.
                if (isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    JSONObject resultJson = (JSONObject) mDrawLine.getTag();
                    mQueryListDialog.setItemJson(resultJson);
                    mQueryListDialog.setSafeJson(mInsuranceJson);
                    mQueryListDialog.show();
                }
                break;
            case R.id.more:
                mDrawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.container:
                // Toggles the alternatives list: a count of 0 means collapsed, so the adapter
                // count is set to the number of alternatives and the items slide in.
                if (mAdapter.getCount() == 0) {
                    mAdapter.count = mSelectArray.length();
                    mAdapter.notifyDataSetChanged();
                    outAnimation();
                } else {
                    inAnimation();
                }
                break;
            case R.id.share:
                // With the drawer open, the share icon shows the refresh image, so this branch
                // shows a progress indicator for one second and then refreshes the drawer list
                // instead of sharing.
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    showProgressLoading(true);
                    mShare.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            mCanvasListManager.onRefresh();
                        }
                    }, 1000);
                } else {
                    requestUploadShare();
                }

                break;
        }
    }

    /**
     * Resets the drawing view, shows the recommendation panel and starts the route animation;
     * called once a reply has plans, before ranking finishes.
     */
    private void onDrawLine() {
        mDrawLine.clear();
        mDrawLine.setDraw(true);
        mRecommend.setVisibility(View.VISIBLE);
        playAnimation();
    }


    /**
     * Animates a value over 3000 ms with quadratic ease-in-out from start to -50, and each eased
     * value is handed to mDrawLine.drawPoint. For example, height 800, start height 100 and radius
     * 20 give start = -(800 - 100 - 60) = -640.
     */
    private void playAnimation() {
        int duration = 3000;
        float start = -(mDrawLine.getHeight() - mDrawLine.getStartHeight() - mDrawLine.getRadius() * 3);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(
                Glider.glide(Skill.QuadEaseInOut, duration,
                        ObjectAnimator.ofFloat("", "translationY", start, -50),
                        new BaseEasingMethod.EasingListener() {
                            @Override
                            public void on(float time, float value, float
                                    start, float end, float duration) {
                                mDrawLine.drawPoint(time, duration, value);
                                // In the last fifth of the run, past 2400 of 3000 ms, share and
                                // "more" appear and submit is enabled only for a plan with a mode
                                // "1" leg; otherwise a no-schedule tip is shown.
                                if (time > (duration - duration / 5)) {
                                    mShare.setVisibility(View.VISIBLE);
                                    mSubmit.setEnabled(isSchedule);
                                    if (!mSubmit.isEnabled()) {
                                        Tips.showTips(R.string.tips_stroke_no_schedule);
                                    }
                                    mMore.setVisibility(View.VISIBLE);
                                }
                            }
                        }));
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isAutoDraw) {
            isAutoDraw = false;
            mDrawLine.drawTask();
        }
    }

    /**
     * Slides list items out in reverse order with a half-step delay per item; the fill-after
     * setting keeps them at the animation's final frame.
     */
    public void inAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_item_anima_in);
        animation.setFillAfter(true);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
        mListView.setLayoutAnimation(lac);
        mListView.startLayoutAnimation();
        // Item clicks are turned off as soon as the list starts collapsing, so a leaving item
        // can't be picked.
        mListView.setOnItemClickListener(null);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Zeroing the count is what the container click reads as a collapsed list.
                mAdapter.count = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Slides items in in normal order; item clicks are attached only when the animation ends, so
     * items can't be tapped mid-animation.
     */
    public void outAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_item_anima_out);
        animation.setFillAfter(true);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mListView.setVisibility(View.VISIBLE);
        mListView.setLayoutAnimation(lac);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListView.setOnItemClickListener(CanvasActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mListView.startLayoutAnimation();
    }

    /**
     * Builds the query as nested maps: Username and Type (default 1) at the top, and under
     * Trips/Trip the origin and destination codes, Flag 0, Date from queryTime and a fixed start
     * time. The maps are turned into XML and sent as a GET to the City_Line endpoint.
     */
    private void requestQueryParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Username", getUser_2().getUsername());
        params.put("Type", getIntent().getIntExtra("Type", 1));
        HashMap<String, Object> tripMap = new HashMap<>();
        String fromCode = getIntent().getStringExtra("Fromcity");
        tripMap.put("Fromcity", fromCode);
        String toCode = getIntent().getStringExtra("Tocity");
        tripMap.put("Tocity", toCode);
        tripMap.put("Flag", 0);
        tripMap.put("Date", queryTime);
        tripMap.put("Time", getResources().getString(R.string.init_time00));

        HashMap<String, HashMap> tripsMap = new HashMap<>();
        tripsMap.put("Trip", tripMap);
        params.put("Trips", tripsMap);
        String pams = XmlParamsUtil.getXmlParams(params);

        requestGet(Event.getRootUrl("City_Line", pams), null);
        Tips.removeTips();
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        mAssistantManager.onStop();
        if (params.eventCode == Event.NetWorkCode) {
            onReloadLine();
        } else if (params.isSuccess()) {
            if (Event.SubmitCode == params.eventCode) {
                // An order was created: the price and order id are merged into the drawn plan,
                // which goes to the detail screen with the passengers saved earlier in
                // onSelectParameter.
                mQueryListDialog.dismiss();
                String price = (String) params.get("Orderprice");
                String orderId = (String) params.get("Orderid");
                JSONObject itemJson = (JSONObject) mDrawLine.getTag();
                itemJson.put("Price", price);
                itemJson.put("Orderid", orderId);

                Intent intent = new Intent(this, QueryDetailActivity.class);
                intent.putExtra("detail", itemJson.toString());
                intent.putExtra("Passagers", getIntent().getSerializableExtra("Passagers"));
                launchActivityIntent(intent);
                // This goes through the overridden finish below, so if the drawer is open it is
                // only closed.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (Event.CheckCode != params.eventCode) {
                mParams = params;
                JSONObject tripJson = (JSONObject) params.get("trip");
                // If "plans" is missing, the exception is printed and mPlansArray keeps its
                // previous value, which is null for the first reply.
                try {
                    mPlansArray = tripJson.getJSONArray("plans");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPlansArray != null && mPlansArray.length() != 0) {
                    mInsuranceJson = tripJson.getJSONObject("insurance");
                    int number = mPlansArray.length();
                    // The count badge shows two digits or a capped value: 5 gives "05", 42 gives
                    // "42", and 150 gives "99" over "+".
                    String countText = number > 99 ? "99\n+" : (number < 10 ? ("0" + number) : (String.valueOf(number)));
                    mMore.setText(getResources().getString(R.string.canvas_more) + countText);
                    // The animation starts at once while calculateArray ranks the plans on a new
                    // thread through run().
                    onDrawLine();
                    new Thread(this).start();
                } else {
                    Tips.showTips(R.string.tips_no_date);
                    onReloadLine();
                }
            }
        } else {
            if (params.getStatus() == Event.SocketTimeCode) {
                Tips.showTips(R.string.tips_socket_time);
            } else {
                Tips.showTips(params.getErrorMsg());
            }
            onReloadLine();
        }
    }

    /**
     * Puts the screen back into retry state: the tips view becomes a tappable reload prompt and
     * the drawing task stops.
     */
    private void onReloadLine() {
        mTips.setEnabled(true);
        mTips.setText(R.string.loading2);
        mDrawLine.stopTask();
    }

    /**
     * Runs on the worker thread. It annotates each plan, picks a recommended plan and, for more
     * than four plans, the cheapest, shortest and earliest ones. It collects airline, cabin and
     * train names into intent extras and posts the recommended plan to the handler.
     */
    private void calculateArray() throws JSONException {
        JSONObject recommendJson = null;

        //最早
        JSONObject earlyJson = null;
        //最短
        JSONObject timeJson = null;
        //最低
        JSONObject moneyJson = null;

        List<String> mPlanes = new ArrayList<>();
        List<String> mCabins = new ArrayList<>();
        List<String> mTranNames = new ArrayList<>();
        int length = mPlansArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject mPlanJson = mPlansArray.getJSONObject(i);
            JSONArray mLegArray = mPlanJson.getJSONArray("legs");
            // A plan counts as mode "1" unless any leg is mode "2", in which case it becomes "2".
            mPlanJson.put("mode", "1");
            double price = 0.0;
            boolean isSchedule = false;
            for (int k = 0; k < mLegArray.length(); k++) {
                JSONObject mLegJson = mLegArray.getJSONObject(k);
                String mode = mLegJson.getString("mode");
                if ("1".equals(mode)) {
                    String defaultcabinname = mLegJson.getString("defaultcabinname");

                    //飞机
                    String mAircomname = mLegJson.getString("aircomname");
                    if (!mPlanes.contains(mAircomname)) {
                        mPlanes.add(mAircomname);
                    }
                    //舱位名称
                    if (!mCabins.contains(defaultcabinname)) {
                        mCabins.add(defaultcabinname);
                    }
                    isSchedule = true;
                } else if ("2".equals(mode)) {
                    mPlanJson.put("mode", "2");
                    String defaultcabinname = mLegJson.getString("defaultcabinname");
                    if (!mTranNames.contains(defaultcabinname)) {
                        mTranNames.add(defaultcabinname);
                    }
                }
                // The plan price is the sum of each leg's defaultprice; for example, legs of 500
                // and 80 give 580.
                price += mLegJson.getDouble("defaultprice");
            }
            mPlanJson.put("Price", price);
            mPlanJson.put("Select", false);
            mPlanJson.put("Remarks", -1);
            // Postinfo keeps the plan's index in mPlansArray so a picked plan can be stored back
            // into the intent.
            mPlanJson.put("Postinfo", i);
            mPlanJson.put("Schedule", isSchedule);
            long end_time = DateUtil.getLongTime(mPlanJson.getString("endtime"));
            mPlanJson.put("TEndtime", end_time);
            // Plans with a price of 0 or less are still annotated but take no part in any ranking.
            if (price <= 0) {
                continue;
            }
            // The first priced plan seeds all four picks, so later plans only replace a pick when
            // strictly better; ties keep the earlier plan.
            if (recommendJson == null) {
                recommendJson = mPlanJson;
                earlyJson = mPlanJson;
                timeJson = mPlanJson;
                moneyJson = mPlanJson;
            }
            // Cheapest, shortest and earliest are tracked only for more than four plans; otherwise
            // they are cleared each pass, so only the recommendation is picked.
            if (length > 4) {
                long earlyJsonLong = earlyJson.getLong("TEndtime");
                if (earlyJsonLong > end_time) {
                    earlyJson.put("Remarks", -1);
                    mPlanJson.put("Remarks", R.string.stroke_early);
                    earlyJson = mPlanJson;
                }
                long totalTime = mPlanJson.getLong("total_Duration");
                long timeJsonLong = timeJson.getLong("total_Duration");
                // Shortest is judged by the plan's total_Duration value, earliest by its endtime
                // parsed into TEndtime.
                if (timeJsonLong > totalTime) {
                    timeJson.put("Remarks", -1);
                    mPlanJson.put("Remarks", R.string.stroke_time);
                    timeJson = mPlanJson;
                }
                double moneyJsonDouble = moneyJson.getDouble("Price");
                if (moneyJsonDouble > price) {
                    moneyJson.put("Remarks", -1);
                    mPlanJson.put("Remarks", R.string.stroke_money);
                    moneyJson = mPlanJson;
                }
            } else {
                earlyJson = null;
                timeJson = null;
                moneyJson = null;
            }
            int recommendValue = 0;
            int planValue = 0;
            // If the "recommend" value is missing, the exception is printed and that side counts
            // as 0, so a plan without it never replaces the current pick.
            try {
                recommendValue = recommendJson.getInt("recommend");
                planValue = mPlanJson.getInt("recommend");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recommendValue < planValue) {
                getIntent().putExtra("Postinfo", i);
                recommendJson.put("Remarks", -1);
                mPlanJson.put("Remarks", R.string.stroke_recommend);
                recommendJson = mPlanJson;
            }
        }

        mSelectArray = new JSONArray();
        // With no priced plan at all, a random plan is drawn with no label.
        if (recommendJson == null) {
            recommendJson = mPlansArray.getJSONObject(new Random().nextInt(length));
            recommendJson.put("Remarks", -1);
        } else {
            recommendJson.put("Remarks", R.string.stroke_recommend);
        }
        // Labels are applied again after the loop because a plan that won several categories had
        // its Remarks overwritten; in the order cheapest, shortest, earliest, the last label
        // applied to a plan is the one it keeps.
        if (moneyJson != null && moneyJson != recommendJson) {
            moneyJson.put("Remarks", R.string.stroke_money);
            mSelectArray.put(moneyJson);
        }
        if (timeJson != null && timeJson != recommendJson) {
            timeJson.put("Remarks", R.string.stroke_time);
            mSelectArray.put(timeJson);
        }
        if (earlyJson != null && earlyJson != recommendJson) {
            earlyJson.put("Remarks", R.string.stroke_early);
            mSelectArray.put(earlyJson);
        }

        // A lone plan gets no label, so the title shows the self-chosen text.
        if (length == 1) {
            recommendJson.put("Remarks", -1);
        }
        getIntent().putExtra("Plans", (Serializable) mPlanes);
        getIntent().putExtra("Plan", (Serializable) mCabins);
        getIntent().putExtra("Train_no", (Serializable) mTranNames);
        getIntent().putExtra("detail", mParams.getResultJson().toString());
        // Results go back to the main thread as a Message, because views may only be touched
        // there.
        Message message = new Message();
        message.obj = recommendJson;
        handler.sendMessage(message);
    }

    /**
     * Draws a plan and updates the panel, list and dialog state; the plan already drawn is skipped
     * by identity. isAuto replays the route animation and is false only for the handler's first
     * draw, while the animation started in onResult is still running.
     */
    private void drawMessage(JSONObject resultJson, boolean isAuto) {
        try {
            Object drawJson = mDrawLine.getTag();
            if (resultJson != drawJson) {
                int remarks = resultJson.getInt("Remarks");
                if (mPlansArray.length() > 1) {
                    // A labelled plan picked from the list is removed from the list by matching
                    // its label against the alternatives; an unlabelled one shows the self-chosen
                    // title.
                    if (remarks != -1) {
                        for (int m = 0; m < mSelectArray.length(); m++) {
                            JSONObject selectJson = mSelectArray.getJSONObject(m);
                            int selectRemarks = selectJson.getInt("Remarks");
                            if (selectRemarks == remarks) {
                                mAdapter.remove(m);
                                //总列表数量，减去仅有的自定义类型
                                mAdapter.count = mAdapter.jsonArray.length() - 1;
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        remarks = R.string.stroke_self;
                    }
                    mTitle.setText(remarks);
                }

                Tips.removeTips();
                // Submit stays disabled until the running animation reaches its last fifth and
                // re-enables it from the new isSchedule.
                mSubmit.setEnabled(false);
                double dPrice = resultJson.getDouble("Price");
                isSchedule = resultJson.getBoolean("Schedule");
                // Only a trailing ".0" is stripped, so 1280.0 shows "1280" and 1280.5 stays
                // "1280.5".
                mPrice.setText(String.valueOf(dPrice).replaceAll("\\.0$", ""));
                if (drawJson != null) {

                    //上次选中则复位
                    JSONObject tempJson = ((JSONObject) drawJson);
                    tempJson.put("Select", false);
                    int tempRemarks = tempJson.getInt("Remarks");
                    //添加到未选中的列表
                    if (tempRemarks != -1) {
                        mSelectArray.put(tempJson);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The new plan becomes the selected one and, through setTag, the plan that submit
                // and the price screen read back.
                resultJson.put("Select", true);

                String startTime = resultJson.getString("starttime");
                String endTime = resultJson.getString("endtime");
                String day = DateUtil.formatDay(startTime, endTime);

                //绘画开始时间
                mDrawLine.setStartTime(DateUtil.getHHmm(startTime) + getResources().getString(R.string.canvas_go));
                //绘画结束时间
                mDrawLine.setEndDate(DateUtil.getHHmm(endTime) + day + getResources().getString(R.string.canvas_end));

                JSONArray mLegArray = resultJson.getJSONArray("legs");

                mDetailWithdrawalDialog = new DetailWithdrawalDialog(this, mLegArray);
                mDetail.setVisibility(View.VISIBLE);
                mDrawLine.addLegs(mLegArray);

                // The end label uses the last leg's "to", and the remark uses the first leg's
                // "from" with its carrier name and number.
                JSONObject legJson = mLegArray.getJSONObject(mLegArray.length() - 1);
                String to = legJson.getString("to");
                mDrawLine.setEndTo(to);
                legJson = mLegArray.getJSONObject(0);
                String from = legJson.getString("from");

                mDrawLine.setFrom(mFrom.getText().toString());
                mDrawLine.setTo(mTo.getText().toString());
                Mode item = ItemJsonManager.getModel(this, legJson);
                int planIconId = item.getIcon();
                String no = item.getNo();
                mDrawLine.setImageMap(planIconId);
                mDrawLine.setRemark(item.getAircomname() + no + "(" + from + ")");

                // Origin and destination names are copied into the plan so later screens get them
                // from the same JSON.
                resultJson.put("From", mFrom.getText().toString());
                resultJson.put("To", mTo.getText().toString());

                setTag(resultJson);
                if (isAuto) {
                    mShare.setVisibility(View.GONE);
                    mDrawLine.drawRest();
                    playAnimation();
                }
            }
        } catch (
                JSONException e
                )

        {
            // A JSON error is printed and drawing stops part-way, leaving earlier updates in
            // place.
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        try {
            calculateArray();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onReloadLine();
                }
            });
        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may update
     * views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                JSONObject resultJson = (JSONObject) msg.obj;
                mLoading.setVisibility(View.GONE);
                mRmb.setVisibility(View.VISIBLE);
                mPrice.setEnabled(true);
                // The list gets alternatives only for more than four plans, which matches the only
                // case in which calculateArray picks them; only then can the panel toggle the
                // list.
                if (mSelectArray.length() > 0 && mPlansArray.length() > 4) {
                    mAdapter.replaceAll(mSelectArray);
                    mRecommend.setEnabled(true);
                }
                mTips.setVisibility(View.INVISIBLE);
                mAssistantManager.onStop();
                if (mDrawLine.isDrawLineOver()) {
                    mMore.setVisibility(View.VISIBLE);
                }
                mCanvasListManager.onRefresh();
                // With results ready, the drawer can be opened and its list is refreshed.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Drawn without restarting the animation, because the one from onDrawLine is still
                // running.
                drawMessage(resultJson, false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrawLine.stopDraw();
        mAssistantManager.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject itemJson = (JSONObject) parent.getItemAtPosition(position);
        drawMessage(itemJson, true);
        try {
            getIntent().putExtra("Postinfo", itemJson.getInt("Postinfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAdapter.getCount() != 0) {
            inAnimation();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            if (Event.NoCode == resultCode) {
                try {
                    mQueryListDialog.setAddress(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Event.GetCode == resultCode) {
                mQueryListDialog.setUser12306();
            }

        } else {
            try {
                if (Event.PassengerCode == resultCode) {

                    mQueryListDialog.setPassenger((List) data.
                            getSerializableExtra("detail"), data.getIntExtra("Number", 1));

                } else if (Event.LinkNameCode == resultCode) {
                    mQueryListDialog.setContacts((Contacts) data.
                            getParcelableExtra("detail"));

                } else if (Event.AddressCode == resultCode) {
                    mQueryListDialog.setAddress((Address) data.
                            getParcelableExtra("detail"));
                } else if (Event.GetCode == resultCode) {
                    mQueryListDialog.setPassengerSelectTag((List) data.
                            getSerializableExtra("detail"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mShare.setImageResource(R.drawable.query_icon_refresh);
        Tips.removeTips();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mShare.setImageResource(R.drawable.canvas_share);
        Tips.removeTips();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Draws the given plan with the animation and collapses the list, like an item click but
     * without storing Postinfo.
     */
    public void onChangeDate(JSONObject itemJson) {
        drawMessage(itemJson, true);
        if (mAdapter.getCount() != 0) {
            inAnimation();
        }
    }

    @Override
    public void onSelectParameter(Object... object) {
        View v = (View) object[0];
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.submit:
                showProgressLoading();
                if (v.getTag() != null) {
                    intent.putExtra("detail", v.getTag().toString());
                }
                // Passengers are kept in the intent so the order reply branch in onResult can
                // forward them to the detail screen.
                getIntent().putExtra("Passagers", (Serializable) object[1]);
                // The view's tag string is the order request body, posted as bytes to CreateOrder
                // with SubmitCode so onResult recognises the reply.
                String params = (String) v.getTag();
                requestPost(Event.getRootUrl("CreateOrder"), null, params.
                        getBytes(), Event.SubmitCode);
                break;
            case R.id.username12306_layout:
                intent.setClass(this, Login12306Activity.class);
                startActivityForResult(intent, Event.CheckCode);
                break;
            case R.id.passenger_layout:
                if (v.getTag() != null) {
                    intent.putExtra("detail", (Serializable) (List) v.getTag());
                }
                intent.setClass(this, PassengerActivity.class);
                startActivityForResult(intent, Event.CheckCode);
                break;
            case R.id.price_layout:
                intent.setClass(this, PriceDetailActivity.class);
                intent.putExtra("detail", ((JSONObject) mDrawLine.getTag()).toString());
                intent.putExtra("Passagers", (Serializable) object[1]);
                startActivityForResult(intent, Event.CheckCode);
                break;
            case R.id.contacts_layout:
                if (v.getTag() != null) {
                    intent.putExtra("detail", (Contacts) v.getTag());
                }
                intent.setClass(this, ContactsActivity.class);
                startActivityForResult(intent, Event.CheckCode);
                break;
            case R.id.address_layout:
                if (v.getTag() != null) {
                    intent.putExtra("detail", (Address) v.getTag());
                }
                intent.setClass(this, AddressActivity.class);
                // The address screen gets a mode string from object[1] and a Safe flag from
                // object[2].
                intent.putExtra("Mode", (String) object[1]);
                intent.putExtra("Safe", ((Boolean) object[2]).booleanValue());
                startActivityForResult(intent, Event.CheckCode);
                break;
        }
    }


    @Override
    public void finish() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            super.finish();
        }

    }
}
