/*
 * Shows one order's trip on an AMap map, with a slide-out drawer that lists status rows for the
 * trip's legs and a dialog that presents the trip plan. Once the map has loaded, onMapLoaded
 * requests the trip info, and onResponse branches on the response type. The trip info fills the
 * header and triggers a station query and per-leg state queries; the station answer feeds
 * drawRouteOnMap, and the state answers are appended to the drawer list. The shared state is
 * tripInfo, stationMap and routeBounds, and drawRouteOnMap returns without drawing until
 * stationMap is filled. When the camera settles, the map is snapshotted into the image that the
 * blurring view blurs behind the drawer.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.anim.core.BaseAnimator;
import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.fivehundredpx.android.blur.BlurringView;
import com.belmetec.android.R;
import com.belmetec.android.adapter.AirListAdapter;
import com.belmetec.android.dialog.FirstUseTipDialog;
import com.belmetec.android.dialog.TripPlanDialog;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetTripInfoReq;
import com.belmetec.multway.model.GetTripInfoResp;
import com.belmetec.multway.model.SearchNoInfoReq;
import com.belmetec.multway.model.SearchNoInfoResp;
import com.belmetec.multway.model.SearchStateByTripIdReq;
import com.belmetec.multway.model.SearchStateByTripIdResp;
import com.belmetec.multway.model.client.OpenAirList;
import com.belmetec.multway.model.client.OpenStation;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripLeg;
import com.popup.controll.PopupBackgroundView;
import com.popup.controll.PopupDirection;
import com.work.util.AirlineIconUtil;
import com.work.util.DensityUtil;
import com.work.util.Logger;
import com.work.util.ScreenUtil;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderMapActivity extends LoginTipsActivity implements View.OnClickListener, AMap.OnMapLoadedListener {

    // controls
    private DrawerLayout drawerLayout;
    /**
     * Tab that opens the drawer; it stays GONE until a state response arrives, and it hides while
     * the trip dialog shows or the drawer is mid-slide.
     */
    private ImageView leftSlider;
    /**
     * Tab shown only when the drawer is fully open; tapping it closes the drawer.
     */
    private ImageView rightSlider;
    /**
     * Holds the latest map screenshot taken after each camera move; blurringView blurs it, and its
     * alpha follows the drawer's slide offset.
     */
    private ImageView dynamicLayoutBg;
    private TextView routeButton;
    private TextView detailButton;
    /**
     * Its height is cut to the space above a half-screen trip dialog and reset to MATCH_PARENT in
     * onBackPressed.
     */
    private MapView mapView;
    private TextView fromText;
    private TextView toText;
    private TextView dateText;
    private ListView dynamicsList;
    private BlurringView blurringView;

    // objects
    private AMap aMap;
    /**
     * Null until a successful GetTripInfoResp; every reader uses getTrips().get(0), so a trip list
     * with at least one trip is assumed.
     */
    private GetTripInfoResp tripInfo;
    /**
     * Station lists keyed as "no-fromStopCode-toStopCode", the key drawRouteOnMap builds; null
     * until the station response arrives.
     */
    private HashMap<String, List<OpenStation>> stationMap;
    /**
     * Created in initEvents; the drawer listener and the left tab call isShowing on it.
     */
    private TripPlanDialog tripDialog;
    /**
     * Route marker bitmaps, scaled once by scaleIcon in initEvents and reused on every redraw.
     */
    private Bitmap startIcon;
    private Bitmap transferIcon;
    private Bitmap endIcon;
    /**
     * Set by drawRouteOnMap from the route's first and last points; the dialog's show listener
     * re-centres the camera on it.
     */
    private LatLngBounds routeBounds;

    /**
     * Its items list is only appended to here, one batch per state response, and never cleared.
     */
    private AirListAdapter airListAdapter;

    /**
     * Keeps the two tabs and the blurred background in step with the drawer position, and closes
     * the trip dialog as soon as the drawer starts to move.
     */
    private void setupDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerSlide(View view, float v) {
                // Offset 0 means fully closed, so the open tab slides in; 1 means fully open, so
                // the close tab slides in; any value in between hides both. For example, at 0.4
                // both tabs are GONE.
                if (v == 0) {
                    AnimationBuilder.with(com.animation.open.Techniques.SlideInRight)
                            .duration(200).start(leftSlider);
                    leftSlider.setVisibility(View.VISIBLE);
                }
                else if (v == 1) {
                    AnimationBuilder.with(com.animation.open.Techniques.SlideInLeft)
                            .duration(200).start(rightSlider);
                    rightSlider.setVisibility(View.VISIBLE);
                }
                else {
                    rightSlider.setVisibility(View.GONE);
                    leftSlider.setVisibility(View.GONE);
                }

                // Background and blur fade together with the slide: at offset 0.4 both are 40%
                // opaque.
                dynamicLayoutBg.setAlpha(v);
                blurringView.setAlpha(v);
            }

            @Override
            public void onDrawerStateChanged(int i) {
                // Any drawer state change while the dialog is up goes through onBackPressed, which
                // collapses the dialog, restores the map height and dismisses the dialog.
                if (tripDialog.isShowing()) {
                    onBackPressed();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
            }
        });
    }

    /**
     * Fills the custom title bar from the trip info; the date comes from the first trip's
     * departure date only.
     */
    private void bindTripHeader() {
        fromText.setText(tripInfo.getFrom());
        toText.setText(tripInfo.getTo());
        Trip firstTrip = tripInfo.getTrips().get(0);
        String date = DateFormatter.formatDate(firstTrip.getFromDate());
        // Each dash in the formatted date is shown as a slash.
        dateText.setText(date.replace("-", "/"));
        // The from and to labels start INVISIBLE in onCreateTitleView and appear only once data is
        // bound.
        fromText.setVisibility(View.VISIBLE);
        toText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one batched station request covering only the first trip's legs of modes 1 to 4;
     * other legs are left out. If no leg qualifies, the request still goes out with no entries.
     * Its answer comes back to onResponse as a SearchNoInfoResp.
     */
    private void sendNoInfoRequest() {
        Trip firstTrip = tripInfo.getTrips().get(0);
        List<TripLeg> legList = firstTrip.getLegs();
        SearchNoInfoReq request = new SearchNoInfoReq();
        request.setAccount(getLoginUser().getUsername());
        for (TripLeg leg : legList) {
            int mode = leg.getMode();
            if (mode == 1
                || mode == 2
                || mode == 3
                || mode == 4) {
                // Each entry pairs the leg number with its stop codes, the same fields
                // drawRouteOnMap later joins into the stationMap key.
                SearchNoInfoReq.TripInfo info = new SearchNoInfoReq.TripInfo();
                info.setMode(mode);
                info.setTripId(leg.getNo());
                info.setFromStopId(leg.getFromStopCode());
                info.setToStopId(leg.getToStopCode());
                request.addTripInfo(info);
            }
        }
        // 发送请求
        NoInfoApiClient.getInstance().send(request, this);
    }

    /**
     * 发送所有行程查询请求, 查询航班列表
     */
    private void sendStateRequests() {
        // Unlike sendNoInfoRequest, this walks every trip, not just the first.
        List<Trip> trips = tripInfo.getTrips();
        for (Trip trip : trips) {
            List<TripLeg> legs = trip.getLegs();

            for (TripLeg leg : legs) {
                int legMode = leg.getMode();

                // Only legs of mode 1 or 2 are queried, with one request per leg. The leg is
                // passed along with the request so that onResponse can read it back through
                // getPositionParams(0) and attach it to each returned row.
                if (legMode == 1 || legMode == 2) {
                    // 创建请求对象
                    SearchStateByTripIdReq stateReq = new SearchStateByTripIdReq();
                    stateReq.setMode(legMode);
                    stateReq.setAccount(getLoginUser().getUsername());
                    stateReq.setOrderCode(tripInfo.getOrderCode());
                    stateReq.setFromCode(leg.getFromCode());
                    stateReq.setToCode(leg.getToCode());
                    // 设置trip id
                    stateReq.setTripId(leg.getNo());
                    // 发送请求
                    ApiClient.getInstance().send(stateReq, this, leg);
                }

            }
        }
    }

    /**
     * Does nothing until trip info has arrived. Each call hands the dialog the first trip, the map
     * and the current stationMap before showing it.
     */
    private void showTripDialog() {
        if (tripInfo != null) {
            tripDialog.setTrip(tripInfo.getTrips().get(0));
            tripDialog.setMap(aMap);
            tripDialog.setStations(stationMap);
            // On show, the tab hides and both bottom buttons slide down out of view so the dialog
            // has the lower screen to itself.
            tripDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    leftSlider.setVisibility(View.GONE);
                    AnimationBuilder.with(Techniques.SlideOutDown)
                            .duration(300)
                            .start(routeButton);
                    AnimationBuilder.with(Techniques.SlideOutDown)
                            .duration(300)
                            .start(detailButton);

                    // The map is resized only 1000 ms after show, when the dialog's decor view
                    // height is read. That only happens in half-screen mode.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tripDialog.isHalfScreen()) {
                                // shrink the map container to the space above the dialog
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
                                // Map height is the screen height minus the dialog height; for
                                // example, a 1920 px screen with an 800 px dialog leaves 1120 px.
                                params.height = ScreenUtil.getScreenHeight(OrderMapActivity.this)
                                        - tripDialog.getWindow().getDecorView().getHeight();
                                mapView.setLayoutParams(params);
                                // 1500 ms after the resize, the camera animates to the route
                                // bounds with 200 px padding, so the route fits the shrunken map.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // re position camera
                                        if (routeBounds != null) {
                                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 200));
                                        }
                                    }
                                }, 1500);
                            }
                        }
                    }, 1000);
                }
            });
            tripDialog.show();
            // On dismiss, the route button fades in first; the detail button and the tab follow
            // only when that animation ends.
            tripDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AnimationBuilder.with(Techniques.FadeInUp)
                            .duration(500)
                            .interpolator(new AccelerateInterpolator(2.0f))
                            .listener(new AnimationBuilder.AnimationListener() {
                                @Override
                                public void onEnd(BaseAnimator animator) {
                                    leftSlider.setVisibility(View.VISIBLE);
                                    AnimationBuilder.with(Techniques.FadeInUp)
                                            .duration(500)
                                            .start(detailButton);
                                }
                            })
                            .start(routeButton);

                    // drawRouteOnMap clears the shared map and redraws this activity's route,
                    // markers and listeners after the dialog has used the same map.
                    drawRouteOnMap();
                }
            });
        }
    }

    /**
     * Scales a bitmap to dp2px(20) by dp2px(30) px, stretching each axis on its own, so the aspect
     * ratio is not kept.
     */
    private Bitmap scaleIcon(Bitmap bitmap) {
        float widthScale = 20;
        float heightScale = 30;
        float width = DensityUtil.dp2px(this, widthScale);
        float height = DensityUtil.dp2px(this, heightScale);

        // Example: if dp2px yields 40 and 60 and the source is 80x120, both factors are 0.5; a
        // 100x100 source gives 0.4 and 0.6.
        float scaleWidth = width / bitmap.getWidth();
        float scaleHeight = height / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Returns a new filtered bitmap; the caller replaces its reference to the unscaled one.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Builds the title bar and keeps the from, to and date views for bindTripHeader; the right
     * holder stays INVISIBLE, and the route labels stay hidden until data arrives.
     */
    @Override
    public View onCreateTitleView(LayoutInflater inflater) {
        // setup custom action bar
        View customBar = inflater.inflate(R.layout.title_query_list, null);

        fromText = (TextView) customBar.findViewById(R.id.from);
        toText = (TextView) customBar.findViewById(R.id.to);
        View rightHolder = customBar.findViewById(R.id.right);

        dateText = (TextView) customBar.findViewById(R.id.title_date);
        dateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags replaces all paint flags, so anti-aliasing must be switched back on after the
        // underline is set.
        dateText.getPaint().setAntiAlias(true);// 抗锯齿

        rightHolder.setVisibility(View.INVISIBLE);
        fromText.setVisibility(View.INVISIBLE);
        toText.setVisibility(View.INVISIBLE);
        return customBar;
    }

    /**
     * Plays a drop-in animation for a marker. It starts 50 screen pixels above the target and
     * reposts itself every 16 ms, moving the marker along a bounce-interpolated blend from that
     * start point to the target.
     */
    public void animateMarkerDrop(final Marker marker, final LatLng target) {
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final long duration = 1500;

        // The start point is found on screen and converted back to LatLng, so the drop height is a
        // fixed 50 px at any zoom level.
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(target);
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Progress is elapsed time over 1500 ms; at 750 ms the raw fraction is 0.5 before
                // the bounce curve reshapes it.
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend: t = 0 puts the marker at the raised start and t = 1 at the target.
                double lng = t * target.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * target.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // The loop stops the first time t reaches 1, and the marker is snapped exactly
                // onto the target.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(target);
                }
            }
        });
    }

    /**
     * Handles each response type this screen sends; any failed response only shows its message in
     * a toast.
     */
    @Override
    public void onResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.onResponse(resp);
        if (resp.isSuccess()) {
            // The trip info must be stored before the three calls below, since each of them reads
            // tripInfo.
            if (resp instanceof GetTripInfoResp) {
                tripInfo = (GetTripInfoResp) resp;

                // bind header
                bindTripHeader();

                // request no info from server
                sendNoInfoRequest();

                // 发送航班动态查询请求
                sendStateRequests();

            } else if (resp instanceof SearchNoInfoResp) {
                // Stores the station lists and draws at once; this is the first point at which
                // drawRouteOnMap has data to draw.
                SearchNoInfoResp noInfoResp = (SearchNoInfoResp) resp;
                stationMap = noInfoResp.getStation();
                drawRouteOnMap();
            } else if (resp instanceof SearchStateByTripIdResp) {

                // 查询到航班信息后对列表进行加载并显示侧边栏
                SearchStateByTripIdResp res = (SearchStateByTripIdResp) resp;
                // 增加日期到 airinfo
                res.getAirInfo().getFromWeather().setDate(res.getAirInfo().getDate());
                // Both the departure and arrival weather objects get the air info's date copied
                // onto them.
                res.getAirInfo().getToWeather().setDate(res.getAirInfo().getDate());
                // 增加列表数据
                List<OpenAirList> airList = res.getAirList();

                // Every row from this response is tagged with the leg that was passed with its
                // request.
                for (OpenAirList air : airList) {
                    air.setLeg(((TripLeg) resp.getPositionParams(0)));
                }

                // Rows from several legs add up in arrival order, since each leg has its own
                // request.
                airListAdapter.items.addAll(airList);
                airListAdapter.notifyDataSetChanged();

                leftSlider.setVisibility(View.VISIBLE);
                // The first-use tip shows once per tipKey; after the flag is set, later responses
                // skip it.
                if (!Logger.isFlagSet(tipKey)) {
                    FirstUseTipDialog tipDialog = new FirstUseTipDialog(this, tipKey);
                    tipDialog.show();
                    Logger.setFlag(tipKey, true);
                }

            }
        } else {
            ToastUtil.show(this, resp.getMsg());
        }
    }

    /**
     * Sets up the drawer panel and its list; both blur layers start fully transparent until the
     * drawer slides.
     */
    @Override
    public void initViews() {
        super.initViews();
        drawerLayout = findView(R.id.draw_layout);
        routeButton = findView(R.id.check_route);
        detailButton = findView(R.id.check_detail);
        dynamicsList = findView(R.id.dynamics);
        leftSlider = findView(R.id.slider_left);
        rightSlider = findView(R.id.slider_right);
        dynamicLayoutBg = findView(R.id.dynamic_layout_bg);

        rightSlider.setVisibility(View.GONE);
        leftSlider.setVisibility(View.GONE);
        // The top padding of 20 dp is converted to px before it is applied.
        dynamicsList.setPadding(0, DensityUtil.dp2px(this, 20), 0, 0);

        FrameLayout dynamicContainer = findView(R.id.dynamic_layout);
        // The drawer panel is widened to the full screen width.
        dynamicContainer.getLayoutParams().width = ScreenUtil.getScreenWidth(this);

        airListAdapter = new AirListAdapter(this, new ArrayList());
        dynamicsList.setAdapter(airListAdapter);

        blurringView = findView(R.id.blurring_view);
        // The blurring view renders a blurred copy of dynamicLayoutBg, which the camera listener
        // in drawRouteOnMap keeps refreshed.
        blurringView.setBlurredView(dynamicLayoutBg);

        dynamicLayoutBg.setAlpha(0);
        blurringView.setAlpha(0);
    }

    /**
     * Wires the drawer and click listeners, then prepares the marker bitmaps and the trip dialog.
     */
    @Override
    public void initEvents() {
        super.initEvents();
        setupDrawer();

        rightSlider.setOnClickListener(this);
        leftSlider.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        routeButton.setOnClickListener(this);

        // Each icon is decoded and then scaled; the transfer icon is used only by drawRouteOnMap,
        // while start and end also go to the dialog.
        startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_start);
        startIcon = scaleIcon(startIcon);
        transferIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_transfer);
        transferIcon = scaleIcon(transferIcon);
        endIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_end);
        endIcon = scaleIcon(endIcon);

        tripDialog = new TripPlanDialog(this);
        tripDialog.setStartIcon(startIcon);
        tripDialog.setEndIcon(endIcon);

    }

    /**
     * A resultFinish code from any child screen is passed up with the same code, and this screen
     * closes too, so the whole chain unwinds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RequestCodes.resultFinish) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * While the trip dialog shows, back collapses it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (tripDialog != null && tripDialog.isShowing()) {
            tripDialog.setExpanded(false);
            // The full map height is restored before the dismiss, undoing the shrink done in the
            // show listener.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mapView.setLayoutParams(params);

            // The dismiss runs 500 ms later; its listener then brings back the buttons and redraws
            // the route.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tripDialog.dismiss();
                }
            }, 500);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes taps on the two bottom buttons and the two drawer tabs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_route: {
                // The button is disabled during its 200 ms pulse and re-enabled in onEnd, so
                // repeated taps cannot open a second dialog.
                routeButton.setEnabled(false);
                AnimationBuilder.with(Techniques.Pulse)
                        .duration(200)
                        .listener(new AnimationBuilder.AnimationListener() {
                            @Override
                            public void onEnd(BaseAnimator animator) {
                                showTripDialog();
                                routeButton.setEnabled(true);
                            }
                        })
                        .start(routeButton);
                break;
            }
            case R.id.check_detail: {
                detailButton.setEnabled(false);
                AnimationBuilder.with(Techniques.Pulse)
                        .duration(200)
                        .listener(new AnimationBuilder.AnimationListener() {
                            @Override
                            public void onEnd(BaseAnimator animator) {
                                Intent intent = new Intent();
                                intent.setClass(OrderMapActivity.this, OrderDetailActivity.class);
                                // The detail screen gets the same "order" and "code" extras that
                                // this screen was started with; its result comes back to
                                // onActivityResult.
                                intent.putExtra("order", getIntent().getStringExtra("order"));
                                intent.putExtra("code", getIntent().getStringExtra("code"));

                                startActivityForResult(intent, RequestCodes.requestOrderDetail);
                                detailButton.setEnabled(true);
                            }
                        }).start(detailButton);
                break;
            }

            // When the dialog is up, back closes it first and the drawer opens 1000 ms later,
            // after the 500 ms delayed dismiss has run.
            case R.id.slider_left: {
                if (tripDialog.isShowing()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.openDrawer(Gravity.END);

                        }
                    }, 1000);

                    onBackPressed();

                } else // 打开滑动栏
                    drawerLayout.openDrawer(Gravity.END);

                break;
            }

            case R.id.slider_right: {
                drawerLayout.closeDrawer(Gravity.END);
                break;
            }
        }
    }

    /**
     * Creates the map and sets its options; the data requests wait until onMapLoaded.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mapView = findView(R.id.map_view);
        // The saved state must reach the MapView's own onCreate; the other lifecycle overrides
        // below forward to it the same way.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(4);

        float density = getResources().getDisplayMetrics().density;
        // Start zoom scales with screen density; for example, a density of 3 gives zoom level 4.5.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(1.5f * density));

        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setScaleControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setRotateGesturesEnabled(true);
        settings.setLogoPosition(2);

    }

    /**
     * Each of these lifecycle overrides passes the matching callback on to mapView so the map
     * follows the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Starts the request chain only after the map is loaded, so later drawing always has a ready
     * map.
     */
    @Override
    public void onMapLoaded() {
        showLoading(true);

        GetTripInfoReq request = new GetTripInfoReq();
        // The "order" extra becomes the request code, and the "code" extra becomes the parent
        // code.
        String code = getIntent().getStringExtra("order");
        String parentCode = getIntent().getStringExtra("code");
        request.setCode(code);
        request.setParentCode(parentCode);
        request.setAccount(getLoginUser().getUsername());
        ApiClient.getInstance().send(request, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Clears the map first so that repeated calls, from the station response and from each dialog
     * dismiss, do not stack up. It then draws only the first trip's legs of modes 1 to 3, adds
     * dotted connectors where consecutive legs do not meet, places the markers, fits the camera,
     * and installs the map listeners.
     */
    public void drawRouteOnMap() {
        // remove everything on map before drawing
        aMap.clear();

        // With no station data, the map stays cleared and nothing else is installed.
        if (stationMap == null || stationMap.size() == 0)
            return;

        // record polylines
        List<PolylineOptions> lineList = new ArrayList<>();

        // draw polylines
        Bitmap icon = startIcon;
        // The mark map keeps leg order, so its first entry gets the start icon. Two legs that
        // start at the same LatLng share one entry: the later leg replaces the value but keeps the
        // first position in the order.
        Trip trip = tripInfo.getTrips().get(0);
        LatLng firstPoint = null;
        LatLng lastPoint = null;
        // 待绘制 mark 的轨迹列表
        Map<LatLng, TripLeg> toDrawMarkMap = new LinkedHashMap<>();

        List<TripLeg> legs = trip.getLegs();
        int legId = 0;
        // legId counts every leg of modes 1 to 3, even those skipped for lack of stations, while
        // lineList holds only the lines actually drawn.
        for (TripLeg leg : legs) {
            int mode = leg.getMode();
            if (mode == 1
                    || mode == 2
                    || mode == 3) {
                ++legId;
                // Example: leg number N with stop codes S1 and S2 looks up "N-S1-S2".
                String key = leg.getNo() + "-" + leg.getFromStopCode() + "-" + leg.getToStopCode();
                List<OpenStation> points = stationMap.get(key);
                if (points == null) continue;
                // draw polyline
                PolylineOptions options = new PolylineOptions();
                // All legs are dotted; mode 1 lines alone are geodesic, and each mode has its own
                // colour.
                options.setDottedLine(true);
                if (mode == 1) {
                    options.color(ContextCompat.getColor(this, R.color.color_5198ff));
                    options.geodesic(true);
                } else if (mode == 2) {
                    options.color(ContextCompat.getColor(this, R.color.title_color));
                } else {
                    options.color(ContextCompat.getColor(this, R.color.color_ff9600));
                }

                for (OpenStation station : points) {
                    options.add(new LatLng(station.getLat(), station.getLon()));
                }
                // draw polyline to map
                aMap.addPolyline(options);
                lineList.add(options);

                // The leg keeps points.size() - 1, the index of its last station point.
                leg.setStation(points.size() - 1);
                LatLng position = new LatLng(points.get(0).getLat(), points.get(0).getLon());
                // The leg is keyed by its first station's position so the info window can find it
                // from a marker's position; each station list is assumed to hold at least one
                // point.
                toDrawMarkMap.put(position, leg);

                // set point for camera position
                if (firstPoint == null) {
                    firstPoint = position;
                }

                // After the loop, firstPoint is the first drawn leg's start and lastPoint is the
                // last drawn leg's end.
                lastPoint = new LatLng(points.get(points.size() - 1).getLat(),
                        points.get(points.size() - 1).getLon());
            }
        }

        // Consecutive drawn lines are joined when one ends where the next does not begin.
        if (legId > 1) {
            // add transfer route
            for (int i = 1; i < lineList.size(); ++i) {
                PolylineOptions front = lineList.get(i - 1);
                PolylineOptions back = lineList.get(i);

                List<LatLng> frontPoints = front.getPoints();
                List<LatLng> backPoints = back.getPoints();

                // get tail point and head points
                LatLng frontTail = frontPoints.get(frontPoints.size() - 1);
                LatLng backHead = backPoints.get(0);

                // Coordinates are compared exactly: a tail at (30.0, 120.0) and a head at (30.0,
                // 120.1) get a dotted connector, while identical points get none.
                if (frontTail.latitude != backHead.latitude
                        || frontTail.longitude != backHead.longitude) {

                    PolylineOptions options = new PolylineOptions();
                    options.add(frontTail, backHead);
                    options.color(getResources().getColor(R.color.color_ff9600));
                    options.setDottedLine(true);
                    // draw polyline to map
                    aMap.addPolyline(options);

                }
            }
        }

        // draw stations
        // mark origin point
        Iterator<Map.Entry<LatLng, TripLeg>> iterator = toDrawMarkMap.entrySet().iterator();
        // Each leg start gets a draggable marker titled with the app name; only the first uses the
        // start icon.
        while (iterator.hasNext()) {
            Map.Entry<LatLng, TripLeg> entry = iterator.next();
            LatLng key = entry.getKey();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(key);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            markerOptions.draggable(true);
            // set marker position
            Marker marker = aMap.addMarker(markerOptions);
            marker.setTitle(getResources().getString(R.string.app_name));

            // first icon is departure icon
            if (icon == startIcon) {
                // After the first marker, every later leg start uses the transfer icon.
                icon = transferIcon;
            }
        }

        // mark arrival point
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(lastPoint);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(endIcon));
        // The arrival marker is added only when at least one leg was drawn.
        if (lastPoint != null) {
            aMap.addMarker(markerOptions);
        }

        // re position camera
        if (firstPoint != null) {
            // The bounds cover just the first and last points, not the intermediate stations.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(firstPoint);
            builder.include(lastPoint);
            routeBounds = builder.build();
            // Camera padding equals the route button's height in pixels.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, routeButton.getHeight()));
        }

        // Tapping empty map hides the info windows of all markers on screen.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                List<Marker> markers = aMap.getMapScreenMarkers();
                for (Marker marker : markers) {
                    marker.hideInfoWindow();
                }
            }
        });

        // Returning false leaves the map's default marker-click handling in place, including
        // showing the info window.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                return false;
            }
        });

        // Returning null from getInfoWindow makes the map call getInfoContents, which builds the
        // popup for a leg's start marker.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Several views keep their original ids under different variable names; the
                // variables below are used as named.
                View customPopView = getLayoutInflater().inflate(R.layout.popup_map_info, null);
                ImageView airlineIcon = (ImageView) customPopView.findViewById(R.id.icon);
                TextView flight = (TextView) customPopView.findViewById(R.id.no);
                TextView airlineName = (TextView) customPopView.findViewById(R.id.remark);
                TextView remark = (TextView) customPopView.findViewById(R.id.price);
                TextView seat = (TextView) customPopView.findViewById(R.id.seat);

                TextView flightTime = (TextView) customPopView.findViewById(R.id.duration);
                TextView meal = (TextView) customPopView.findViewById(R.id.meal);
                ImageView mealIcon = (ImageView) customPopView.findViewById(R.id.icon_meal);
                ImageView meterReaderIcon = (ImageView) customPopView.findViewById(R.id.from_icon);
                TextView meterReaderRemark = (TextView) customPopView.findViewById(R.id.from);
                TextView meterIcon = (TextView) customPopView.findViewById(R.id.start_time);
                ImageView fromDate = (ImageView) customPopView.findViewById(R.id.to_icon);
                TextView fromTerm = (TextView) customPopView.findViewById(R.id.to);
                TextView fromDateText = (TextView) customPopView.findViewById(R.id.end_time);
                TextView fromDateOff = (TextView) customPopView.findViewById(R.id.day);


                // The content is wrapped in a rounded, shadowed white bubble that points up.
                com.popup.controll.PopupBackgroundView popupBackgroundView = new PopupBackgroundView(OrderMapActivity.this);
                popupBackgroundView.setCornerRadius(DensityUtil.dp2px(OrderMapActivity.this, 10));
                popupBackgroundView.addView(customPopView);
                popupBackgroundView.setDirection(PopupDirection.Up);
                popupBackgroundView.setShadowColor(ContextCompat.getColor(OrderMapActivity.this, R.color.color_d2d2d2));
                popupBackgroundView.setFillColor(Color.WHITE);
                popupBackgroundView.setShadowSize(10);


                // The leg is found by exact marker position; the arrival marker has no entry, so
                // it shows an empty bubble.
                LatLng markerPosition = marker.getPosition();
                final TripLeg leg = toDrawMarkMap.get(markerPosition);
                // markers that were dragged or the arrival marker have no leg
                if (leg == null) return popupBackgroundView;
                // Showing a leg's window also replays the drop animation on its marker.
                animateMarkerDrop(marker, markerPosition);

                int transportMode = leg.getMode();
                String no = leg.getNo();
                String flightId = no + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
                int icon = 0;

                String departure = null;
                String arrival = null;

                // 飞机
                if (transportMode == 1) {

                    // For mode 1, a missing icon for the air code falls back to the first two
                    // characters of the leg number, which is tried only when the number is longer
                    // than 2 characters.
                    icon = AirlineIconUtil.getIconRes(OrderMapActivity.this, leg.getAirCode());

                    airlineName.setText(leg.getAirName());
                    meal.setVisibility(leg.getMeal() == 1 ? View.VISIBLE : View.GONE);
                    mealIcon.setVisibility(leg.getMeal() == 1 ? View.VISIBLE : View.GONE);

                    departure = leg.getFromTerm();
                    arrival = leg.getToTerm();
                    if (icon == 0) {
                        if (no.length() > 2) {
                            String airline = no.substring(0, 2);
                            icon = AirlineIconUtil.getIconRes(OrderMapActivity.this, airline);
                        }
                    }

                    meterReaderIcon.setImageResource(R.drawable.icon_map_list_plan_took_off);
                    fromDate.setImageResource(R.drawable.icon_map_list_plan_landed);
                } else if (transportMode == 2) {
                    // 单独添加交通工具 icon 分类
                    if (no.startsWith("G") || no.startsWith("D") || no.startsWith("C")) {
                        // For mode 2, numbers starting with G, D or C get one icon and all others
                        // another.
                        icon = R.drawable.plane_zg;
                    } else {
                        icon = R.drawable.plane_zk;
                    }

                    meal.setVisibility(View.GONE);
                    mealIcon.setVisibility(View.GONE);

                } else if (transportMode == 3
                        || transportMode == 4) {
                    // Modes 3 and 4 use the same icon at both endpoints, and the number is
                    // replaced by a localized label for the mode.
                    icon = R.drawable.icon_map_list_airport_bus;

                    meterReaderIcon.setImageResource(R.drawable.icon_map_airport_bus_pressed);
                    fromDate.setImageResource(R.drawable.icon_map_airport_bus_pressed);

                    if (transportMode == 4) {
                        remark.setText(null);
                    }
                    String by = transportMode == 3 ?
                            getString(R.string.map_list_plane_bus) : getString(R.string.map_list_coaches);

                    no = by;

                    meal.setVisibility(View.GONE);
                    mealIcon.setVisibility(View.GONE);
                }

                // Any mode left without an icon shows the launcher icon.
                if (icon == 0) {
                    icon = R.mipmap.icon_launcher;
                }
                airlineIcon.setImageResource(icon);

                flight.setText(no);

                // Seat and remark are hidden for every mode, so the remark cleared for mode 4 is
                // not shown either.
                seat.setVisibility(View.INVISIBLE);
                remark.setVisibility(View.INVISIBLE);

                String from = leg.getFromTime();
                String to = leg.getToTime();
                // Duration, the two clock times and the day offset all come from the leg's raw
                // from and to times via DateFormatter.
                flightTime.setText(DateFormatter.formatDuration(from, to));

                // The terminal is appended with no separator: station "A" with terminal "T2" shows
                // "AT2"; legs other than mode 1 show the bare station name.
                String fromAiport = departure == null ? leg.getFrom() : leg.getFrom() + departure;
                String toAiport = arrival == null ? leg.getTo() : leg.getTo() + arrival;

                meterReaderRemark.setText(fromAiport);
                fromTerm.setText(toAiport);
                meterIcon.setText(DateFormatter.formatTime(from));
                fromDateText.setText(DateFormatter.formatTime(to));
                fromDateOff.setText(DateFormatter.formatDayOffset(from, to));

                return popupBackgroundView;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // 500 ms after the camera stops, a map screenshot replaces the drawer background
                // and the blur is redrawn from it.
                mapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                                // Only the single-argument screenshot callback updates the
                                // background; the two-argument form does nothing.
                                dynamicLayoutBg.setImageBitmap(bitmap);
                                blurringView.invalidate();
                            }

                            @Override
                            public void onMapScreenShot(Bitmap bitmap, int i) {

                            }
                        });
                    }
                }, 500);

            }
        });
    }

}
