/*
 * Shows the transit plans found for a trip as an expandable list inside the map screen, with a
 * floating menu for sorting and a filter dialog. A search starts in requestPlans, which builds a
 * fresh QueryPlanReq from the stored from and to places and shows the loading animation. On first
 * setup the actual queryPlans call is made two seconds after the loading GIF's final image is set;
 * loadMore calls searchPlans directly for later pages. handleResponse receives both plan pages and
 * per-trip station data, fills the shared QueryParams and builds or extends the PlanListAdapter.
 * Selecting a group asks for station details of that plan's legs through searchTrips.
 */
package com.belmetec.android.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.widget.base.BaseDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PlanListAdapter;
import com.belmetec.android.adapter.SeatAdapter;
import com.belmetec.android.activity.QueryMapActivity;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.view.ActionProcessButton;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.seekbar.BaseSeekBar;
import com.belmetec.android.view.seekbar.RangeChangeListener;
import com.belmetec.android.view.seekbar.SlidingSeekBar;
import com.belmetec.android.view.seekbar.TextSeekBar;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.QueryPlanReq;
import com.belmetec.multway.model.QueryPlanResp;
import com.belmetec.multway.model.SearchNoInfoReq;
import com.belmetec.multway.model.SearchNoInfoResp;
import com.belmetec.multway.model.client.OpenDictionary;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPageInfo;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenPlanParam;
import com.belmetec.multway.model.client.OpenSeatsTypeAir;
import com.belmetec.multway.model.client.OpenStation;
import com.belmetec.multway.model.client.SearchFilter;
import com.belmetec.multway.model.client.SearchOptions;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.work.util.ScreenUtil;
import com.work.util.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * The fragment is its own listener for group clicks, child clicks, group expansion and adapter
 * callbacks, so the list and the adapter report back here rather than to separate handler objects.
 */
public class MapListFragment extends PullToRefreshFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener, PlanListAdapter.Callback {

    /**
     * The hosting activity, cast once in initViews; much of the navigation, reserve button and map
     * state is driven through it.
     */
    private QueryMapActivity mapActivity;
    /**
     * Supplied from outside by setQueryParams before setupViews runs, because requestPlans reads
     * the from and to history entries from it straight away.
     */
    private QueryParams queryParams;
    /**
     * Rebuilt by every requestPlans call; sort buttons, the filter dialog and loadMore change its
     * options in place before the next searchPlans.
     */
    private QueryPlanReq planReq;
    /**
     * Last successful plan page; loadMore reads its page offset, updateFooterState its total, and
     * showTermDialog refuses to open while it is null.
     */
    private QueryPlanResp planResp;
    private ExpandableListView planList;
    /**
     * Null until the first plan page arrives; null also means the next page is treated as the
     * first, so recommendations are added again and a new adapter is built.
     */
    private PlanListAdapter listAdapter;
    /**
     * Static, so the value is shared by every instance; setupViews resets it to depart_time so a
     * new screen does not inherit the previous sort.
     */
    private static String sortField = "depart_time";
    /**
     * Built lazily by showTermDialog and kept for reuse; if setDialog stores one first,
     * showTermDialog only calls show on it and attaches no filter views.
     */
    private BaseDialog dialog;
    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton sortTimeButton, sortPriceButton, transferButton;
    /**
     * Its isShown state doubles as the "request in progress" flag: requestPlans refuses to start
     * and the image callback only fires a search while it is on screen.
     */
    private SimpleDraweeView loadingView;
    /**
     * Empty-state view whose tips text shows server messages; clicking its container restarts
     * loading through onClick.
     */
    private View emptyView2;
    private TextView tipsText;
    /**
     * "No more data" footer, added only once the last page is known to be loaded and removed again
     * whenever loading starts.
     */
    private View footerView;
    /**
     * Set in onDestroy and checked by delayed runnables so a search or toast does not run after
     * the fragment is gone.
     */
    private boolean destroyed;

    /**
     * Installs the hiding scroll listener one second after setup, wrapping whatever scroll
     * listener the refresh view reports at that moment.
     */
    private void attachActionsMenu() {
        actionsMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOnScroll(planList, getRefreshView().getScrollListener());
            }
        }, 1000);
    }

    /** 收起并隐藏右下角的菜单 */
    private void hideActionsMenu() {
        // Collapsing first makes sure an expanded menu does not come back open the next time it is
        // made visible.
        actionsMenu.collapse();
        actionsMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Only changes visibility; the menu keeps whatever expanded state it had, which
     * hideActionsMenu already reset to collapsed.
     */
    private void showActionsMenu() {
        actionsMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 列表往下翻时隐藏菜单，往回翻时再显示；滚动照旧交给刷新控件(它在滚到底时加载下一页)。
     */
    private void hideOnScroll(AbsListView list, final AbsListView.OnScrollListener forward) {
        // Replaces the list's scroll listener, so every event must be forwarded to the refresh
        // view's listener or its end-of-list loading would stop working.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position from the previous onScroll call, starting at 0, so any
            // downward scroll from the top hides the menu.
            private int lastFirst;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                forward.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Direction is judged only by the first visible item: moving from 3 to 4 hides the
                // menu, from 4 to 3 shows it, and an unchanged 4 leaves it as is.
                if (firstVisibleItem > lastFirst) {
                    hideActionsMenu();
                } else if (firstVisibleItem < lastFirst) {
                    showActionsMenu();
                }
                lastFirst = firstVisibleItem;
                forward.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * Builds the filter dialog the first time and afterwards only shows it again, so the
     * dictionary lists wired into its grids come from the planResp present on first opening.
     * Submitting rebuilds the request through requestPlans and then writes the transfer modes,
     * time window, selected codes and bookable flag into it.
     */
    private void showTermDialog() {
        if(null == planResp){
            return;
        }
        // The menu is hidden while the dialog is up; the dismiss listener below brings it back
        // unless a search is loading.
        hideActionsMenu();
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new BaseDialog(activity);
            dialog.setDimAmount(0f);
            View dl = LayoutInflater.from(activity).inflate(R.layout.dialog_term, null);
            dialog.show();
            // The dialog takes 85% of the screen width, e.g. 918 px on a 1080 px wide screen, with
            // height wrapping its content.
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            int width = (int) (screenWidth * 0.85f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(dl, params);
            final SlidingSeekBar bar = (SlidingSeekBar) dl.findViewById(R.id.time_bar);
            final TextSeekBar termBar = (TextSeekBar) dl.findViewById(R.id.term_bar);
            final View timeLayout = dl.findViewById(R.id.time_layout);
            final View airLayout = dl.findViewById(R.id.air_layout);
            final View trainLayout = dl.findViewById(R.id.train_layout);
            final TextView termAll = (TextView) dl.findViewById(R.id.term_all);
            final TextView termPlan = (TextView) dl.findViewById(R.id.term_plan);
            final TextView termTrain = (TextView) dl.findViewById(R.id.term_train);
            final TextView termCoaches = (TextView) dl.findViewById(R.id.term_coaches);
            final RadioGroup termGroup = (RadioGroup) dl.findViewById(R.id.term_group);
            final RadioButton termNo = (RadioButton) dl.findViewById(R.id.term_no);
            final AppCompatCheckBox haveTicket = (AppCompatCheckBox) dl.findViewById(R.id.have_ticket);
            final TextView coachesLayout = (TextView) dl.findViewById(R.id.coaches_layout);
            ActionProcessButton submitButton = (ActionProcessButton) dl.findViewById(R.id.submit);
            final GridViewWithHeaderAndFooter flightsGrid =
                    (GridViewWithHeaderAndFooter) dl.findViewById(R.id.grid_flights);
            final GridViewWithHeaderAndFooter seatsGrid = (GridViewWithHeaderAndFooter) dl.findViewById(R.id.grid_seats);

            // Dictionary lists stay null when the response has no dictionary; the grids then start
            // empty and the submit loops skip them.
            List<OpenSeatsTypeAir> airList = null;
            List<OpenSeatsTypeAir> trainTypeList = null;
            List<OpenSeatsTypeAir> trainSeatList = null;
            List<OpenSeatsTypeAir> flightSeatList = null;
            OpenDictionary dictionary = planResp.getDictionary();
            if (dictionary != null) {
                airList = dictionary.getAirCompanies();
                trainTypeList = dictionary.getTrainTypes();
                trainSeatList = dictionary.getTrainSeats();
                flightSeatList = dictionary.getFlightSeats();
            }

            // Both adapters start with no items; items are only set when a tab is checked in
            // termGroup.
            final SeatAdapter flightAdapter = new SeatAdapter(activity, null);
            final SeatAdapter seatAdapter = new SeatAdapter(activity, null);
            flightsGrid.setAdapter(flightAdapter);
            seatsGrid.setAdapter(seatAdapter);

            // All three list sections start hidden until a radio tab or the range bar makes one
            // visible.
            airLayout.setVisibility(View.GONE);
            trainLayout.setVisibility(View.GONE);
            coachesLayout.setVisibility(View.GONE);

            // Final copies let the anonymous listeners below capture the lists, which Java
            // requires for locals used in inner classes.
            final List<OpenSeatsTypeAir> finalAirList = airList;
            final List<OpenSeatsTypeAir> finalTrainTypeList = trainTypeList;
            final List<OpenSeatsTypeAir> finalFlightSeatList = flightSeatList;
            final List<OpenSeatsTypeAir> finalTrainSeatList = trainSeatList;
            // Tab choice decides which dictionary lists feed the two grids, while the range bar's
            // left index decides which of the air, train and coaches sections is shown.
            termGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.term_cabin:
                            group.setBackgroundResource(R.drawable.icon_map_select_cabin);
                            timeLayout.setVisibility(View.GONE);
                            airLayout.setVisibility(View.GONE);
                            trainLayout.setVisibility(View.GONE);
                            coachesLayout.setVisibility(View.GONE);

                            // The cabin tab shows seat classes: flight seats in the upper grid and
                            // train seats in the lower one.
                            flightAdapter.setItems(finalFlightSeatList);
                            seatAdapter.setItems(finalTrainSeatList);

                            // Index 0 shows both air and train sections, 1 only air, 2 only train
                            // and 3 only the coaches section; any other index leaves all hidden.
                            switch (termBar.getLeftIndex()) {
                                case 0:
                                    airLayout.setVisibility(View.VISIBLE);
                                    trainLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    airLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    trainLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    coachesLayout.setVisibility(View.VISIBLE);
                                    break;
                            }
                            break;

                        case R.id.term_no:
                            group.setBackgroundResource(R.drawable.icon_map_select_no);
                            timeLayout.setVisibility(View.GONE);
                            airLayout.setVisibility(View.GONE);
                            trainLayout.setVisibility(View.GONE);
                            coachesLayout.setVisibility(View.GONE);

                            // The no tab reuses the same two grids for airlines and train types
                            // instead of seat classes.
                            flightAdapter.setItems(finalAirList);
                            seatAdapter.setItems(finalTrainTypeList);

                            switch (termBar.getLeftIndex()) {
                                case 0:
                                    airLayout.setVisibility(View.VISIBLE);
                                    trainLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    airLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    trainLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    coachesLayout.setVisibility(View.VISIBLE);
                                    break;
                            }
                            break;

                        // The time tab hides every list section and shows only the time range bar.
                        case R.id.term_time:
                            group.setBackgroundResource(R.drawable.icon_map_select_time);
                            timeLayout.setVisibility(View.VISIBLE);
                            airLayout.setVisibility(View.GONE);
                            trainLayout.setVisibility(View.GONE);
                            coachesLayout.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }
                }
            });

            // Tick count is read once when the dialog is built; a count of 3 means the coaches
            // choice is not offered, so its label stays hidden in every branch below.
            final int initialTickCount = termBar.getTickCount();
            if (initialTickCount == 3) {
                termCoaches.setVisibility(View.GONE);
            }

            termBar.setCircleText(getString(R.string.map_list_term_all));
            // Each move of the range bar shows the chosen mode as the circle text, hides that
            // mode's own label and shows the others, then picks sections by whether the time tab
            // is checked.
            termBar.setOnRangeBarChangeListener(new RangeChangeListener() {
                @Override
                public void onRangeChanged(BaseSeekBar rangeBar, int leftIndex, int rightIndex) {
                    // Reset to 13 on every change because index 3 shrinks the text to 10 and the
                    // setting would otherwise stick when moving back.
                    termBar.setCircleTextSize(13);
                    boolean isTime = termGroup.getCheckedRadioButtonId() == R.id.term_time;
                    // Restored each time because index 3 relabels this button, and leaving that
                    // label would mislabel the other modes.
                    termNo.setText(R.string.map_list_term_no);
                    switch (leftIndex) {
                        case 0:
                            termBar.setCircleText(getString(R.string.map_list_term_all));
                            termAll.setVisibility(View.INVISIBLE);
                            termPlan.setVisibility(View.VISIBLE);
                            termTrain.setVisibility(View.VISIBLE);

                            if (initialTickCount == 3) {
                                termCoaches.setVisibility(View.GONE);
                            } else {
                                termCoaches.setVisibility(View.VISIBLE);
                            }

                            // With the time tab checked only the time layout shows; otherwise
                            // index 0 shows both air and train sections.
                            timeLayout.setVisibility(isTime ? View.VISIBLE : View.GONE);
                            trainLayout.setVisibility(isTime ? View.GONE : View.VISIBLE);
                            airLayout.setVisibility(isTime ? View.GONE : View.VISIBLE);
                            coachesLayout.setVisibility(View.GONE);

                            break;
                        case 1:
                            termBar.setCircleText(getString(R.string.map_list_term_plan));
                            termAll.setVisibility(View.VISIBLE);
                            termPlan.setVisibility(View.INVISIBLE);
                            termTrain.setVisibility(View.VISIBLE);
                            // Train is hidden before and after the isTime check so index 1 only
                            // ever shows the air section or the time layout.
                            trainLayout.setVisibility(View.GONE);
                            coachesLayout.setVisibility(View.GONE);

                            if (initialTickCount == 3) {
                                termCoaches.setVisibility(View.GONE);
                            } else {
                                termCoaches.setVisibility(View.VISIBLE);
                            }

                            timeLayout.setVisibility(isTime ? View.VISIBLE : View.GONE);
                            airLayout.setVisibility(isTime ? View.GONE : View.VISIBLE);
                            trainLayout.setVisibility(View.GONE);
                            break;

                        case 2:
                            termBar.setCircleText(getString(R.string.map_list_term_train));
                            termAll.setVisibility(View.VISIBLE);
                            termPlan.setVisibility(View.VISIBLE);
                            termTrain.setVisibility(View.INVISIBLE);
                            airLayout.setVisibility(View.GONE);
                            coachesLayout.setVisibility(View.GONE);

                            if (initialTickCount == 3) {
                                termCoaches.setVisibility(View.GONE);
                            } else {
                                termCoaches.setVisibility(View.VISIBLE);
                            }

                            timeLayout.setVisibility(isTime ? View.VISIBLE : View.GONE);
                            trainLayout.setVisibility(isTime ? View.GONE : View.VISIBLE);
                            airLayout.setVisibility(View.GONE);
                            break;

                        case 3:
                            termBar.setCircleTextSize(10);
                            termBar.setCircleText(getString(R.string.map_list_term_coaches));
                            termAll.setVisibility(View.VISIBLE);
                            termPlan.setVisibility(View.VISIBLE);
                            termTrain.setVisibility(View.VISIBLE);
                            termCoaches.setVisibility(View.INVISIBLE);

                            timeLayout.setVisibility(isTime ? View.VISIBLE : View.GONE);
                            coachesLayout.setVisibility(isTime ? View.GONE : View.VISIBLE);
                            trainLayout.setVisibility(View.GONE);
                            airLayout.setVisibility(View.GONE);

                            // Only for coaches does the no tab get the "wanted" label; all other
                            // indexes reset it above.
                            termNo.setText(R.string.map_list_term_wanted);
                            break;
                    }
                }
            });

            // Tapping a chip toggles its selection flag on the shared item object, which the
            // submit handler reads later; notifyDataSetChanged redraws the new state.
            flightsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OpenSeatsTypeAir air = (OpenSeatsTypeAir) parent.getItemAtPosition(position);
                    air.setSelection(!air.isSelection());

                    SeatAdapter adapter = (SeatAdapter) flightsGrid.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            });

            seatsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OpenSeatsTypeAir air = (OpenSeatsTypeAir) parent.getItemAtPosition(position);
                    air.setSelection(!air.isSelection());

                    SeatAdapter adapter = (SeatAdapter) seatsGrid.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh request is built first, so the filter values below are written into
                    // the new planReq and not into the previous one.
                    requestPlans();

                    SearchFilter ft = planReq.getSearchFilter();
                    SearchOptions so = planReq.getSearchOptions();
                    // transfer modes are a bit mask
                    switch (termBar.getLeftIndex()) {
                        case 0:
                            so.setTransferModes(0x3FF);
                            break;
                        case 1:
                            so.setTransferModes(0x02);
                            break;
                        case 2:
                            so.setTransferModes(0x04);
                            break;
                        case 3:
                            so.setTransferModes(0x10);
                            break;
                    }

                    // Each time bar index 0 to 4 maps to one of the init_time strings; any other
                    // index falls back to init_time00.
                    String ftText = getString(R.string.init_time00);
                    int left = bar.getLeftIndex();
                    switch (left) {
                        case 1:
                            ftText = getString(R.string.init_time06);
                            break;

                        case 2:
                            ftText = getString(R.string.init_time12);
                            break;

                        case 3:
                            ftText = getString(R.string.init_time18);
                            break;

                        case 4:
                            ftText = getString(R.string.init_time24);
                            break;
                    }

                    String ttText = getString(R.string.init_time00);
                    int right = bar.getRightIndex();
                    switch (right) {
                        case 1:
                            ttText = getString(R.string.init_time06);
                            break;

                        case 2:
                            ttText = getString(R.string.init_time12);
                            break;

                        case 3:
                            ttText = getString(R.string.init_time18);
                            break;

                        case 4:
                            ttText = getString(R.string.init_time24);
                            break;
                    }

                    // The two thumbs can cross, so the smaller index always becomes the start:
                    // left 3 and right 1 send init_time06 as from time and init_time18 as to time.
                    if (left > right) {
                        ft.setFromTime(ttText);
                        ft.setToTime(ftText);
                    } else {
                        ft.setFromTime(ftText);
                        ft.setToTime(ttText);
                    }

                    // Only items still marked selected contribute codes; each list is walked
                    // independently, so none, some or all of its codes may be added.
                    if (finalAirList != null) {
                        for (OpenSeatsTypeAir air : finalAirList) {
                            if (air.isSelection()) {
                                ft.getAircompanies().add(air.getCode());
                            }
                        }
                    }

                    if (finalTrainTypeList != null) {
                        for (OpenSeatsTypeAir air : finalTrainTypeList) {
                            if (air.isSelection()) {
                                ft.getTrainTypes().add(air.getCode());
                            }
                        }
                    }

                    if (finalFlightSeatList != null) {
                        for (OpenSeatsTypeAir air : finalFlightSeatList) {
                            if (air.isSelection()) {
                                ft.getFlightSeats().add(air.getCode());
                            }
                        }
                    }

                    if (finalTrainSeatList != null) {
                        for (OpenSeatsTypeAir air : finalTrainSeatList) {
                            if (air.isSelection()) {
                                ft.getTrainSeats().add(air.getCode());
                            }
                        }
                    }

                    // The bookable option is 0x100 when the ticket box is checked and 0 otherwise.
                    so.setBookable(haveTicket.isChecked() ? 0x100 : 0);
                    mapActivity.disableNavigation();
                    dialog.dismiss();
                }
            });

            // The menu only returns if no search is loading; while the loading view shows, the
            // menu stays hidden until updateFooterState shows it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!loadingView.isShown()) {
                        showActionsMenu();
                    }
                }
            });
        }
    }

    /**
     * Enters the loading state: shows and restarts the GIF if stopped, blocks activity navigation,
     * drops the no-more footer and hides the menu. It does not send a request by itself.
     */
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        DraweeController controller = loadingView.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null && !animatable.isRunning()) {
                animatable.start();
            }
        }
        mapActivity.disableNavigation();
        planList.removeFooterView(footerView);
        hideActionsMenu();
    }

    /**
     * Empties the list; dropping the adapter reference makes the next plan response build a new
     * adapter and include recommendations again.
     */
    private void clearPlans() {
        emptyView2.setVisibility(View.GONE);
        if (listAdapter != null) {
            listAdapter.clear();
            listAdapter = null;
            hideActionsMenu();
        }
    }

    /**
     * Called after plan responses and certain error codes to sync the empty view, the menu and the
     * paging state with what is loaded.
     */
    private void updateFooterState() {
        if (listAdapter != null && listAdapter.getGroupCount() != 0) {
            emptyView2.setVisibility(View.GONE);
        } else {
            emptyView2.setVisibility(View.VISIBLE);
        }
        if (dialog != null) {
            showActionsMenu();
        }
        // Recommendations are not part of the paged total, so they are subtracted before
        // comparing: 12 groups with 2 recommends against a total of 10 gives 10, which is not less
        // than 10, so no more pages.
        if (planResp != null && listAdapter != null) {
            showActionsMenu();
            OpenPageInfo pageInfo = planResp.getPageInfo();
            int groupCount = listAdapter.getGroupCount();
            List<OpenPlan> recommends = planResp.getRecommends();
            if (recommends != null) {
                groupCount -= recommends.size();
            }
            boolean hasMore = pageInfo != null && groupCount < pageInfo.getTotal();
            updateHasMoreData(hasMore);
            // The footer is added only while exactly one footer is present, so repeated calls do
            // not add it a second time.
            if (!hasMore && planList.getFooterViewsCount() == 1) {
                planList.addFooterView(footerView);
            }
        }
    }

    /**
     * Stores the chosen plan on queryParams and asks for station data of its legs; the answer
     * comes back through handleResponse as a SearchNoInfoResp.
     */
    private void searchTrips(OpenPlan plan) {
        queryParams.setPlan(plan);
        // The reserve button is refreshed only for plan type 1.
        if (planReq.getSearchOptions().getPlanType() == 1) {
            mapActivity.updateReserveButton();
        }

        List<OpenLeg> legs = plan.getLegs();
        SearchNoInfoReq request = new SearchNoInfoReq();
        // Only legs whose mode is 1, 2, 3 or 4 go into the request; legs with any other mode are
        // skipped, so a plan may send no trip info at all.
        for (OpenLeg leg : legs) {
            int mode = leg.getMode();
            if (mode == 1
                    || mode == 2
                    || mode == 3
                    || mode == 4) {

                SearchNoInfoReq.TripInfo tripInfo = new SearchNoInfoReq.TripInfo();
                tripInfo.setMode(mode);
                tripInfo.setTripId(leg.getRouteId());
                tripInfo.setFromStopId(leg.getFromStopId());
                tripInfo.setToStopId(leg.getToStopId());
                request.addTripInfo(tripInfo);
            }
        }
        // The account is taken from the session user, which must exist at this point.
        request.setAccount(UserDao.getSessionDao(activity).user().getUsername());
        NoInfoApiClient.getInstance().searchNoInfo(request, this);
    }

    /**
     * Loads the animated loading GIF from assets; its final-image callback is where the initial
     * search is actually sent.
     */
    private void initLoadingImage() {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("asset:///map_loading.gif"))
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String id, Object cImgInfo) {
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imgInfo, Animatable animatable) {
                        setImage(id, (ImageInfo) imgInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imgInfo) {
                        setImage(id, (ImageInfo) imgInfo);
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onRelease(String id) {
                    }

                    public void setImage(String id, ImageInfo imageInfo, Animatable anim) {
                        // Navigation stays disabled while the first search is pending.
                        mapActivity.disableNavigation();

                        // The search fires only if loading is still on screen when the image is
                        // ready, and only after a 2 second delay.
                        if (loadingView.isShown()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The delayed run checks destroyed so no search starts after
                                    // onDestroy.
                                    if (!destroyed) {
                                        clearPlans();
                                        searchPlans();
                                    }
                                }
                            }, 2000);
                        }
                    }

                    public void setImage(String id, ImageInfo imageInfo) {
                    }

                })
                .build();
        loadingView.setController(controller);
    }

    @Override
    public void resetSearch() {
        mapActivity.updateReserveButton();
        mapActivity.hideInfoWindows();
    }

    /**
     * Stores an external dialog; showTermDialog then treats it as already built and only shows it.
     */
    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Must be called before setupViews, which reads the from and to history entries through
     * requestPlans.
     */
    public void setQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
    }

    @Override
    public void handleResponse(BaseResp response) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(response);
        loadingView.setVisibility(View.GONE);
        DraweeController controller = loadingView.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null && animatable.isRunning()) {
                animatable.stop();
            }
        }
        if (response.isSuccess()) {
            if (response instanceof QueryPlanResp) {
                List<OpenPlan> plans;
                List<OpenPlan> resultList = new ArrayList<OpenPlan>();
                planResp = (QueryPlanResp) response;
                plans = planResp.getPlans();
                // Recommendations are prepended only for the first page, when no adapter exists
                // yet; later pages add plain plans only.
                if (planResp.getRecommends() != null && listAdapter == null) {
                    resultList.addAll(planResp.getRecommends());
                }
                if (plans != null) {
                    resultList.addAll(plans);
                }
                queryParams.setDestination(planResp.getSearchId());
                queryParams.setDepartSeats(planResp.getFlightSeats());
                queryParams.setReturnSeats(planResp.getTrainSeats());
                queryParams.setFlightMap(planResp.getFlights());
                queryParams.setExtras(planResp.getTrains());
                queryParams.setCoaches(planResp.getCoaches());
                queryParams.setLocations(planResp.getLocations());
                if (listAdapter == null) {
                    listAdapter = new PlanListAdapter(activity, resultList);
                    listAdapter.setCallback(this);
                    // The "detail" extra must be present in the activity's intent; its list size
                    // is handed to the adapter as the detail count.
                    List<OpenLeg> selectedLegs = (List<OpenLeg>) mapActivity.getIntent().getSerializableExtra("detail");
                    listAdapter.setDetailCount(selectedLegs.size());

                    listAdapter.setQueryParams(queryParams);
                    listAdapter.setSelectedIndex(queryParams.getSortType());
                    planList.setAdapter(listAdapter);
                    // With at least one result and a selected index other than -1, the first group
                    // is expanded and its station data requested right away.
                    if (resultList.size() > 0 && listAdapter.getSelectedIndex() != -1) {
                        planList.expandGroup(0, true);
                        searchTrips(listAdapter.getPlan(0));
                    }
                } else {
                    listAdapter.setQueryParams(queryParams);
                    // Later pages go into the existing adapter, so previous groups and the
                    // selected index are kept.
                    listAdapter.addPlans(resultList);
                }
                // The true tag means plan results have arrived; the failure branch reads it to
                // tell a first empty search from an empty later one.
                planList.setTag(true);
            } else if (response instanceof SearchNoInfoResp) {
                SearchNoInfoResp result = (SearchNoInfoResp) response;
                HashMap<String, List<OpenStation>> stationMap = result.getStation();
                queryParams.setStationMap(stationMap);
                mapActivity.updateMapPadding();
            }
        } else if (response instanceof QueryPlanResp) {
            String msg = response.getMsg();
            // The tag is set to false in setupViews and true after a result, so it is always a
            // Boolean here.
            boolean hasPlans = (Boolean)planList.getTag();
            // The tips view keeps the failure code as its tag for whoever reads it later.
            tipsText.setTag(response.getCode());
            // Any code except 1000011 shows the server message, or the default empty text when
            // that message is empty.
            if (response.getCode() != 1000011) {
                tipsText.setText(TextUtils.isEmpty(msg) ? getString(R.string.tips_plan_empty) : msg);
            }else {
                // For code 1000011 before any results, the message is shown as a toast once, the
                // tag is set so a repeat shows empty_09 instead, and the activity is told to check
                // the transfer term 100 ms later.
                if (!hasPlans) {
                    if (destroyed) {
                        return;
                    }
                    tipsText.setText(null);
                    planList.setTag(true);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapActivity.checkTerm(R.id.term_transfer);
                        }
                    }, 100);
                } else {
                    tipsText.setText(R.string.empty_09);
                }
            }
        }
        // Code -10000 overrides whatever tips text the branches above set.
        if (response.getCode() == -10000) {
            tipsText.setText(R.string.empty_07);
        }
        // Footer and empty state are refreshed for every plan response and for the three listed
        // codes, but not for station responses.
        if (response instanceof QueryPlanResp || response.getCode() == -10000 ||
                response.getCode() == -20000 || response.getCode() == -30000) {
            updateFooterState();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mapActivity = (QueryMapActivity) getActivity();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        ExpandableListView listView = new ExpandableListView(activity);
        FrameLayout container = (FrameLayout) findView(R.id.container);
        container.addView(bindListView(listView), 0, layoutParams);
        planList = (ExpandableListView) getListView();
        // The empty view is inflated without a parent; addEmptyView in setupViews attaches it.
        emptyView2 = mapActivity.getLayoutInflater().inflate(R.layout.empty_date_item_03, null);
        tipsText = (TextView) emptyView2.findViewById(R.id.tips);
        actionsMenu = (FloatingActionsMenu) findView(R.id.multiple_actions);
        sortTimeButton = (FloatingActionButton) findView(R.id.action_a);
        sortPriceButton = (FloatingActionButton) findView(R.id.action_b);
        transferButton = (FloatingActionButton) findView(R.id.action_c);
        loadingView = (SimpleDraweeView) findView(R.id.map_loading);
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_no_more_data, null);
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return false;
    }

    @Override
    public void loadMore(PullToRefreshBase refreshView) {
        super.loadMore(refreshView);
        // next page of 5 plans
        int from = planResp.getPageInfo().getFrom() + 5;
        planReq.getSearchOptions().setResultFrom(from);
        planReq.getSearchOptions().setResultLimit(5);
        searchPlans();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        sortField = "depart_time";

        sortTimeButton.setOnClickListener(this);
        sortPriceButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        planList.setGroupIndicator(null);
        planList.setOnGroupClickListener(this);
        planList.setOnChildClickListener(this);
        planList.setOnGroupExpandListener(this);
        planList.setChildIndicator(null);
        planList.setDividerHeight(0);
        // False marks that no plan results have arrived yet for this screen.
        planList.setTag(false);
        attachActionsMenu();
        emptyView2.setOnClickListener(this);
        addEmptyView(emptyView2);
        clearPlans();
        requestPlans();
        initLoadingImage();
    }

    public boolean requestPlans() {
        // Refuses while the loading view is shown, returning false, so a search already in
        // progress is not replaced.
        if (loadingView.isShown()) {
            return false;
        }
        hideActionsMenu();

        planReq = new QueryPlanReq();

        String fromFullAddr = queryParams.getFromHistory().getSearch();
        String fromAddress = queryParams.getFromHistory().getCode();
        String fromCity = queryParams.getFromHistory().getCity();
        // A code of "Poi" is sent as no id, leaving the name, city and coordinates to describe the
        // place.
        fromAddress = "Poi".equals(fromAddress) ? null : fromAddress;
        OpenPlanParam departLoc = new OpenPlanParam();
        departLoc.setId(fromAddress);
        departLoc.setName(fromFullAddr);
        departLoc.setCity(fromCity);
        double fromLat = queryParams.getFromHistory().getLat();
        double fromLng = queryParams.getFromHistory().getLng();
        // Coordinates are only sent when both are positive, so 0 values, and any negative ones,
        // leave latitude and longitude unset.
        if (fromLat > 0 && fromLng > 0) {
            departLoc.setLat(fromLat);
            departLoc.setLon(fromLng);
        }
        planReq.setDepartLoc(departLoc);

        String toAddress = queryParams.getToHistory().getCode();
        String toFullAddr = queryParams.getToHistory().getSearch();
        toAddress = "Poi".equals(toAddress) ? null : toAddress;
        String toCity = queryParams.getToHistory().getCity();
        OpenPlanParam arrivalLoc = new OpenPlanParam();
        arrivalLoc.setId(toAddress);
        arrivalLoc.setName(toFullAddr);
        arrivalLoc.setCity(toCity);
        double toLat = queryParams.getToHistory().getLat();
        double toLng = queryParams.getToHistory().getLng();
        if (toLat > 0 && toLng > 0) {
            arrivalLoc.setLat(toLat);
            arrivalLoc.setLon(toLng);
        }
        planReq.setArrivalLoc(arrivalLoc);

        planReq.getSearchOptions().setSortBy(sortField);

        showLoadingState();
        return true;
    }

    /**
     * Fills date, account and plan type into planReq and sends it; the result arrives in
     * handleResponse. planReq must have been built by requestPlans.
     */
    public void searchPlans() {
        String day = queryParams.getOrigin();
        // For a search on today's date with no start time set, the current time becomes the start
        // time, e.g. 14:37 when searching at that moment.
        if (day.equals(DateFormatter.formatDay(new Date()))
                && TextUtils.isEmpty(planReq.getSearchFilter().getFromTime())) {
            long now = System.currentTimeMillis();
            planReq.getSearchFilter().setFromTime(
                    TimeUtils.format(now, new SimpleDateFormat("HH:mm", Locale.getDefault()))
            );
        }

        // The stored day string is parsed back to a timestamp and reformatted for the search time
        // field.
        long departureDate = DateFormatter.parseDay(day);
        String departureTime = DateFormatter.formatSearchTime(new Date(departureDate));
        planReq.setSearchTime(departureTime);
        planReq.setAccount(mapActivity.getUser_2().getUsername());
        planReq.getSearchOptions().setPlanType(mapActivity.getCheckedPlanType());
        NoInfoApiClient.getInstance().queryPlans(planReq, this);
    }

    public QueryParams getQueryParams() {
        // With no list or an empty one, the stored plan is cleared so callers never see a plan
        // that is not listed.
        if (listAdapter == null || listAdapter.getGroupCount() == 0) {
            queryParams.setPlan((OpenPlan) null);
        }
        return queryParams;
    }

    public QueryPlanReq getPlanRequest() {
        return planReq;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mapActivity.getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_a:
                sortTimeButton.setColorNormalResId(R.color.transparent_d);
                sortPriceButton.setColorNormalResId(R.color.black_semi_transparent);
                transferButton.setColorNormalResId(R.color.black_semi_transparent);
                actionsMenu.collapse();
                // A sort button only triggers a new search when the field actually changes;
                // results restart from 0 and the loading state is entered.
                if (!sortField.equals("depart_time")) {
                    sortField = "depart_time";
                    planReq.getSearchOptions().setSortBy(sortField);
                    planReq.getSearchOptions().setResultFrom(0);
                    showLoadingState();
                }
                break;

            case R.id.action_b:
                sortTimeButton.setColorNormalResId(R.color.black_semi_transparent);
                sortPriceButton.setColorNormalResId(R.color.transparent_d);
                transferButton.setColorNormalResId(R.color.black_semi_transparent);
                actionsMenu.collapse();
                if (!sortField.equals("price")) {
                    sortField = "price";
                    planReq.getSearchOptions().setSortBy(sortField);
                    planReq.getSearchOptions().setResultFrom(0);
                    showLoadingState();
                }
                break;

            case R.id.action_c:
                sortTimeButton.setColorNormalResId(R.color.black_semi_transparent);
                sortPriceButton.setColorNormalResId(R.color.black_semi_transparent);
                transferButton.setColorNormalResId(R.color.transparent_d);
                // The transfer button opens the filter dialog, which does nothing while no plan
                // response exists.
                showTermDialog();
                break;

            case R.id.empty_container:
                // Before any request exists a full one is built; otherwise the existing request is
                // reused and only loading is shown again.
                if (planReq == null) {
                    requestPlans();
                } else {
                    showLoadingState();
                }
                mapActivity.resetState();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super so pending delayed runnables see the fragment as gone.
        destroyed = true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Clicking the selected group returns false so the list's default toggle collapses or
        // expands it; the menu is shown again.
        if (groupPosition == listAdapter.getSelectedIndex()) {
            showActionsMenu();
            return false;
        }
        // Switching groups collapses the old one, expands the new one and consumes the click so
        // the default toggle does not collapse it again.
        planList.collapseGroup(listAdapter.getSelectedIndex());
        listAdapter.setSelectedIndex(groupPosition);
        planList.expandGroup(groupPosition, true);
        listAdapter.notifyDataSetChanged();
        // Scrolling to the group waits 300 ms, giving the expand animation time to start first.
        planList.postDelayed(new Runnable() {
            @Override
            public void run() {
                planList.setSelectedGroup(groupPosition);
            }
        }, 300);

        // Each newly selected plan also requests its station data for the map.
        searchTrips(listAdapter.getPlan(groupPosition));
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a group hides the menu when it is shown.
        if (actionsMenu.isShown()) {
            hideActionsMenu();
        }
    }

    /**
     * Returns -1 when no list has been built yet, the same value the adapter uses for no
     * selection.
     */
    public int getSelectedIndex() {
        if (listAdapter != null) {
            return listAdapter.getSelectedIndex();
        }
        return -1;
    }

    /**
     * Redraws the rows with current data, e.g. after queryParams changed elsewhere; no-op before
     * the first page.
     */
    public void refreshList() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, matching the check
     * requestPlans uses.
     */
    public boolean isLoadingVisible() {
        return loadingView.isShown();
    }
}
