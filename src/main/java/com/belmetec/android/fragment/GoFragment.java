/*
 * Provides a travel search screen where the user picks a departure city, a destination city, a
 * date and passenger counts, then launches CanvasActivity with those values. Setup wires the click
 * listeners and the two drawer managers, then refills the form from the last saved search in
 * GoHistoryDao. The city, calendar and speech screens are all started with Event.CheckCode, and
 * onActivityResult tells their answers apart by result code. The shared form state is the three
 * text views: their visibility marks a field as set, mFrom/mTo tags hold city codes, and the mDate
 * tag holds a Calendar. Alongside these are mTextTime and three passenger counters that a popup
 * edits, with the total capped at nine.
 */
package com.belmetec.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calendar.picker.CalendarDay;
import com.belmetec.android.R;
import com.belmetec.android.activity.CalendarActivity;
import com.belmetec.android.activity.CanvasActivity;
import com.belmetec.android.activity.CityActivity;
import com.belmetec.android.activity.SpeechActivity;
import com.belmetec.android.db.CityDao;
import com.belmetec.android.db.GoHistory;
import com.belmetec.android.db.GoHistoryDao;
import com.belmetec.android.factory.DrawerLeftManager;
import com.belmetec.android.factory.DrawerRightManager;
import com.belmetec.android.factory.FloatPopupWindow;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.TextUtils;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.menu.MaterialMenuDrawable;
import com.belmetec.android.view.menu.MaterialMenuView;
import com.popup.controll.PopupController;
import com.popup.controll.PopupDirection;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 去哪儿
 */
public class GoFragment extends BasePullRefreshFragment implements View.OnClickListener,
        DrawerRightManager.OnExistUserListener,PopupController.OnPopupDismissListener {

    /**侧滑菜单*/
    public DrawerLayout mDrawerLayout;

    /**左边的缩略图Menu*/
    private MaterialMenuView mMenu;

    /**开始地点*/
    private TextView mFrom;

    /**结束地点*/
    private TextView mTo;

    /**使用时间*/
    private TextView mDate;

    /**开始点Icon*/
    private ImageView mIconFrom;

    /**结束点Icon*/
    private ImageView mIconTo;

    /**时间Icon*/
    private ImageView mIconDate;

    /**选择座机人数*/
    private ImageView mPassenger;

    /**选择座机人数消息*/
    private View mPassengerMessage;

    /**选择座机人数显示信息*/
    private TextView mPassengerNumber;

    /**选择座机人数备注信息*/
    private TextView mPassengerRemark;

    /**
     * Opens the speech screen when clicked; it is hidden in onPause and shown again in onResume.
     */
    private ImageView mSpeech;

    /**选择确定*/
    private Button mSubmit;

    /**成人-儿童-婴幼儿*/
    private TextView mNumber1;
    /**
     * These number views belong to the passenger popup and are reassigned every time it opens, so
     * they stay null until it has been shown once.
     */
    private TextView mNumber2;
    private TextView mNumber3;
    /**
     * Adults start at 1 and the minus button never takes them below 1; children and babies start
     * at 0; isAdd caps the sum of all three at 9.
     */
    private int adultCount=1;
    private int childCount;
    private int babyCount;

    /**左侧菜单管理中心*/
    private DrawerLeftManager mDrawerLeftManager;

    /**右侧菜单管理中心*/
    private DrawerRightManager mDrawerRightManager;

    /**悬浮窗口*/
    private FloatPopupWindow mFloatPopupWindow;

    /**
     * Used only to turn the city names in a SubmitCode result into city codes.
     */
    private CityDao mCityDao;

    /**
     * Holds the last submitted search; submit deletes all records before inserting one, and init
     * replays every record it lists.
     */
    private GoHistoryDao mGoHistoryDao;

    /**出发时间*/
    private String mTextTime;

    /**日期位置*/
    private int mDatePosition=0;

    /**
     * Looks up every view that init() and the click handlers dereference, then installs the drawer
     * listener and sets the toolbar as the support action bar.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        activity.setActionBarView(findViewById(R.id.parent_title));
        mSubmit=(Button) findViewById(R.id.submit);
        mFrom=(TextView) findViewById(R.id.from);
        mTo=(TextView) findViewById(R.id.to);
        mDate=(TextView) findViewById(R.id.date);
        mIconDate=(ImageView) findViewById(R.id.icon_date);
        mIconFrom=(ImageView) findViewById(R.id.icon_from);
        mIconTo=(ImageView) findViewById(R.id.icon_to);
        mPassenger=(ImageView) findViewById(R.id.passenger_number);
        mSpeech=(ImageView) findViewById(R.id.speech);
        mPassengerNumber=(TextView) findViewById(R.id.passenger);
        mPassengerRemark=(TextView) findViewById(R.id.remark);
        mPassengerMessage=findViewById(R.id.passenger_message);
        mMenu=(MaterialMenuView) findViewById(R.id.nav_drawer_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.draw_layout);
        setDrawLayout();
        onStatusBarColor(activity);
    }

    @Override
    public void onInitValue() throws Exception {
        // Builds both drawer managers before init(), registering this fragment so a logout
        // reported by the right drawer reloads the left menu.
        super.onInitValue();
        mDrawerLeftManager=new DrawerLeftManager(this,findViewById(R.id.nav_view_left));
        mDrawerRightManager=new DrawerRightManager(this,mDrawerLayout);
        mDrawerRightManager.setOnExistUserListener(this);
        init();
    }

    @Override
    public void onCustomVoid(Activity activity) {
        super.onCustomVoid(activity);
    }

    /**
     * Despite its name, only installs the parent_title toolbar as the activity's support action
     * bar.
     */
    private void onStatusBarColor(AppCompatActivity activity){
        Toolbar toolbar = (Toolbar)findViewById(R.id.parent_title);
        activity.setSupportActionBar(toolbar);
    }

    /**
     * 初始化一系列事件..
     */
    private void init(){
        // Both DAOs must exist before the history is read below and before any click or result
        // handler uses them.
        mCityDao=CityDao.getSessionDao(activity);//城市数据库
        mGoHistoryDao=GoHistoryDao.getSessionDao(activity);//历史记录数据库
        mFloatPopupWindow=new FloatPopupWindow();
        mFloatPopupWindow.setOnPopupDismissListener(this);
        //选择地点事件
        this.mSubmit.setOnClickListener(this);
        this.mPassenger.setOnClickListener(this);
        this.mSpeech.setOnClickListener(this);
        this.mMenu.setOnClickListener(this);
        this.findViewById(R.id.nav_drawer_user).setOnClickListener(this);
        this.findViewById(R.id.from_layout).setOnClickListener(this);
        this.findViewById(R.id.to_layout).setOnClickListener(this);
        this.findViewById(R.id.date_layout).setOnClickListener(this);
        this.findViewById(R.id.go_delete).setOnClickListener(this);
        // Submit stores each place as name + "," + code, and the two getcut calls on each string
        // are used to split it back into the city and the code passed to onFromCity/onToCity.
        List<GoHistory> data=mGoHistoryDao.list();
        //加载历史记录
        if(data!=null) {
            for (GoHistory history:data){
                String mFromCity=history.getFrom();
                String mToCity=history.getTo();
                String city=TextUtils.getcut(mFromCity,"",",",0);
                String code=TextUtils.getcut(mFromCity,",","",0);
                onFromCity(city,code);
                city=TextUtils.getcut(mToCity,"",",",0);
                code=TextUtils.getcut(mToCity,",","",0);
                onToCity(city, code);
                // The stored value is the millisecond time from DateUtil.getLongTime, rebuilt into
                // a Calendar so setDate refills the date text, mTextTime and the date tag.
                long time  = history.getTime();
                Calendar  calendar=Calendar.getInstance();
                calendar.setTime(new Date(time));
                setDate(calendar);
            }
        }
    }

    @Override
    public View customContentView() {
        return View.inflate(activity, R.layout.fragment_drawer_go, null);
    }

    /** 点击事件*/
    @Override
    public void onClick(View v){
        // One intent is built up front with the clicked view's id as "Id"; branches that start a
        // screen only change its class and add extras, and the other branches discard it.
        Intent is=new Intent(activity,CityActivity.class);
        is.putExtra("Id", v.getId());
        switch (v.getId()){
            // Toggles the left drawer, closing the right one first so both are never open
            // together, and animates the icon between burger and arrow.
            case R.id.nav_drawer_menu:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    mMenu.animatePressedState(MaterialMenuDrawable.IconState.BURGER);
                } else {
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                        mDrawerLayout.closeDrawer(Gravity.END);
                    }
                    mDrawerLayout.openDrawer(Gravity.START);
                    mMenu.animatePressedState(MaterialMenuDrawable.IconState.ARROW);
                }
                break;
            // Mirrors the menu case for the right drawer, without any icon animation.
            case R.id.nav_drawer_user:
                if (mDrawerLayout.isDrawerOpen(Gravity.END))
                    mDrawerLayout.closeDrawer(Gravity.END);
                else {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.closeDrawer(Gravity.START);
                    mDrawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.speech:
                is.setClass(activity, SpeechActivity.class);
                startActivityForResult(is, Event.CheckCode);
                break;
            // The "id" extra names the text view to fill; the city screen returns it in an
            // AddressCode result, where it selects onFromCity or onToCity.
            case R.id.from_layout:
                is.setClass(activity, CityActivity.class);
                is.putExtra("id",R.id.from);
                startActivityForResult(is, Event.CheckCode);
                break;
            case R.id.to_layout:
                is.setClass(activity, CityActivity.class);
                is.putExtra("id",R.id.to);
                startActivityForResult(is, Event.CheckCode);
                break;
            case R.id.date_layout:
                is.setClass(activity, CalendarActivity.class);
                // The date tag is the Calendar set by setDate, or null if no date has been chosen
                // yet; "Select" passes the last picker position back in.
                is.putExtra("Date", (Calendar) mDate.getTag());
                is.putExtra("Select",mDatePosition);
                startActivityForResult(is, Event.CheckCode);
                break;
            case R.id.submit:
                String from=mFrom.getText().toString();
                String to=mTo.getText().toString();
                // A field counts as unset when its text view is hidden, even if old text remains,
                // which is how go_delete clears the form without erasing text.
                if(!mFrom.isShown() || android.text.TextUtils.isEmpty(from)){
                    ToastUtil.show(activity, R.string.go_start_please);
                    break;
                }
                if(!mTo.isShown() || android.text.TextUtils.isEmpty(to)){
                    ToastUtil.show(activity, R.string.go_end_please);
                    break;
                }
                if(!mDate.isShown() || android.text.TextUtils.isEmpty(mTextTime)){
                    ToastUtil.show(activity, R.string.go_date_please);
                    break;
                }
                is.setClass(activity, CanvasActivity.class);
                is.putExtra("From",from);
                is.putExtra("To",to);
                is.putExtra("Fromcity",(String)mFrom.getTag());
                is.putExtra("Tocity",(String)mTo.getTag());
                is.putExtra("Type",1);
                // The chosen date is compared with today field by field: an earlier year, an
                // earlier month in the same year, or an earlier day in the same month is rejected,
                // while today itself passes. For example, with both in the same year, month 3
                // against a current month of 4 is refused.
                int year= DateUtil.getSelectYear(mTextTime);
                int month=DateUtil.getSelectMonth(mTextTime);
                int day=DateUtil.getSelectDay(mTextTime);
                Calendar  calendar=Calendar.getInstance();
                int tempyear=calendar.get(Calendar.YEAR);
                int tempmonth=calendar.get(Calendar.MONTH) + 1;
                int tempday=calendar.get(Calendar.DAY_OF_MONTH);
                if (year<tempyear){
                    ToastUtil.show(activity,R.string.go_time_fail);
                    break;
                }
                if (year==tempyear && month<tempmonth){
                    ToastUtil.show(activity,R.string.go_time_fail);
                    break;
                }
                if (year==tempyear && month==tempmonth && day<tempday){
                    ToastUtil.show(activity,R.string.go_time_fail);
                    break;
                }
                is.putExtra("year",year);
                is.putExtra("month",month);
                is.putExtra("day",day);
                is.putExtra("adult",adultCount);
                is.putExtra("children", childCount);
                is.putExtra("baby",babyCount);
                activity.launchActivityIntent(is);
                // History is replaced only after launching, so at most the latest valid search is
                // kept.
                mGoHistoryDao.deleteAll();
                // The tags cast to String earlier are the city codes set by onFromCity, onToCity
                // or a SubmitCode result.
                mGoHistoryDao.insert(new GoHistory(from+","+mFrom.getTag(),to+","+mTo.getTag(),DateUtil.getLongTime(mTextTime)));
                break;
            // Only visibility flips here; text, tags and mTextTime stay as they were, but the
            // submit checks treat hidden views as empty, and the stored search is removed.
            case R.id.go_delete: //删除历史记录
                mFrom.setVisibility(View.INVISIBLE);
                mIconFrom.setVisibility(View.VISIBLE);
                mTo.setVisibility(View.INVISIBLE);
                mIconTo.setVisibility(View.VISIBLE);
                mDate.setVisibility(View.INVISIBLE);
                mIconDate.setVisibility(View.VISIBLE);
                mGoHistoryDao.deleteAll();
                break;
            case R.id.passenger_number:
                // Anchors the popup to the right of the passenger icon, raised by half the icon's
                // measured height, then looks up its controls afresh and shows the current counts.
                mFloatPopupWindow.show(this.mPassenger, R.layout.popup_select_passenger, PopupDirection.Right, 0, -this.mPassenger.getMeasuredHeight()/2);
                View showView=mFloatPopupWindow.getShowView();
                TextView mDelete1 = (TextView) showView.findViewById(R.id.delete1);
                TextView mDelete2 = (TextView) showView.findViewById(R.id.delete2);
                TextView mDelete3 = (TextView) showView.findViewById(R.id.delete3);
                TextView mAdd1 = (TextView) showView.findViewById(R.id.add1);
                TextView mAdd2 = (TextView) showView.findViewById(R.id.add2);
                TextView mAdd3 = (TextView) showView.findViewById(R.id.add3);
                mNumber1 = (TextView) showView.findViewById(R.id.number1);
                mNumber2 = (TextView) showView.findViewById(R.id.number2);
                mNumber3 = (TextView) showView.findViewById(R.id.number3);
                mDelete1.setOnClickListener(this);
                mDelete2.setOnClickListener(this);
                mDelete3.setOnClickListener(this);
                mAdd1.setOnClickListener(this);
                mAdd2.setOnClickListener(this);
                mAdd3.setOnClickListener(this);
                mNumber1.setText(String.valueOf(adultCount));
                mNumber2.setText(String.valueOf(childCount));
                mNumber3.setText(String.valueOf(babyCount));
                // The summary stays hidden while the popup is open; onPopupWindowDismiss shows it
                // again.
                this.mPassengerMessage.setVisibility(View.INVISIBLE);
                break;
            case R.id.delete1:
                // Each minus case rereads its count from the popup text before decrementing;
                // adults stop at 1 and the other two at 0, and the summary is refreshed either
                // way.
                adultCount=Integer.parseInt(mNumber1.getText().toString());
                if (adultCount>1){
                    adultCount--;
                    mNumber1.setText(String.valueOf(adultCount));
                }
                setPassengerMessage();
                break;
            case R.id.add1:
                // Plus cases use the field values directly and only increment when isAdd allows
                // it.
                if (isAdd()){
                    adultCount++;
                    mNumber1.setText(String.valueOf(adultCount));
                }
                setPassengerMessage();
                break;
            case R.id.delete2:
                childCount=Integer.parseInt(mNumber2.getText().toString());
                if (childCount>0){
                    childCount--;
                    mNumber2.setText(String.valueOf(childCount));
                }
                setPassengerMessage();
                break;
            case R.id.add2:
                if (isAdd()) {
                    childCount++;
                    mNumber2.setText(String.valueOf(childCount));
                }
                setPassengerMessage();
                break;
            case R.id.delete3:
                babyCount=Integer.parseInt(mNumber3.getText().toString());
                if (babyCount>0){
                    babyCount--;
                    mNumber3.setText(String.valueOf(babyCount));
                }
                setPassengerMessage();
                break;
            case R.id.add3:
                if (isAdd()) {
                    babyCount++;
                    mNumber3.setText(String.valueOf(babyCount));
                }
                setPassengerMessage();
                break;
        }
    }

    /**
     * Checks the total before incrementing, so the maximum is 9: for example 5 adults, 3 children
     * and 1 baby give 9, so the next add is refused with a toast.
     */
    private boolean isAdd(){
        boolean canAdd=adultCount+childCount+babyCount<9;
        if(!canAdd)
            ToastUtil.show(activity,R.string.go_passenger_max);
        return canAdd;
    }

    /**
     * 设置乘机人信息
     */
    private void setPassengerMessage(){
        // With 2 adults, 0 children and 1 baby, the number reads 3 followed by go_passenger, and
        // the remark is 2 + go_people + "," + 1 + go_baby; zero counts of children or babies are
        // left out.
        this.mPassengerNumber.setText(adultCount+childCount+babyCount+getString(R.string.go_passenger));
        String remark=adultCount+getString(R.string.go_people)+(childCount<1 ? "" : ","+childCount+getString(R.string.go_children))+(babyCount<1 ? "" : ","+babyCount+getString(R.string.go_baby));
        this.mPassengerRemark.setText(remark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode rather than requestCode, since every screen is
        // started with CheckCode; a null data intent is ignored.
        if(data!=null){
            if (resultCode==Event.SubmitCode){
                String from=data.getStringExtra("From");
                String to=data.getStringExtra("To");
                // Both names must resolve to non-empty codes in CityDao, otherwise the form is
                // left unchanged and the tips_city toast is shown.
                String fromCode=mCityDao.getCityCode(from);
                String toCode=mCityDao.getCityCode(to);
                if(!android.text.TextUtils.isEmpty(fromCode) && !android.text.TextUtils.isEmpty(toCode)) {
                    mFrom.setTag(fromCode);
                    mTo.setTag(toCode);
                    mFrom.setText(from);
                    mTo.setText(to);
                    String date=data.getStringExtra("Date");
                    // A missing date falls back to today, written as year-month-day without zero
                    // padding.
                    if(android.text.TextUtils.isEmpty(date)){
                        Calendar calendar=Calendar.getInstance();
                        date=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH) + 1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    mTextTime = DateUtil.getSelectTime(date);
                    // Slashes in mTextTime are swapped for hyphens before the month/day text is
                    // formatted.
                    mDate.setText(DateUtil.getSelectMonthDay(mTextTime.replace("/", "-")));
                    mDate.setVisibility(View.VISIBLE);
                    mIconDate.setVisibility(View.INVISIBLE);
                    if (!mFrom.isShown()) {
                        mFrom.setVisibility(View.VISIBLE);
                        mIconFrom.setVisibility(View.INVISIBLE);
                    }
                    if (!mTo.isShown()) {
                        mTo.setVisibility(View.VISIBLE);
                        mIconTo.setVisibility(View.INVISIBLE);
                    }
                    // Fires the submit case, so the same field and date checks run before
                    // CanvasActivity is launched.
                    mSubmit.performClick();
                }else
                    ToastUtil.show(activity,R.string.tips_city);
            }else if (resultCode==Event.AddressCode){
                String city = data.getStringExtra("city");
                // The default of -1 matches neither case, so an answer without "id" changes
                // nothing.
                int id=data.getIntExtra("id",-1);
                switch (id){
                    case R.id.from:
                        onFromCity(city,data.getStringExtra("Code"));
                        break;
                    case R.id.to:
                        onToCity(city, data.getStringExtra("Code"));
                        break;
                }

            }else if(resultCode==Event.GetCode){
                // The calendar screen returns a CalendarDay; its position is saved so the next
                // open starts on it.
                CalendarDay date = data.getParcelableExtra("Date");
                Calendar calendar=date.getCalendar();
                setDate(calendar);
                mDatePosition=data.getIntExtra("Select",0);
            }
        }
    }

    /**
     * 出发地点
     * @param city
     */
    private void onFromCity(String city,String cityCode){
        // Shows the text and hides the placeholder icon only when the text is hidden, so repeated
        // picks do not toggle visibility.
        mFrom.setText(city);
        mFrom.setTag(cityCode);
        if (!mFrom.isShown()) {
            mFrom.setVisibility(View.VISIBLE);
            mIconFrom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 目的地点
     * @param city
     */
    private void onToCity(String city,String cityCode){
        // Same handling as onFromCity, for the destination text view and its icon.
        mTo.setText(city);
        mTo.setTag(cityCode);
        if (!mTo.isShown()) {
            mTo.setVisibility(View.VISIBLE);
            mIconTo.setVisibility(View.INVISIBLE);
        }
    }

    private void setDate(Calendar calendar){
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added before building mTextTime.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mTextTime = DateUtil.getSelectTime(year, month, day);
        mDate.setText(DateUtil.getSelectMonthDay(mTextTime.replace("/", "-")));
        mDate.setVisibility(View.VISIBLE);
        mIconDate.setVisibility(View.INVISIBLE);
        // The Calendar itself is kept as the tag and passed back to the calendar screen on the
        // next date click.
        mDate.setTag(calendar);
    }

    /**
     * 侧滑监听
     */
    public void setDrawLayout(){
        // Keeps the menu icon in step when a drawer is swiped rather than toggled by button;
        // opening the left drawer also reloads its content, and any open or close clears the
        // activity's tips.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if(drawerView.getId()==R.id.nav_view_left){
                    mMenu.animatePressedState(MaterialMenuDrawable.IconState.ARROW);
                    onReload();
                }
                activity.Tips.removeTips();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(drawerView.getId()==R.id.nav_view_left)
                    mMenu.animatePressedState(MaterialMenuDrawable.IconState.BURGER);
                activity.Tips.removeTips();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers calls before onInitView has found the view.
        if(this.mSpeech!=null && this.mSpeech.isShown())
            this.mSpeech.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.mSpeech!=null && !this.mSpeech.isShown())
            this.mSpeech.setVisibility(View.VISIBLE);
        // Refreshes the right drawer's user info on every resume; the manager is created in
        // onInitValue.
        mDrawerRightManager.onReloadUser();
    }

    public void onReload() {
        this.mDrawerLeftManager.onReload();
    }

    /**
     * 退出重新登陆
     */
    @Override
    public void onExist() {
        onReload();
    }

    public void doPullRefreshing() {
        // Passes the pull-to-refresh request on to the left drawer manager.
        this.mDrawerLeftManager.doPullRefreshing();
    }

    @Override
    public void onPopupWindowDismiss(PopupController popupController) {
        // Restores the passenger summary hidden when the popup opened.
        this.mPassengerMessage.setVisibility(View.VISIBLE);
    }
}
