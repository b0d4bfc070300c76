/*
 * Shows one or two trip queries on an AMap map under a sliding list panel, with one
 * MapListFragment page for each query in the intent's "detail" list. showPlanOnMap draws the
 * current page's chosen plan, and page changes and closing the route dialog redraw it. The date
 * controls and the plan-type group rewrite the page's query and request plans again through
 * isQueryReady. Panel state ties the parts together: expanding performs a page switch queued in
 * the back button's tag, collapsing fits the camera to the route, and sliding fades the title bar.
 * The activity callbacks forward their lifecycle events to the map view.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.belmetec.android.R;
import com.belmetec.android.adapter.MapPagerAdapter;
import com.belmetec.android.adapter.NightStopAdapter;
import com.belmetec.android.dialog.FirstUseTipDialog;
import com.belmetec.android.dialog.PlanReserveDialog;
import com.belmetec.android.dialog.RouteDetailDialog;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.fragment.MapListFragment;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.share.Share;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.QueryPlanResp;
import com.belmetec.multway.model.SearchNoInfoResp;
import com.belmetec.multway.model.client.OpenCoaches;
import com.belmetec.multway.model.client.OpenFlight;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenLocation;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OpenStation;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.popup.controll.PopupBackgroundView;
import com.popup.controll.PopupDirection;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.work.util.AirlineIconUtil;
import com.work.util.DensityUtil;
import com.work.util.Logger;
import com.work.util.ScreenUtil;
import com.work.util.TimeUtils;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 地图详情界面
 */
public class QueryMapActivity extends PullToRefreshActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Holds the one or two MapListFragment pages built from the intent's query list. Many handlers
     * read the current page's QueryParams through adapter.getFragment(pager.getCurrentItem()).
     */
    private MapPagerAdapter adapter;

    /**
     * Format of the day strings kept in the date tags and compared with today in
     * updateDateButtons. Origins stored in QueryParams use dashes, and the code converts between
     * the two by swapping '/' and '-'.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    private TextView fromText;
    private TextView toText;
    private TextView backButton;
    private TextView reserveButton;
    private TextView routeButton;
    /**
     * leftDate and rightDate keep the neighbouring day strings in their view tags, formatted with
     * dateFormat, while centerDate shows the selected day. previousDay, nextDay and
     * initDateControls keep the three values one day apart.
     */
    private TextView leftDate;
    private TextView centerDate;
    private TextView rightDate;
    private TextView titleDateText;

    /**
     * Share button from the title bar. Its tag is a Boolean; true means a share was requested
     * while the route dialog was open and is to run once that dialog is dismissed.
     */
    private View rightButton;

    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * onPanelSlide swaps this between the up and down icons when the panel reaches either end.
     */
    private ImageView expandIcon;

    private MapView mapView;

    private ListView routeList;

    private RadioGroup termLayout;
    private RadioGroup trafficLayout;

    private ViewPager pager;
    private RouteDetailDialog routeDialog;
    private PlanReserveDialog planDialog;
    private AMap aMap;

    /**
     * Marker bitmaps, each scaled to 20 by 30 dp in initData. The route dialog receives the start
     * and end bitmaps as well.
     */
    private Bitmap startIcon;
    private Bitmap transferIcon;
    private Bitmap endIcon;

    private FirstUseTipDialog guideDialog;

    /**
     * Bounds spanning the first and last drawn point of the current plan, set by showPlanOnMap.
     * They are reused to refit the camera when the panel collapses or the route dialog shrinks the
     * map, and they keep their last value when a later plan draws nothing.
     */
    private LatLngBounds routeBounds;
    private SlidingUpPanelLayout slidingLayout;

    private View lineView;

    /**
     * Screen density, used as the base for zoom levels: zoomTo(density * 1.5f) at creation and
     * density * 1.3f while the panel is expanded. A density of 2 gives zoom 3 and 2.6.
     */
    private float density;

    /**
     * Besides looking up views, fixes the drag layout's height to half the screen. This matches
     * the half-screen bottom margins that onWindowFocusChanged gives the two radio groups.
     */
    @Override
    public void initView() {
        super.initView();
        pager = (ViewPager) findView(R.id.pager);

        backButton = (TextView) findView(R.id.check_back);
        routeButton = (TextView) findView(R.id.check_route);
        reserveButton = (TextView) findView(R.id.check_reserve);

        leftDate = (TextView) findView(R.id.left_date);
        rightDate = (TextView) findView(R.id.right_date);
        leftArrow = (ImageView) findView(R.id.icon_left);
        rightArrow = (ImageView) findView(R.id.icon_right);
        expandIcon = (ImageView) findView(R.id.icon_down_up);
        centerDate = (TextView) findView(R.id.date);

        termLayout = (RadioGroup) findView(R.id.term_layout);
        trafficLayout = (RadioGroup) findView(R.id.traffic_layout);

        slidingLayout = (SlidingUpPanelLayout) findView(R.id.sliding_layout);

        routeList = (ListView) findView(R.id.night);
        LinearLayout dragLayout = (LinearLayout) findView(R.id.drag_layout);
        dragLayout.getLayoutParams().height = ScreenUtil.getScreenHeight(this) / 2;
    }

    @Override
    public void initData() {
        super.initData();

        // A 10 ms fade-out hides the traffic group at start; showTrafficLayout and
        // hideTrafficLayout slide it in and out later.
        AnimationBuilder.with(Techniques.FadeOutRight).duration(10).playOn(trafficLayout);

        startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_start);
        startIcon = scaleBitmap(startIcon);

        transferIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_transfer);
        transferIcon = scaleBitmap(transferIcon);

        endIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_end);
        endIcon = scaleBitmap(endIcon);

        trafficLayout.setOnCheckedChangeListener(this);
        termLayout.setOnCheckedChangeListener(this);

        rightDate.setOnClickListener(this);

        slidingLayout.addPanelSlideListener(this);
        slidingLayout.setClipPanel(true);

        reserveButton.setOnClickListener(this);
        routeButton.setOnClickListener(this);

        rightArrow.setOnClickListener(this);
        rightDate.setOnClickListener(this);
        leftDate.setOnClickListener(this);
        leftArrow.setOnClickListener(this);

        // The intent extra "detail" carries the list of queries, one per page. Its size selects
        // between one-page and two-page behaviour in several places, such as the reserve checks
        // and the back button.
        @SuppressWarnings("unchecked")
        List<QueryParams> queryList = (List<QueryParams>) getIntent().getSerializableExtra("detail");

        routeDialog = new RouteDetailDialog(this);
        routeDialog.setStartIcon(startIcon);
        routeDialog.setEndIcon(endIcon);

        planDialog = new PlanReserveDialog(this);

        // Tag -1 means no page switch is pending; toggleBackButton acts only on a tag other than
        // -1.
        backButton.setTag(-1);
        // Needs routeDialog and rightButton to exist already, so it runs after the dialogs are
        // created.
        resetState();

        // The adapter must exist before initDateControls and refreshHeaderText, because both read
        // the current fragment's QueryParams.
        adapter = new MapPagerAdapter(getSupportFragmentManager());
        adapter.setParamsList(queryList);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        initDateControls();
        refreshHeaderText();

        // With a single query there is no other page to go to, so the back button is hidden and
        // gets no listener.
        if (queryList.size() == 1) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener(this);
        }
    }

    /**
     * Moves the selected day back by one. With left D-1, center D and right D+1, the right tag
     * becomes D, the center shows D-1 and the left tag moves to D-2. The new day becomes the
     * current page's origin, updateDateButtons rewrites it in dashed form and rechecks the limits,
     * and plans are requested again; resetState runs only when requestPlans returns true.
     */
    private void previousDay() {
        rightDate.setTag(centerDate.getText());
        String prevDate = (String) leftDate.getTag();
        centerDate.setText(prevDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateFormatter.toMillis(prevDate));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        leftDate.setTag(TimeUtils.format(calendar.getTimeInMillis(), dateFormat));

        adapter.getFragment(pager.getCurrentItem()).getQueryParams().setOrigin(prevDate);

        updateDateButtons();

        if (isQueryReady()) {
            resetState();
        }
    }

    /**
     * Mirror of previousDay. The center D becomes the left tag, the right tag D+1 becomes the
     * center and the right tag moves to D+2; then the origin is updated, the limits rechecked and
     * plans requested again.
     */
    private void nextDay() {
        leftDate.setTag(centerDate.getText());
        String nextDate = (String) rightDate.getTag();
        centerDate.setText(nextDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateFormatter.toMillis(nextDate));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        rightDate.setTag(TimeUtils.format(calendar.getTimeInMillis(), dateFormat));

        adapter.getFragment(pager.getCurrentItem()).getQueryParams().setOrigin(nextDate);

        updateDateButtons();
        if (isQueryReady()) {
            resetState();
        }
    }

    /**
     * Stretches a bitmap to a fixed 20 by 30 dp box with separate x and y factors, so the aspect
     * ratio is not kept. If the box works out to 40 by 60 px, an 80 by 120 px source is scaled by
     * 0.5 on both axes.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        float newWidth = DensityUtil.dp2px(this, 20);
        float newHeight = DensityUtil.dp2px(this, 30);
        float scaleWidth;
        float scaleHeight;
        scaleWidth = newWidth / bitmap.getWidth();
        scaleHeight = newHeight / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    /**
     * Starts asynchronous drive and bus searches between a POI and a plan point and stores the
     * first path of each result in the route dialog. It compares his by identity with the current
     * page's from-history: the from-history goes to setStartPath and any other history to
     * setEndPath. Only the drive result also writes a description onto his.
     */
    private void searchRoute(LatLng startLatLng, LatLng endLatLng, final SearchHistory his) {
        // Returns without searching when either end is missing.
        if (startLatLng == null || endLatLng == null) {
            return;
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLatLng.latitude, startLatLng.longitude),
                new LatLonPoint(endLatLng.latitude, endLatLng.longitude));

        // Drive query with mode 0 and no passing points, avoid polygons or avoid road; the bus
        // query uses mode 0, the history's city and night flag 0.
        final RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");

        final RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, his.getCity(), 0);

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // An empty or failed result leaves the dialog unchanged; only the first path is
                // used.
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);

                    his.setDesc(routeDialog.buildDriveDesc(drivePath, result));
                    QueryParams queryParams = adapter.getFragment(pager.getCurrentItem()).getQueryParams();
                    // The page is read when the callback arrives, so the comparison uses whichever
                    // page is current at that moment.
                    if (his == queryParams.getFromHistory()) {
                        routeDialog.setStartPath(drivePath);
                        routeDialog.setStartResult(result);
                    } else {
                        routeDialog.setEndPath(drivePath);
                        routeDialog.setEndResult(result);
                    }

                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult result, int i) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    BusPath busPath = result.getPaths().get(0);
                    QueryParams queryParams = adapter.getFragment(pager.getCurrentItem()).getQueryParams();
                    if (his == queryParams.getFromHistory()) {
                        routeDialog.setStartPath(busPath);
                    } else {
                        routeDialog.setEndPath(busPath);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            }
        });

        // Both searches run at the same time, and their callbacks may arrive in either order.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        routeSearch.calculateBusRouteAsyn(busRouteQuery);
    }

    /**
     * Slides the three bottom buttons out when the panel is expanded. When it collapses, the route
     * button fades in first with an accelerating curve, and the back and reserve buttons fade in
     * once it ends, 500 ms later. Other states, such as dragging, leave the buttons as they are.
     */
    private void animatePanelButtons(SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            AnimationBuilder.with(Techniques.SlideOutDown).duration(300).playOn(routeButton);
            AnimationBuilder.with(Techniques.SlideOutDown).duration(300).playOn(reserveButton);
            AnimationBuilder.with(Techniques.SlideOutDown).duration(300).playOn(backButton);

        } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {

            AnimationBuilder.with(Techniques.FadeInUp).duration(500).interpolate(new AccelerateInterpolator(2)).listener(new AnimationBuilder.AnimationListener() {
                @Override
                public void onAnimationEnd(com.anim.core.Animator animator) {
                    AnimationBuilder.with(Techniques.FadeInUp).duration(500).playOn(backButton);
                    AnimationBuilder.with(Techniques.FadeInUp).duration(500).playOn(reserveButton);
                }
            }).playOn(routeButton);
        }
    }

    /**
     * Disables the share button for one second so repeated taps do nothing. It then shares the
     * current page's chosen plan by its id and the user name, or shows a tip when no plan is
     * chosen.
     */
    private void shareItinerary() {
        rightButton.setEnabled(false);
        rightButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightButton.setEnabled(true);
            }
        }, 1000);
        QueryParams params = adapter.getParamsList().get(pager.getCurrentItem());
        OpenPlan plan = params.getPlan();
        if (plan != null) {
            Share.showShare(this, null, true, null, plan.getPlanId(), getUser_2().getUsername());
        } else {
            ToastUtil.show(this, R.string.tips_map_share);
        }
    }

    /**
     * Fills the title bar from the current page: the search labels of the from and to histories,
     * and the origin date with dashes turned into slashes.
     */
    private void refreshHeaderText() {
        QueryParams queryParams = adapter.getFragment(pager.getCurrentItem()).getQueryParams();
        fromText.setText(queryParams.getFromHistory().getSearch());
        toText.setText(queryParams.getToHistory().getSearch());
        titleDateText.setText(queryParams.getOrigin().replace("-", "/"));
    }

    /**
     * Rebuilds the three date views from the current page's origin. The center shows it with
     * slashes, the left tag gets the day before and the right tag the day after. The calendar
     * moves -1 and then +2 days, ending one day after the origin. This runs at start and on every
     * page change, so each page shows its own date.
     */
    private void initDateControls() {
        AnimationBuilder.with(Techniques.SlideInLeft).duration(500).playOn(leftDate);
        AnimationBuilder.with(Techniques.SlideInRight).duration(500).playOn(rightDate);
        AnimationBuilder.with(Techniques.FadeInDown).duration(500).playOn(centerDate);

        String date = adapter.getFragment(pager.getCurrentItem()).getQueryParams().getOrigin();

        centerDate.setText(date.replace("-", "/"));

        long time = DateFormatter.toMillis(date);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(time);

        calendar.add(Calendar.DATE, -1);

        leftDate.setTag(TimeUtils.format(calendar.getTimeInMillis(), dateFormat));

        calendar.add(Calendar.DATE, 2);

        rightDate.setTag(TimeUtils.format(calendar.getTimeInMillis(), dateFormat));

        updateDateButtons();
    }

    /**
     * Returns the screen to list mode after a new query: hides the plan-type group and the share
     * button, closes the route dialog and expands the panel. Expanding reaches onPanelStateChanged
     * when the state actually changes.
     */
    public void resetState() {
        // The refresh view is the one the pages' lists were wrapped in; before the first page has
        // made its list there is none to complete.
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }

        hideTermLayout();
        if (routeDialog.isShowing()) {
            routeDialog.dismiss();
        }
        rightButton.setVisibility(View.INVISIBLE);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Locks both date directions and hides the plan-type group; onPageSelected calls it while a
     * page is loading. updateDateButtons, which handleResponse calls, enables the directions again
     * within the limits.
     */
    public void disableNavigation() {
        leftDate.setEnabled(false);
        leftArrow.setEnabled(false);
        rightDate.setEnabled(false);
        rightArrow.setEnabled(false);
        hideTermLayout();
    }

    /**
     * Enables or disables the two date directions from the neighbour tags. It also writes the
     * center date back into the current page's origin, with slashes converted to dashes, and
     * refreshes the title. The left direction turns off once the previous day is before today; the
     * right direction turns off once the next day is past the limit built below.
     */
    private void updateDateButtons() {
        long current = System.currentTimeMillis();
        String currentDate = TimeUtils.format(current, dateFormat);
        if (DateFormatter.toMillis((String) leftDate.getTag()) < DateFormatter.toMillis(currentDate)) {
            leftDate.setEnabled(false);
            leftArrow.setEnabled(false);
        } else {
            leftDate.setEnabled(true);
            leftArrow.setEnabled(true);
        }

        if (adapter != null) {
            String str = centerDate.getText().toString().replace("/", "-");
            adapter.getFragment(pager.getCurrentItem()).getQueryParams().setOrigin(str);
            refreshHeaderText();
        }

        // Calendar for one year from now at the current time of day: the year is raised by one
        // while the month and day stay the same.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        long t = DateFormatter.toMillis((String) rightDate.getTag());
        if (t > calendar.getTimeInMillis()) {
            rightDate.setEnabled(false);
            rightArrow.setEnabled(false);
        } else {
            rightDate.setEnabled(true);
            rightArrow.setEnabled(true);

            int planCount = adapter.getCount();
            int index = pager.getCurrentItem();
            // On the first of two pages, the next day may not go past the second page's date. Both
            // rightDate and rightArrow are disabled here.
            if (planCount > 1 && index == 0) {
                long time = DateFormatter.toMillis(adapter.getParamsList().get(1).getOrigin());
                if (t > time) {
                    rightDate.setEnabled(false);
                    rightArrow.setEnabled(false);
                }
            }
        }
    }

    /**
     * Redraws the current plan with the route button's height as camera padding, so the fitted
     * route stays clear of the bottom buttons.
     */
    public void updateMapPadding() {
        showPlanOnMap(routeButton.getHeight());
    }

    /**
     * Closes the info window of each marker returned by getMapScreenMarkers; the replacement map
     * click listener calls this before forwarding the click.
     */
    public void hideInfoWindows() {
        for (Marker marker : aMap.getMapScreenMarkers()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Applies only to a single query: bit 0x20 of the chosen plan's seat state selects the grab
     * look, otherwise the reserve look. A seat state of 0x21 shows grab and 0x01 shows reserve.
     * With two queries the button is left unchanged. The current page must already have a plan.
     */
    public void updateReserveButton() {
        if (adapter.getCount() == 1) {
            QueryParams queryParams = adapter.getFragment(pager.getCurrentItem()).getQueryParams();
            if ((queryParams.getPlan().getSeatState() & 0x20) == 32) {
                reserveButton.setBackgroundResource(R.drawable.icon_map_list_grab);
                reserveButton.setText(R.string.map_list_grab);
            } else {
                reserveButton.setBackgroundResource(R.drawable.icon_map_list_reserve);
                reserveButton.setText(R.string.map_list_reserve);
            }
        }
    }

    /**
     * Clears the current fragment's dialog and asks the fragment to request plans again. Callers
     * reset the screen only when requestPlans returns true.
     */
    private boolean isQueryReady() {
        MapListFragment mapListFragment = adapter.getFragment(pager.getCurrentItem());
        mapListFragment.setDialog(null);
        return mapListFragment.requestPlans();
    }

    /**
     * Performs a page switch stored in the back button's tag. Any index other than -1 is consumed:
     * the tag goes back to -1, the label swaps between its back and go texts and the pager moves
     * to that index. onPanelStateChanged calls this when the panel expands, so the switch happens
     * behind the opened list.
     */
    private void toggleBackButton() {
        int index = (int) backButton.getTag();
        if (index != -1) {
            backButton.setTag(-1);
            if (backButton.getText().toString().equals(getString(R.string.map_list_back))) {
                backButton.setText(R.string.map_list_go);
            } else {
                backButton.setText(R.string.map_list_back);
            }
            pager.setCurrentItem(index);
        }
    }

    /**
     * Slide animations for the traffic-mode group; the route dialog's dismiss handler hides it
     * when the dialog reports it shown.
     */
    public void showTrafficLayout() {
        AnimationBuilder.with(Techniques.SlideInRight).duration(100).playOn(trafficLayout);
    }

    public void hideTrafficLayout() {
        AnimationBuilder.with(Techniques.SlideOutRight).duration(200).playOn(trafficLayout);
    }

    /**
     * Without a chosen plan this only opens the list. Otherwise the dialog receives the current
     * query, the map and the selected traffic mode and is shown. One second after it appears, if
     * the dialog asks for it, the map is cut to the screen height minus the dialog window's
     * height, and 800 ms later the camera fits routeBounds with 80 dp padding; the bottom buttons
     * then slide out.
     */
    private void showRouteDialog() {
        QueryParams queryParams = adapter.getFragment(pager.getCurrentItem()).getQueryParams();
        if (queryParams.getPlan() == null) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            hideTermLayout();
            routeDialog.setQueryParams(queryParams);
            routeDialog.setMap(aMap);
            routeDialog.setTrafficType(trafficLayout.getCheckedRadioButtonId());
            routeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (routeDialog.shouldResizeMap()) {
                                int h = ScreenUtil.getScreenHeight(QueryMapActivity.this);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
                                // Example: on a 1920 px screen with a 700 px dialog window, the
                                // map becomes 1220 px tall.
                                params.height = h - routeDialog.getWindow().getDecorView().getHeight();
                                mapView.setLayoutParams(params);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (routeBounds != null) {
                                            int padding = DensityUtil.dp2px(QueryMapActivity.this, 80);
                                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, padding));
                                        }
                                    }
                                }, 800);
                            }
                            animatePanelButtons(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    }, 1000);
                }
            });
            routeDialog.show();
            // The dismiss handler undoes what showing did: it hides the traffic group, redraws the
            // plan with normal padding, runs any share queued from the title bar while the dialog
            // was open and brings the buttons back. onBackPressed restores the map height before
            // the dialog goes.
            routeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (routeDialog.isTrafficLayoutShown()) {
                        hideTrafficLayout();
                    }
                    updateMapPadding();

                    // The tag is reset before sharing, so a queued request is served only once.
                    if ((boolean) rightButton.getTag()) {
                        rightButton.setTag(false);
                        shareItinerary();
                    }
                    animatePanelButtons(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }

    }

    /**
     * Checks that the plans are usable before opening the reservation dialog. With two pages, each
     * page in turn must have a plan whose state has no bit besides bit 0, so states 0 and 1 pass
     * and 0x21 fails; the first failing page shows a message and stops the check. With one page, a
     * missing plan opens the list, and a state with bit 0 or bit 0x20 set passes.
     */
    private void checkPlansAndReserve() {
        if (adapter.getCount() == 2) {

            for (int i = 0; i < adapter.getCount(); i++) {
                QueryParams queryParams = adapter.getFragment(i).getQueryParams();
                OpenPlan plan = queryParams.getPlan();
                if (plan == null) {
                    final String title = getString(i == 1 ? R.string.select_back_plan : R.string.select_go_plan);
                    showMessageDialog(title).setButtonActions(new DialogAction[]{new DialogAction() {
                        @Override
                        public void onClick() {
                            // Confirming queues a switch to the page that lacks a plan (0 for the
                            // go title, 1 otherwise) and expands the panel so that
                            // toggleBackButton performs the switch.
                            dismissMessageDialog();
                            if (title.equals(getString(R.string.select_go_plan))) {
                                backButton.setTag(0);
                            } else {
                                backButton.setTag(1);
                            }
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    }});
                    return;
                } else {
                    int states = plan.getState();
                    if ((states & 1) != states) {
                        final String title = getString(i == 1 ? R.string.select_back_plan_disabled : R.string.select_go_plan_disabled);
                        showMessageDialog(title).setButtonActions(new DialogAction[]{new DialogAction() {
                            @Override
                            public void onClick() {
                                dismissMessageDialog();
                                if (title.equals(getString(R.string.select_go_plan_disabled))) {
                                    backButton.setTag(0);
                                } else {
                                    backButton.setTag(1);
                                }
                                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }
                        }});
                        return;
                    }
                }
            }
        } else {
            QueryParams queryParams = adapter.getFragment(0).getQueryParams();
            OpenPlan plan = queryParams.getPlan();
            if (plan == null) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                return;
            } else {
                int states = plan.getState();
                // Empty branch: these states fall through to the reservation dialog below, and
                // every other state shows the disabled message.
                if ((states & 1) == 1 || (states & 0x20) == 32) {

                } else {
                    showMessageDialog(getString(R.string.select_current_plan_disabled)).setButtonActions(new DialogAction[]{new DialogAction() {
                        @Override
                        public void onClick() {
                            dismissMessageDialog();
                            backButton.setTag(0);
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    }});
                    return;
                }
            }

        }
        // Reached only when all checks pass; the dialog receives the first page's selected index
        // and the whole params list.
        planDialog.setSelectedIndex(adapter.getFragment(0).getSelectedIndex());
        planDialog.setParamsList(adapter.getParamsList());
        planDialog.show();
    }

    /**
     * Forwards the lifecycle to the MapView; the AMap MapView expects its host to pass on create,
     * resume, pause, save and destroy.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Restores a panel state that onStop stored in the sliding layout's tag, 800 ms after
     * resuming, and clears the tag so the state is applied only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (slidingLayout.getTag() != null) {
            slidingLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingLayout.setPanelState((SlidingUpPanelLayout.PanelState) slidingLayout.getTag());
                    slidingLayout.setTag(null);
                }
            }, 800);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Only an expanded panel is stored; a collapsed one leaves the tag null, and onResume then
     * does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 记住展开状态，onResume 时恢复
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingLayout.setTag(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Sets up the map after super.onCreate, which the findView lookup relies on for the layout. It
     * registers the load and click callbacks, turns traffic off, sets map type 4 and an initial
     * zoom from the density, and configures gestures and controls. With a density of 3, the
     * initial zoom is 4.5.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mapView = (MapView) findView(R.id.map_view);
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(4);
        density = getResources().getDisplayMetrics().density;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(density * 1.5f));

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
    }

    /**
     * Handles both radio groups. A change in the plan-type group stores the new type in the
     * current page's request and requests plans again, resetting the screen when that returns
     * true. Any other group is treated as the traffic group: the dialog's traffic type is updated
     * and the map cleared before the dialog redraws its current path, so the plan's markers and
     * lines are removed as well.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == termLayout) {
            adapter.getFragment(pager.getCurrentItem()).getPlanRequest().getSearchOptions().setPlanType(getCheckedPlanType());
            if (isQueryReady()) {
                resetState();
            }
        } else {
            routeDialog.setTrafficType(checkedId);
            aMap.clear();
            routeDialog.showPath(routeDialog.getCurrentPath(), routeDialog.getCurrentIndex());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Syncs each per-page control to the newly selected page. The back label reads back on page 0
     * and go on any other page, which matches the switch that onClick queues. The plan-type group
     * is checked with its listener removed, so syncing does not look like a user change and start
     * a request; the listener returns after the title, dates and map are refreshed. An unknown
     * plan type leaves the group as it was, and a page that is still loading gets its navigation
     * locked.
     */
    @Override
    public void onPageSelected(int position) {
        if (backButton.isShown()) {
            int currentItem = pager.getCurrentItem();
            if (currentItem == 0) {
                backButton.setText(R.string.map_list_back);
            } else {
                backButton.setText(R.string.map_list_go);
            }
        }
        MapListFragment mapListFragment = adapter.getFragment(pager.getCurrentItem());
        int type = mapListFragment.getPlanRequest().getSearchOptions().getPlanType();
        termLayout.setOnCheckedChangeListener(null);
        switch (type) {
            case 0:
                termLayout.check(R.id.term_all);
                break;
            case 1:
                termLayout.check(R.id.term_nonstop);
                break;
            case 2:
                termLayout.check(R.id.term_transfer);
                break;
            default:
                break;
        }
        refreshHeaderText();
        initDateControls();
        updateMapPadding();
        termLayout.setOnCheckedChangeListener(this);
        if (mapListFragment.isLoadingVisible()) {
            disableNavigation();
            hideTermLayout();
        } else {
            showTermLayout();
        }

    }

    /**
     * Clears the map and redraws the current page's chosen plan; with no plan, nothing more is
     * drawn. Each leg of mode 1 to 4 becomes a dotted line through its stations, looked up in the
     * station map under routeId-fromStopId-toStopId. It then joins transfers, marks the start,
     * transfer and end points, links POI ends with route searches, fits the camera with the given
     * padding and installs the marker, click and info-window handlers.
     */
    public void showPlanOnMap(int padding) {
        aMap.clear();
        List<String> nightStops = new ArrayList<>();
        MapListFragment mapListFragment = adapter.getFragment(pager.getCurrentItem());
        QueryParams queryParams = mapListFragment.getQueryParams();
        OpenPlan plan = queryParams.getPlan();
        if (plan != null) {
            Map<String, List<OpenStation>> stationMap = queryParams.getStationMap();

            // Keyed by each drawn leg's first point so that a marker can find its leg. Insertion
            // order is marker order. Two legs starting at the same point share one key; the later
            // leg replaces the earlier value but keeps the original position in the order.
            Map<LatLng, OpenLeg> legMap = new LinkedHashMap<>();
            List<OpenLeg> legs = plan.getLegs();
            List<PolylineOptions> polylineOptions = new ArrayList<>();
            LatLng startLatLng = null;
            LatLng endLatLng = null;
            for (OpenLeg leg : legs) {
                int mode = leg.getMode();
                // Legs of any other mode are not drawn and get no marker.
                if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
                    String key = leg.getRouteId() + "-" + leg.getFromStopId() + "-" + leg.getToStopId();
                    List<OpenStation> stations = stationMap.get(key);
                    PolylineOptions options = new PolylineOptions();
                    options.setDottedLine(true);
                    // Mode 1 is blue and geodesic, mode 2 uses the title colour, and modes 3 and 4
                    // are orange.
                    if (mode == 1) {
                        options.color(ContextCompat.getColor(this, R.color.color_5198ff));
                        options.geodesic(true);
                    } else if (mode == 2) {
                        options.color(ContextCompat.getColor(this, R.color.title_color));
                    } else {
                        options.color(ContextCompat.getColor(this, R.color.color_ff9600));
                        // For modes 3 and 4 without a station list, the leg's from and to
                        // locations are used instead: two points when both are known, otherwise
                        // one or none.
                        if (stations == null) {
                            stations = new ArrayList<>();

                            if (queryParams.getLocations() != null) {
                                OpenLocation location = queryParams.getLocations().get(leg.getFromStopId());
                                if (location != null) {
                                    OpenStation station = new OpenStation();
                                    station.setLat(location.getLat());
                                    station.setLon(location.getLon());
                                    stations.add(station);
                                }
                                OpenLocation location1 = queryParams.getLocations().get(leg.getToStopId());
                                if (location1 != null) {
                                    OpenStation station = new OpenStation();
                                    station.setLat(location1.getLat());
                                    station.setLon(location1.getLon());
                                    stations.add(station);
                                }
                            }
                        }

                    }

                    // Bit 0x10 of a leg's state adds its arrival city to the night-stop list.
                    if ((leg.getState() & 0x10) == 16) {
                        nightStops.add(leg.getTo());
                    }
                    // A leg with no points is skipped only after the night-stop check, so its stop
                    // is still listed.
                    if (stations == null || stations.size() == 0) {
                        continue;
                    }
                    for (OpenStation station : stations) {
                        LatLng latLng = new LatLng(station.getLat(), station.getLon());
                        options.add(latLng);
                    }
                    aMap.addPolyline(options);
                    polylineOptions.add(options);
                    // Stores the index of the leg's last station on the leg; for five stations
                    // this is 4.
                    leg.setStation(stations.size() - 1);
                    LatLng latLng = new LatLng(stations.get(0).getLat(), stations.get(0).getLon());
                    legMap.put(latLng, leg);

                    // startLatLng is the first point of the first drawn leg, and endLatLng the
                    // last point of the last drawn leg.
                    if (startLatLng == null) {
                        startLatLng = latLng;
                    }
                    endLatLng = new LatLng(stations.get(stations.size() - 1).getLat(), stations.get(stations.size() - 1).getLon());
                }

            }

            routeList.setAdapter(new NightStopAdapter(this, nightStops));

            // Returning true while the panel is expanded consumes marker taps, so no info window
            // opens over the list; when the panel is collapsed, the map's default handling
            // applies.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
                }
            });

            // When the plan has transfers, consecutive lines whose end and start differ are joined
            // by a dotted orange connector. If leg A ends at point X and leg B starts at point Y,
            // an X to Y segment is added; when X equals Y, nothing is drawn.
            if (queryParams.getPlan().getTransferTimes() > 0) {

                for (int i = 1; i < polylineOptions.size(); i++) {
                    PolylineOptions o1 = polylineOptions.get(i - 1);
                    PolylineOptions o2 = polylineOptions.get(i);
                    List<LatLng> latLngs1 = o1.getPoints();
                    List<LatLng> latLngs2 = o2.getPoints();
                    LatLng currentPoint = latLngs1.get(latLngs1.size() - 1);
                    LatLng nextPoint = latLngs2.get(0);
                    double lat1 = currentPoint.latitude;
                    double lne1 = currentPoint.longitude;
                    double lat2 = nextPoint.latitude;
                    double lne2 = nextPoint.longitude;
                    if (lat1 == lat2 && lne1 == lne2) {
                        continue;
                    }

                    PolylineOptions options = new PolylineOptions();
                    options.add(currentPoint, nextPoint);
                    options.color(getResources().getColor(R.color.color_ff9600));
                    options.setDottedLine(true);
                    aMap.addPolyline(options);
                }
            }

            mapListFragment.refreshList();

            Iterator<Map.Entry<LatLng, OpenLeg>> iterator = legMap.entrySet().iterator();
            // Markers follow legMap order: the first gets startIcon and each later one
            // transferIcon, and all are draggable.
            Bitmap tempIcon = startIcon;
            SearchHistory his = queryParams.getFromHistory();
            boolean flg = false;

            while (iterator.hasNext()) {
                Map.Entry<LatLng, OpenLeg> entry = iterator.next();
                LatLng latLng = entry.getKey();
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.fromBitmap(tempIcon));
                options.draggable(true);
                aMap.addMarker(options).setTitle(getResources().getString(R.string.app_name));
                if (tempIcon == startIcon) {
                    tempIcon = transferIcon;
                }
                // When the trip starts at a POI, only the first marker is joined to it by a dotted
                // line and a route search; flg limits this to one.
                if (!flg && "Poi".equals(his.getCode())) {
                    flg = true;
                    PolylineOptions options4 = new PolylineOptions();
                    LatLng poiPoint = new LatLng(his.getLat(), his.getLng());
                    options4.add(poiPoint, latLng);
                    options4.color(ContextCompat.getColor(this, R.color.color_ff9600));
                    options4.setDottedLine(true);
                    aMap.addPolyline(options4);
                    searchRoute(poiPoint, latLng, his);
                }
            }

            // The end marker sits on the last point of the last drawn leg.
            if (endLatLng != null) {
                MarkerOptions options = new MarkerOptions();
                options.position(endLatLng);
                options.icon(BitmapDescriptorFactory.fromBitmap(endIcon));
                aMap.addMarker(options);
            }

            // Same for an arrival POI: a dotted link from the end point, and a route search whose
            // results become the dialog's end segment.
            his = queryParams.getToHistory();
            if (endLatLng != null && "Poi".equals(his.getCode())) {
                PolylineOptions options3 = new PolylineOptions();
                LatLng poiPoint = new LatLng(his.getLat(), his.getLng());
                options3.add(endLatLng, poiPoint);
                options3.color(ContextCompat.getColor(this, R.color.color_ff9600));
                options3.setDottedLine(true);
                aMap.addPolyline(options3);
                searchRoute(endLatLng, poiPoint, his);
            }

            // Only start and end feed the bounds; endLatLng is set whenever startLatLng is,
            // because both come from the same drawn leg.
            if (startLatLng != null) {
                routeBounds = new LatLngBounds.Builder().include(startLatLng).include(endLatLng).build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, padding));
            }

            // Replaces the activity's own map click listener with one that closes info windows
            // first.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    hideInfoWindows();
                    QueryMapActivity.this.onMapClick(latLng);
                }
            });

            // Half a second later, zooms to density * 1.3 if the list is still expanded, which
            // overrides the bounds fit above.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(density * 1.3f));
                    }
                }
            }, 500);

            // getInfoWindow returns null, so AMap wraps the view from getInfoContents in its
            // default frame.
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(final Marker marker) {
                    View infoView = getLayoutInflater().inflate(R.layout.popup_map_info, null);
                    ImageView icon = (ImageView) infoView.findViewById(R.id.icon);
                    TextView no = (TextView) infoView.findViewById(R.id.no);
                    TextView remarkText = (TextView) infoView.findViewById(R.id.remark);
                    TextView price = (TextView) infoView.findViewById(R.id.price);
                    TextView seat = (TextView) infoView.findViewById(R.id.seat);
                    TextView duration = (TextView) infoView.findViewById(R.id.duration);
                    TextView meal = (TextView) infoView.findViewById(R.id.meal);
                    ImageView iconMeal = (ImageView) infoView.findViewById(R.id.icon_meal);

                    ImageView fromIcon = (ImageView) infoView.findViewById(R.id.from_icon);
                    TextView from = (TextView) infoView.findViewById(R.id.from);
                    TextView startTime = (TextView) infoView.findViewById(R.id.start_time);

                    ImageView toIcon = (ImageView) infoView.findViewById(R.id.to_icon);
                    TextView to = (TextView) infoView.findViewById(R.id.to);
                    TextView endTime = (TextView) infoView.findViewById(R.id.end_time);
                    TextView day = (TextView) infoView.findViewById(R.id.day);

                    PopupBackgroundView backView = new PopupBackgroundView(QueryMapActivity.this);
                    backView.setCornerRadius(DensityUtil.dp2px(QueryMapActivity.this, 10));
                    backView.addView(infoView);
                    backView.setDirection(PopupDirection.Up);
                    backView.setShadowColor(ContextCompat.getColor(QueryMapActivity.this, R.color.color_d2d2d2));
                    backView.setArrowPosition(-1);
                    backView.setShadowSize(10);
                    String title;
                    int resId = 0;

                    // The leg is found by the marker's exact position, the same key legMap was
                    // filled with; opening the window also starts the bounce animation.
                    LatLng latLng = marker.getPosition();
                    OpenLeg leg = legMap.get(latLng);
                    animateMarkerBounce(marker, latLng);

                    int mode = leg.getMode();
                    String seatKey;
                    String fromTerm = null;
                    String toTerm = null;
                    title = leg.getRouteId();
                    // Seat and flight data are keyed by the route id, the from stop code and the
                    // to stop code, joined with underscores.
                    seatKey = title + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
                    List<OpenSeat> seats = null;
                    if (mode == 1 && queryParams.getDepartSeats() != null) {

                        seats = queryParams.getDepartSeats().get(seatKey);
                        OpenFlight flight = queryParams.getFlightMap().get(seatKey);
                        if (flight != null) {
                            resId = AirlineIconUtil.getIconRes(QueryMapActivity.this, flight.getAirCompany());

                            remarkText.setText(flight.getAirCompanyName());
                            meal.setVisibility(flight.isMeal() ? View.VISIBLE : View.GONE);
                            iconMeal.setVisibility(flight.isMeal() ? View.VISIBLE : View.GONE);
                            fromTerm = flight.getFromTerm();
                            toTerm = flight.getToTerm();
                        }
                        // When the airline company gives no icon, the first two characters of the
                        // route id are tried, but only if the id is longer than two characters.
                        if (resId == 0 && title.length() > 2) {
                            String locationCode = title.substring(0, 2);
                            resId = AirlineIconUtil.getIconRes(QueryMapActivity.this, locationCode);
                        }
                        fromIcon.setImageResource(R.drawable.icon_map_list_plan_took_off);
                        toIcon.setImageResource(R.drawable.icon_map_list_plan_landed);
                    } else if (mode == 2 && queryParams.getReturnSeats() != null) {
                        seats = queryParams.getReturnSeats().get(seatKey);
                        // Mode 2 uses one icon for route ids starting with G, D or C and another
                        // for all other ids.
                        resId = title.startsWith("G") || title.startsWith("D") || title.startsWith("C") ? R.drawable.plane_zg : R.drawable.plane_zk;
                        meal.setVisibility(View.GONE);
                        iconMeal.setVisibility(View.GONE);
                    } else if (mode == 3 || mode == 4) {
                        fromIcon.setImageResource(R.drawable.icon_map_airport_bus_pressed);
                        toIcon.setImageResource(R.drawable.icon_map_airport_bus_pressed);
                        if (mode == 4 && queryParams.getCoaches() != null) {
                            OpenCoaches coaches = queryParams.getCoaches().get(leg.getTripId());

                            if (coaches != null) {
                                price.setText(getString(R.string.rmb_purse, coaches.getFullPrice()));
                            }
                        }
                        // For modes 3 and 4, the title shows a fixed label instead of the route
                        // id.
                        title = mode == 3 ? getString(R.string.map_list_plane_bus) : getString(R.string.map_list_coaches);
                        resId = R.drawable.icon_map_list_airport_bus;
                        meal.setVisibility(View.GONE);
                        iconMeal.setVisibility(View.GONE);
                    }

                    if (resId == 0) {
                        resId = R.mipmap.icon_launcher;
                    }
                    icon.setImageResource(resId);
                    no.setText(title);

                    if (seats != null) {
                        // The leg's seat position indexes the seat list for its key and gives the
                        // price and seat name shown.
                        OpenSeat openSeat = seats.get(leg.getSeatPosition());
                        price.setText(getString(R.string.rmb_purse, openSeat.getPrice()));
                        seat.setText(openSeat.getName());
                    }

                    String durationText = DateFormatter.getDuration(leg.getStartTime(), leg.getEndTime());
                    duration.setText(durationText);

                    // Terminal names from the flight, when present, are appended directly to the
                    // stop names.
                    String fromText = fromTerm == null ? leg.getFromStop() : leg.getFromStop() + fromTerm;
                    String toText = toTerm == null ? leg.getToStop() : leg.getToStop() + toTerm;
                    from.setText(fromText);
                    to.setText(toText);
                    startTime.setText(DateFormatter.formatTime(leg.getStartTime()));
                    endTime.setText(DateFormatter.formatTime(leg.getEndTime()));
                    day.setText(DateFormatter.getDayOffset(leg.getStartTime(), leg.getEndTime()));
                    return backView;
                }

            });
        }
    }

    /**
     * Tracks whether the plan-type group is on screen, so hide and show play their slide only on a
     * real change; starts true.
     */
    boolean termLayoutShown = true;

    private void hideTermLayout() {
        if (termLayoutShown) {
            termLayoutShown = false;
            AnimationBuilder.with(Techniques.SlideOutRight).duration(200).playOn(termLayout);
        }
    }

    private void showTermLayout() {
        if (!termLayoutShown) {
            termLayoutShown = true;
            AnimationBuilder.with(Techniques.SlideInRight).duration(100).playOn(termLayout);
        }
    }

    /**
     * A tap on the map closes the route dialog when it is open.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (routeDialog.isShowing()) {
            routeDialog.dismiss();
        }
    }

    /**
     * Once the map has loaded, the title overlays are made transparent and the bottom buttons
     * slide out. This matches the expanded panel, where onPanelSlide's fade of 1 minus the offset
     * is 0.
     */
    @Override
    public void onMapLoaded() {
        hideOverlays();
        animatePanelButtons(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void hideOverlays() {
        getTitleView().getBackground().mutate().setAlpha(0);
        lineView.setAlpha(0);
        fromText.setAlpha(0);
        toText.setAlpha(0);
        titleDateText.setAlpha(0);
        rightButton.setAlpha(0);
    }

    /**
     * Inflates the title bar and wires the share button. A tap disables and pulses the button. If
     * the route dialog is open, the share is queued in the tag and the dialog closed through
     * onBackPressed, whose dismiss handler then shares; otherwise shareItinerary runs at once and
     * re-enables the button after a second.
     */
    @Override
    public View createTitleView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.title_query_list, null);
        lineView = view.findViewById(R.id.line);

        fromText = (TextView) view.findViewById(R.id.from);
        toText = (TextView) view.findViewById(R.id.to);
        rightButton = view.findViewById(R.id.right);
        titleDateText = (TextView) view.findViewById(R.id.title_date);
        titleDateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleDateText.getPaint().setAntiAlias(true);
        rightButton.setTag(false);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.setEnabled(false);
                AnimationBuilder.with(Techniques.Pulse).duration(200).listener(new AnimationBuilder.AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.anim.core.Animator animator) {
                        if (routeDialog.isShowing()) {
                            rightButton.setTag(true);
                            onBackPressed();
                            rightButton.setEnabled(true);
                        } else {
                            shareItinerary();
                        }
                    }
                }).playOn(rightButton);
            }
        });
        return view;
    }

    /**
     * Drops the marker from 50 px above its spot onto latLng with a bounce. The raised point is
     * converted to a LatLng once. A runnable then runs every 16 ms and blends the two positions by
     * the interpolated fraction of 1500 ms; at 750 ms the input is 0.5. When the fraction reaches
     * 1, the marker is set exactly on latLng and the loop ends.
     */
    public void animateMarkerBounce(final Marker marker, final LatLng latLng) {
        final Handler handler = new Handler();

        final long start = SystemClock.uptimeMillis();

        Projection proj = aMap.getProjection();

        Point startPoint = proj.toScreenLocation(latLng);
        // Screen y grows downward, so -50 puts the starting point above the marker.
        startPoint.offset(0, -50);

        final LatLng startLatLng = proj.fromScreenLocation(startPoint);

        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;

                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(latLng);
                }

            }
        });
    }

    /**
     * Fades the title bar and the route and reserve buttons as the panel opens, using 1 minus the
     * slide offset; an offset of 0.25 gives alpha 0.75 and a background alpha of 191. At offset 0
     * the handle shows the up icon. At 1 it shows the down icon and the current list is refreshed.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        float fade = 1 - slideOffset;
        getTitleView().getBackground().mutate().setAlpha((int) (255 * fade));
        lineView.setAlpha(fade);
        fromText.setAlpha(fade);
        toText.setAlpha(fade);
        titleDateText.setAlpha(fade);
        rightButton.setAlpha(fade);

        routeButton.setAlpha(fade);
        reserveButton.setAlpha(fade);

        if (slideOffset == 0.0f) {
            expandIcon.setImageResource(R.drawable.icon_time_up);
        } else if (slideOffset == 1.0f) {
            expandIcon.setImageResource(R.drawable.icon_time_down);
            if (adapter != null) {
                adapter.getFragment(pager.getCurrentItem()).refreshList();
            }
        }
    }

    /**
     * Expanded: zooms to density * 1.3, performs any page switch queued in the back button's tag,
     * and shows the plan-type group unless the page is loading. Collapsed: fits the route bounds
     * above the route button, hides the plan-type group and may show the one-time marker tip.
     * Every state then reaches animatePanelButtons, which acts only on expanded and collapsed.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (aMap != null) {
                aMap.animateCamera(CameraUpdateFactory.zoomTo(density * 1.3f));
            }

            toggleBackButton();
            if (adapter != null && !adapter.getFragment(pager.getCurrentItem()).isLoadingVisible()) {
                showTermLayout();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (routeBounds != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, routeButton.getHeight()));
            }
            hideTermLayout();
            showMarkerTip();
        }

        animatePanelButtons(newState);
    }


    public SlidingUpPanelLayout getSlidingLayout() {
        return slidingLayout;
    }

    /**
     * Maps the term radio group to a plan type: all is 0, nonstop 1 and transfer 2. The switch in
     * onPageSelected maps back the same way.
     */
    public int getCheckedPlanType() {
        int type = 0;

        switch (termLayout.getCheckedRadioButtonId()) {
            case R.id.term_transfer:
                type = 2;
                break;

            case R.id.term_nonstop:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Shows a one-time tip, keyed by SearchNoInfoResp's simple class name, when markers are on
     * screen. The flag is stored through Logger before the dialog appears, so the tip is not shown
     * again.
     */
    private void showMarkerTip() {
        String tag = SearchNoInfoResp.class.getSimpleName();
        if (!Logger.getBoolean(tag)) {
            if (aMap.getMapScreenMarkers() != null && aMap.getMapScreenMarkers().size() > 0) {
                Logger.put(tag, true);
                new FirstUseTipDialog(this, tag).show();
            }
        }
    }

    /**
     * One-time tip under the key "plan", shown only when there are two pages.
     */
    private void showGuideTip() {
        String tag = "plan";
        if (!Logger.getBoolean(tag) && adapter.getCount() == 2) {
            Logger.put(tag, true);
            new FirstUseTipDialog(this, tag).show();
        }
    }

    /**
     * After the base class handles a response, this rechecks the date limits, completes the
     * pull-to-refresh and brings back the plan-type group. A successful SearchNoInfoResp reveals
     * the share button. A successful QueryPlanResp clears the map when the current page has no
     * plan yet and, if there are recommendations, starts the first-use tips.
     */
    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        updateDateButtons();
        refreshView.onRefreshComplete();

        showTermLayout();
        if (resp.isSuccess()) {
            if (resp instanceof SearchNoInfoResp) {
                rightButton.setVisibility(View.VISIBLE);
            } else if (resp instanceof QueryPlanResp) {
                QueryParams queryParams = adapter.getParamsList().get(pager.getCurrentItem());
                if (queryParams.getPlan() == null) {
                    aMap.clear();
                }
                QueryPlanResp planResp = (QueryPlanResp) resp;
                List<OpenPlan> recommends = planResp.getRecommends();
                if (recommends != null && recommends.size() > 0) {
                    // The tips form a chain: the page tip, then on its dismiss the seat tip keyed
                    // by OpenSeat's simple name, then on that dismiss the guide tip. Each link
                    // runs only while its flag is unset, so when the seat flag is already stored,
                    // the chain ends after the page tip.
                    if (!Logger.getBoolean(pageName)) {
                        Logger.put(pageName, true);
                        guideDialog = new FirstUseTipDialog(this, pageName);
                        guideDialog.show();
                        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                String tag = OpenSeat.class.getSimpleName();
                                if (!Logger.getBoolean(tag)) {
                                    Logger.put(tag, true);
                                    FirstUseTipDialog firstUseTipDialog = new FirstUseTipDialog(QueryMapActivity.this, tag);
                                    firstUseTipDialog.show();
                                    firstUseTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            showGuideTip();
                                        }
                                    });
                                }
                            }
                        });
                    } else if (guideDialog == null || !guideDialog.isShowing()) {
                        // On later responses the guide tip may show directly, but not while the
                        // page tip is still open.
                        showGuideTip();
                    }
                }
            }
        }

    }

    /**
     * While the route dialog is open, back collapses it, restores the map to full height and
     * dismisses it after 500 ms, so the collapse plays before the dialog goes. Otherwise the
     * activity handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (routeDialog.isShowing()) {
            routeDialog.setExpanded(false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mapView.setLayoutParams(params);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    routeDialog.dismiss();
                }
            }, 500);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets other code check a plan-type button; when the selection changes, this fires
     * onCheckedChanged and so a new request.
     */
    public void checkTerm(int id) {
        termLayout.check(id);
    }

    /**
     * Each bottom button pulses for 200 ms and acts when the animation ends. The back button
     * queues page 1 when its label reads back and page 0 otherwise, then expands the panel so that
     * toggleBackButton switches pages. The date labels and their arrows share previousDay and
     * nextDay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_back:
                AnimationBuilder.with(Techniques.Pulse).duration(200).listener(new AnimationBuilder.AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.anim.core.Animator animator) {
                        if (backButton.getText().equals(getString(R.string.map_list_back))) {
                            backButton.setTag(1);
                        } else {
                            backButton.setTag(0);
                        }
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }).playOn(backButton);
                break;
            case R.id.check_reserve:
                AnimationBuilder.with(Techniques.Pulse).duration(200).listener(new AnimationBuilder.AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.anim.core.Animator animator) {
                        checkPlansAndReserve();
                    }
                }).playOn(reserveButton);
                break;
            case R.id.check_route:
                AnimationBuilder.with(Techniques.Pulse).duration(200).listener(new AnimationBuilder.AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.anim.core.Animator animator) {
                        showRouteDialog();
                    }
                }).playOn(routeButton);
                break;
            case R.id.left_date:
            case R.id.icon_left:
                previousDay();
                break;
            case R.id.right_date:
            case R.id.icon_right:
                nextDay();
                break;
            default:
                break;
        }
    }

    /**
     * Positions the two radio groups once sizes are known. The plan-type group's bottom margin is
     * half the screen height minus its own height; the traffic group's is half the screen. With a
     * 1920 px screen and a 200 px group, the margin is 760 px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) termLayout.getLayoutParams();
            params.bottomMargin = ScreenUtil.getScreenHeight(this) / 2 - termLayout.getHeight();

            params = (FrameLayout.LayoutParams) trafficLayout.getLayoutParams();
            params.bottomMargin = ScreenUtil.getScreenHeight(this) / 2;
        }
    }
}
