/*
 * Drives the filterable plan list inside a drawer view. onResult and onRefresh parse the plan JSON
 * from the activity's intent into mPlansArray and a QueryListAdapter. The floating button opens a
 * filter panel, and checking either radio button runs filterAdapter, which rebuilds the adapter
 * from the full mPlansArray by time window, transport mode, carrier, category, seat or cabin, and
 * transfer count. mType comes from the "P_type" extra and switches between two response layouts.
 * It also switches between two row-click behaviours: only marking a row, or closing the drawer and
 * handing the plan to CanvasActivity. Filter settings live in the views themselves and in the
 * intent's "Postinfo" extra, which keeps the chosen plan's index across filter runs.
 */
package com.belmetec.android.factory;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.activity.CanvasActivity;
import com.belmetec.android.adapter.BaseHomeAdapter;
import com.belmetec.android.adapter.QueryListAdapter;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.FloatFabView;
import com.belmetec.android.view.dialog.OnOpenItemClick;
import com.belmetec.android.view.seekbar.RangeBar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for every filter control, list row and child click. The constructor
 * requires the view's context to be a BaseHomeActivity, because it casts to one.
 */
public class CanvasListManager implements View.OnTouchListener,View.OnClickListener, BaseHomeAdapter.OnChildClickListener
        , AdapterView.OnItemClickListener ,CompoundButton.OnCheckedChangeListener, FloatFabView.OnFabChangListener {
    /**
     * Set only by a click on the floating button, so onFabHide opens the panel for that hide and
     * not for hides started any other way. hideFloatItem clears it again.
     */
    private boolean isFabClick = false;
    private ListView mListView;
    private View mView;
    private FloatFabView mFab;
    private View mFloatLayout;
    private View mOverlay;
    /**
     * Train categories offered by the picker. filterAdapter matches them by index: index 0 to
     * numbers starting with G, index 1 to numbers starting with D, index 2 to any other number.
     */
    private String[] mTrans = { "高铁", "动车","其它"};
    private TextView mAirPlane;
    private TextView mPlaneName;
    private TextView mTrains;
    private TextView mTrainsName;
    /**
     * The full, unfiltered plan list from the last successful onResult. Every filter run starts
     * again from it, so a filter never narrows an already filtered list.
     */
    private JSONArray mPlansArray;
    private QueryListAdapter mAdapter;
    private AppCompatCheckBox mCheckAir;
    private AppCompatCheckBox mCheckTrains;
    private AppCompatCheckBox mCheckBus;
    private AppCompatRadioButton mCheckBoxAll;
    private AppCompatRadioButton mCheckThrough;
    private RangeBar mRangeBar;
    /**
     * Read once in init from "P_type". It selects the response layout in onResult and the
     * row-click behaviour in onItemClick.
     */
    private boolean mType;
    private List<String> mPlanes;
    private List<String> mCabins;
    private List<String> mTrainNames;
    private BaseHomeActivity activity;
    /**
     * Set only in the P_type branch of onResult; onChildClick copies it into the returned plan.
     */
    private String mDate;
    /**
     * When P_type is false the view must be a DrawerLayout, since onItemClick casts it to one.
     */
    public CanvasListManager(View view) {
        mView = view;
        activity = (BaseHomeActivity) view.getContext();
        init();
    }
    private void init() {
        mListView = findViewByIds(R.id.query_list);
        mFab = findViewByIds(R.id.fab);
        mFloatLayout = findViewByIds(R.id.float_layout);
        mOverlay = findViewByIds(R.id.overlay);
        mAirPlane = findViewByIds(R.id.air_plane);
        mPlaneName = findViewByIds(R.id.plane_name);
        mTrains = findViewByIds(R.id.train);
        mTrainsName = findViewByIds(R.id.train_name);
        mCheckBoxAll = findViewByIds(R.id.all);
        mCheckThrough = findViewByIds(R.id.through);
        mCheckAir = findViewByIds(R.id.label6);
        mCheckTrains = findViewByIds(R.id.label7);
        mCheckBus = findViewByIds(R.id.label8);
        mRangeBar = findViewByIds(R.id.seekBar);
        // The panel and the overlay both get the touch listener. onTouch consumes every event, so
        // touches never fall through to the list underneath.
        mFloatLayout.setOnTouchListener(this);
        // The panel and overlay start hidden; only onFabHide reveals them.
        mFloatLayout.setVisibility(View.GONE);
        mOverlay.setOnTouchListener(this);
        mOverlay.setVisibility(View.GONE);
        mListView.setOnItemClickListener(this);
        mFab.setOnClickListener(this);
        mFab.setOnFabChangListener(this);
        findViewByIds(R.id.air_layout).setOnClickListener(this);
        findViewByIds(R.id.plane_layout).setOnClickListener(this);
        findViewByIds(R.id.train_layout).setOnClickListener(this);
        findViewByIds(R.id.train_name_layout).setOnClickListener(this);
        findViewByIds(R.id.all_layout).setOnClickListener(this);
        findViewByIds(R.id.through_layout).setOnClickListener(this);
        findViewByIds(R.id.label7_layout).setOnClickListener(this);
        findViewByIds(R.id.label8_layout).setOnClickListener(this);
        findViewByIds(R.id.label6_layout).setOnClickListener(this);
        mCheckBoxAll.setOnCheckedChangeListener(this);
        mCheckThrough.setOnCheckedChangeListener(this);
        mType = activity.getIntent().getBooleanExtra("P_type",false);
    }
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewByIds(int id) {
        View v = mView.findViewById(id);
        return (T) v;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.overlay:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideFloatItem();
                }
                break;
        }

        return true;
    }

    /**
     * Restores the idle state: button visible, panel and overlay hidden, and isFabClick cleared so
     * later button hides don't reopen the panel.
     */
    private void hideFloatItem() {
        mFab.setVisibility(View.VISIBLE);
        mFab.hide(mFloatLayout);
        mOverlay.setVisibility(View.GONE);
        isFabClick = false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) { // 筛选所有的点击事件
            case R.id.fab:
                // Clearing both radio buttons means the next tap on either one is a real change
                // that fires onCheckedChanged, even if it was the one chosen last time.
                mCheckBoxAll.setChecked(false);
                mCheckThrough.setChecked(false);
                isFabClick = true;
                // The panel opens from the onFabHide callback, not here.
                mFab.hide();
                break;
            case R.id.air_layout:
                // Each tap reads the option list from an intent extra again, and the picker opens
                // only when that list has entries.
                mPlanes = activity.getIntent().getStringArrayListExtra("Plans");
                if(mPlanes.size() != 0){
                    activity.showPickerPopup(mPlanes, new OnOpenItemClick() {
                        @Override
                        public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mAirPlane.setText(mPlanes.get(position));
                        }
                    });
                }
                break;
            case R.id.plane_layout:
                mCabins = activity.getIntent().getStringArrayListExtra("Plan");
                if (mCabins.size() != 0) {
                    activity.showPickerPopup(mCabins, new OnOpenItemClick() {
                        @Override
                        public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mPlaneName.setText(mCabins.get(position));
                        }
                    });
                }
                break;
            case R.id.train_name_layout:
                mTrainNames = activity.getIntent().getStringArrayListExtra("Train_no");
                if (mTrainNames.size() != 0) {
                    activity.showPickerPopup(mTrainNames, new OnOpenItemClick() {
                        @Override
                        public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mTrainsName.setText(mTrainNames.get(position));
                        }
                    });
                }
                break;
            case R.id.train_layout:
                activity.showPickerPopup(mTrans, new OnOpenItemClick() {
                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mTrains.setText(mTrans[position]);
                    }
                });
                break;
            case R.id.all_layout:
                // CompoundButton notifies only on a change, so this filters only while the button
                // is unchecked, as it is after a floating-button click.
                mCheckBoxAll.setChecked(true);
                break;
            case R.id.through_layout:
                mCheckThrough.setChecked(true);
                break;
            case R.id.label7_layout:
                // The mode check boxes have no listener; the next filterAdapter run only reads
                // them.
                mCheckTrains.setChecked(!mCheckTrains.isChecked());
                break;
            case R.id.label8_layout:
                mCheckBus.setChecked(!mCheckBus.isChecked());
                break;
            case R.id.label6_layout:
                mCheckAir.setChecked(!mCheckAir.isChecked());
                break;
            case R.id.share:
                onRefresh();
                break;
        }
    }

    /**
     * Rebuilds the list from the "detail" extra, then resets every picker label to the "all"
     * string so the first filter run accepts any carrier, cabin, category or seat.
     */
    public void onRefresh() {
        String mResult = activity.getIntent().getStringExtra("detail");
        if(!TextUtils.isEmpty(mResult)){
            RequestParams mParams = new RequestParams();
            mParams.setResult(mResult);
            try {
                onResult(mParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //选项默认值全部
        mAirPlane.setText(R.string.all);
        mPlaneName.setText(R.string.all);
        mTrains.setText(R.string.all);
        mTrainsName.setText(R.string.all);
        if (mAdapter != null && mAdapter.getCount() >= 5) {// 可筛选的项数少于5的时候不显示FAB
            // At or above the threshold the button is tied to the list and the panel starts
            // closed.
            mFab.attachToListView(mListView);
            hideFloatItem();
            if(mType){
                mAdapter.setSelection(0);
            }
        } else {
            mFab.setVisibility(View.GONE);
        }
    }

    public void onResult(RequestParams params) throws Exception {
        // On failure the list falls back to this empty view once the adapter is emptied. Parse
        // errors are only printed.
        mListView.setEmptyView(findViewByIds(R.id.empty_container));
        if (params.isSuccess()) {
            try {
                if(mType){
                    mDate = (String) params.get("Date");
                    // Each '-' becomes '/', so a value in "yyyy-MM-dd" form becomes "yyyy/MM/dd".
                    mDate = mDate.replace("-", "/");
                    // P_type responses keep the plans in the "Plan" array of the first element of
                    // "Plans"; other responses keep them in trip.plans.
                    mPlansArray = ((JSONArray) params.get("Plans")).getJSONObject(0).getJSONArray("Plan");
                }else{
                    JSONObject object = (JSONObject) params.get("trip");
                    try {
                        mPlansArray = object.getJSONArray("plans");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mAdapter = new QueryListAdapter(activity, mPlansArray);
                if(mType){
                    mAdapter.setFrom((String) params.get("From"));
                    mAdapter.setTo((String) params.get("To"));
                    mAdapter.setSelection(0);
                }else{
                    // Re-marks the plan chosen earlier. When "Postinfo" is absent, the default -1
                    // marks no row.
                    mAdapter.setSelection(activity.getIntent().getIntExtra("Postinfo",-1));
                }
                mListView.setAdapter(mAdapter);
                mAdapter.setOnChildClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mAdapter != null) {
            mAdapter.removeAll();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts rows of the possibly filtered adapter, not indexes into mPlansArray.
        if(mType){
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
        }else{
            ((DrawerLayout) mView).closeDrawer(Gravity.END);
            // The plan's index in mPlansArray goes into the intent so the next filterAdapter run
            // re-marks the chosen plan.
            JSONObject itemJson = (JSONObject) parent.getItemAtPosition(position);
            activity.getIntent().putExtra("Postinfo",indexOfPlan(itemJson));
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
            // Assumes the hosting activity is a CanvasActivity whenever P_type is false.
            CanvasActivity canvasActivity = (CanvasActivity) activity;
            canvasActivity.onChangeDate(itemJson);
        }
    }

    /**
     * Compares by reference. This works because filterAdapter puts the same JSONObject instances
     * from mPlansArray into the filtered array. An equal but distinct object, or a null
     * mPlansArray, gives -1.
     */
    private int indexOfPlan(JSONObject plan) {
        if (mPlansArray != null) {
            for (int i = 0; i < mPlansArray.length(); i++) {
                if (mPlansArray.opt(i) == plan) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onFabShow() {

    }

    @Override
    public void onFabHide() {
        // Opens the panel only for a hide caused by the button click, and only once, since a panel
        // already shown blocks a second open.
        if (isFabClick && !mFloatLayout.isShown()) {
            mFab.show(mFloatLayout);
            mOverlay.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking, as the button click does to both radio buttons, is ignored. A check closes
        // the panel and filters with that button's id, so choosing "through" adds the no-transfer
        // rule.
        if (isChecked) {
            hideFloatItem();
            filterAdapter(buttonView.getId());
        }
    }
    /**
     * Keeps plans whose first leg starts inside the range bar's window on the query day and passes
     * the mode, carrier, category and seat or cabin pickers, then swaps the result into the
     * adapter. Only the first leg is checked for time and mode.
     */
    private void filterAdapter(int type){
        String all = getResources().getString(R.string.all);
        String airPlane = mAirPlane.getText().toString();
        String planName = mPlaneName.getText().toString();
        String train = mTrains.getText().toString();
        String trainName = mTrainsName.getText().toString();
        // Range indexes map to times: 0 to init_time00, 1 to init_time06, 2 to init_time12 and 3
        // to init_time18. An end index of 0 keeps init_time24, and any index above 3 keeps the
        // default. For example, left 1 and right 3 give the window from init_time06 to
        // init_time18.
        int seekStart = mRangeBar.getLeftIndex();
        int seekEnd = mRangeBar.getRightIndex();
        String start = getResources().getString(R.string.init_time00);
        String end = getResources().getString(R.string.init_time24);
        switch (seekStart){
            case 0:
                break;
            case 1:
                start = getResources().getString(R.string.init_time06);
                break;
            case 2:
                start = getResources().getString(R.string.init_time12);
                break;
            case 3:
                start = getResources().getString(R.string.init_time18);
                break;
        }
        switch (seekEnd){
            case 0:
                break;
            case 1:
                end = getResources().getString(R.string.init_time06);
                break;
            case 2:
                end = getResources().getString(R.string.init_time12);
                break;
            case 3:
                end = getResources().getString(R.string.init_time18);
                break;
        }

        int year = activity.getIntent().getIntExtra("year", 0);
        int month = activity.getIntent().getIntExtra("month", 0);
        int day = activity.getIntent().getIntExtra("day", 0);
        // Month and day are zero-padded, so month 3 and day 7 give "03" and "07". Missing extras
        // give "0-00-00".
        String queryTime = year+"-"+(month < 10 ? "0"+month : month )+"-"+(day < 10 ? "0"+day : day );
        long selectStartTime = DateUtil.getLongTime(queryTime+" "+start);
        long selectEndTime = DateUtil.getLongTime(queryTime+" "+end);
        JSONArray filterArray = new JSONArray();
        // Index in mPlansArray of the chosen plan, as written by onItemClick.
        int position = activity.getIntent().getIntExtra("Postinfo",-1);
        JSONObject planJson = null;
        if (mPlansArray != null && mPlansArray.length() != 0) {
            for (int i = 0; i < mPlansArray.length(); i++) {
                boolean isAdd = false;
                try {
                    planJson =  mPlansArray.getJSONObject(i);
                    JSONObject legJson =  planJson.getJSONArray("legs").getJSONObject(0);
                    Mode item  = ItemJsonManager.getModel(activity, legJson);
                    String mode = item.getMode();
                    long currentStartTime = DateUtil.getLongTime(item.getStartTime());
                    // Both ends are inclusive, and a plan outside the window is dropped before any
                    // other check.
                    if(currentStartTime >= selectStartTime && currentStartTime <= selectEndTime){
                        isAdd = true;
                    }
                    if(isAdd){
                        String defaultcabinname = item.getCabinName();
                        // Mode "1" needs the air check box. The leg's "aircomname" and the cabin
                        // name must each equal the picked value or "all".
                        if ("1".equals(mode)) {
                            if (!mCheckAir.isChecked()) {
                                continue;
                            }
                            String airComname = legJson.getString("aircomname");
                            if ((airPlane.equals(all) || airPlane.equals(airComname)) && (planName.equals(defaultcabinname) || planName.equals(all))) {
                                isAdd = true;
                            } else {
                                continue;
                            }

                        } else if ("2".equals(mode)) {
                            if (!mCheckTrains.isChecked()) {
                                continue;
                            }

                            // Upper-casing lets lower-case numbers match the G and D prefixes. A
                            // leg whose mode is neither "1" nor "2" skips both mode blocks and
                            // passes on its time alone.
                            String no = item.getNo();
                            no = no.toUpperCase();
                            if (train.equals(all) || (train.equals(mTrans[0]) && no.startsWith("G")) || (train.equals(mTrans[1]) && no.startsWith("D")) || (train.equals(mTrans[2]) && !no.startsWith("G") && !no.startsWith("D"))) {
                                if(trainName.equals(defaultcabinname) || trainName.equals(all)){
                                    isAdd = true;
                                }else {
                                    continue;
                                }

                            } else {
                                continue;
                            }

                        }

                        if (type == R.id.through) {
                            // transferTimes is stored as a string. A value that isn't an integer
                            // throws NumberFormatException, which leaves this method because only
                            // JSONException is caught.
                            int number = Integer.parseInt(planJson.getString("transferTimes"));
                            if (number == 0) {
                                isAdd = true;
                            } else {
                                continue;
                            }
                        }

                        if(isAdd){
                            if(position == i){
                                // The flag is written into the shared JSONObject, so it stays in
                                // mPlansArray as well as reaching the adapter.
                                planJson.put("Select",true);
                            }else{
                                planJson.put("Select",false);
                            }
                            filterArray.put(planJson);
                        }
                    }
                } catch (JSONException e) {
                    // A plan that lacks legs or another required key is skipped alone, and the
                    // loop goes on.
                    e.printStackTrace();
                }
            }
            // Runs even when nothing matched, which leaves the list empty.
            mAdapter.replaceAll(filterArray);
            if(mAdapter.getCount() > 0){
                mListView.setSelection(0);
            }
        }
    }
    private Resources getResources(){
        return activity.getResources();
    }

    @Override
    public void onChildClick(View... view) {
        // The first view's tag must hold the plan JSON. That object is changed in place by adding
        // From, To and Date before it is serialised.
        JSONObject itemJson = (JSONObject) view[0].getTag();
        try {
            Intent intent = new Intent();
            itemJson.put("From",activity.getIntent().getStringExtra("From"));
            itemJson.put("To",activity.getIntent().getStringExtra("To"));
            itemJson.put("Date",mDate);
            intent.putExtra("detail", itemJson.toString());
            intent.putExtra("Code", activity.getIntent().getIntExtra("Code", 0));
            // Returns the plan with result code Event.CheckCode and echoes the incoming "Code"
            // extra, which is 0 if absent.
            activity.setResult(Event.CheckCode,intent);
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public int getCount(){
        // Zero until onResult has built an adapter.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }
}
