/*
 * Drives a trip-search home screen: the user picks an origin, a destination, a travel date and
 * one-way or return, and search() turns those into a list of QueryParams for the query-map screen.
 * The origin and destination TextViews hold both the shown name and, in their tags, the
 * SearchHistory that is sent with the search, so every path that changes one must change the
 * other. goParams and backParams carry the chosen dates between the calendar result, the seek bar
 * and search(). View tags on popupMenu and startButton double as Boolean state flags. Results from
 * the city, speech, calendar, permission and account-binding screens all return through
 * onActivityResult, and server replies return through onResponse.
 */
package com.belmetec.android.fragment;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.animator.core.Animator;
import com.dialog.widget.base.CustomDialog;
import com.dialog.widget.base.listener.DialogAction;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belmetec.android.R;
import com.belmetec.android.activity.CalendarActivity;
import com.belmetec.android.activity.CityActivity;
import com.belmetec.android.activity.Login12306Activity;
import com.belmetec.android.activity.LoginTipsActivity;
import com.belmetec.android.activity.PermissionsActivity;
import com.belmetec.android.activity.QueryMapActivity;
import com.belmetec.android.activity.SOSActivity;
import com.belmetec.android.activity.SpeechActivity;
import com.belmetec.android.activity.SystemMessageActivity;
import com.belmetec.android.activity.WebActivity;
import com.belmetec.android.dialog.FirstUseTipDialog;
import com.belmetec.android.helper.DrawerHelper;
import com.belmetec.android.helper.LocationHelper;
import com.belmetec.android.helper.PermissionChecker;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.factory.ImageManager;
import com.belmetec.android.db.GoHistory;
import com.belmetec.android.db.GoHistoryDao;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.receiver.HomeReceiver;
import com.belmetec.android.view.seekbar.BaseSeekBar;
import com.belmetec.android.view.seekbar.RangeChangeListener;
import com.belmetec.android.view.seekbar.TextSeekBar;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.api.PassengerApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetPassengerReq;
import com.belmetec.multway.model.GetPassengerResp;
import com.belmetec.multway.model.client.OpenActive;
import com.belmetec.multway.model.client.OpenPassenger;
import com.belmetec.multway.model.stretch.GetActiveCenterReq;
import com.belmetec.multway.model.stretch.GetActiveCenterResp;
import com.work.util.Logger;
import com.work.util.ScreenUtil;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * One onClick handles every clickable view by switching on its id, and onRangeChanged reacts to
 * the one-way/return seek bar.
 */
public class HomeFragment extends PullToRefreshFragment implements
		View.OnClickListener, RangeChangeListener {
	// 机票查询参数
	private QueryParams goParams, backParams;
	/**
	 * The tags of fromText and toText hold the SearchHistory that search() reads, so text and tag
	 * are always updated together.
	 */
	private TextView fromText, toText, dateText, startButton, goOnlyText,
			goBackText;
	/**
	 * Left index 0 means one-way and 1 means return; openCalendar and search() both branch on this
	 * index.
	 */
	private TextSeekBar onlyBackSeekBar;
	private ImageView toggleButton, messageButton, dateButton, navButton,
			speechButton, vipIcon, menuIcon;
	/**
	 * popupMenu's tag holds a Boolean visibility flag; initData sets it to false before any toggle
	 * reads it, since unboxing a null tag would throw.
	 */
	private View fromLayout, toLayout, popupMenu;
	// 航班查询历史
	private GoHistoryDao historyDao;

	/**
	 * Gates the looping bounce on the start button: onPause clears it so the loop stops after the
	 * current cycle, and onResume sets it again.
	 */
	private boolean bounceEnabled = true;

	/**
	 * Assigned in setupToolbar and handed to the host activity as its action bar view.
	 */
	private Toolbar toolbar;

	/**
	 * Created in initData, so callers such as resetDrawerHelper must allow for it still being
	 * null.
	 */
	private DrawerHelper drawerHelper;

	/**
	 * Made in initData and rebuilt in onResume if it is still null there.
	 */
	private PermissionChecker permissionChecker;
	/**
	 * 侧滑布局的的组件
	 */
	public DrawerLayout drawerLayout;

	/**
	 * Looks up every view field; they stay null until this runs, and initData dereferences them
	 * all.
	 */
	@Override
	public void initViews() {
		super.initViews();
		startButton = (TextView) findView(R.id.start);
		fromText = (TextView) findView(R.id.from);
		toText = (TextView) findView(R.id.to);
		dateText = (TextView) findView(R.id.date);

		toggleButton = (ImageView) findView(R.id.toggle);
		fromLayout = findView(R.id.from_layout);
		toLayout = findView(R.id.to_layout);

		navButton = (ImageView) findView(R.id.nav_drawer_menu);
		// 侧滑布局的组件
		drawerLayout = (DrawerLayout) findView(R.id.draw_layout);
		speechButton = (ImageView) findView(R.id.speech);
		onlyBackSeekBar = (TextSeekBar) findView(R.id.only_back);
		goOnlyText = (TextView) findView(R.id.go_only);
		goBackText = (TextView) findView(R.id.go_back);
		dateButton = (ImageView) findView(R.id.img_date);
		vipIcon = (ImageView) findView(R.id.icon_vip);
		messageButton = (ImageView) findView(R.id.message);
		popupMenu = findView(R.id.popup_menu);
		menuIcon = (ImageView) findView(R.id.icon_menu2);

	}

	/**
	 * Inflates the home layout without a parent; the ids looked up in initViews and initData come
	 * from this layout.
	 */
	@Override
	public View createContentView() {
		// Inflate the layout for this fragment
		return View.inflate(activity, R.layout.fragment_drawer_home, null);
	}

	/**
	 * Wires listeners, restores the last search, shows first-use tips and fires the
	 * activity-centre and passenger requests, whose replies arrive in onResponse.
	 */
	@Override
	public void initData() {
		super.initData();
		// A 10 ms fade-out hides the popup menu almost at once, and the false tag records that it
		// is hidden for the toggle in onClick.
		AnimationBuilder.create(Techniques.FadeOut).setDuration(10L)
				.start(popupMenu);
		popupMenu.setTag(false);
		findView(R.id.menu1).setOnClickListener(this);
		findView(R.id.menu2).setOnClickListener(this);

		historyDao = GoHistoryDao.getSessionDao(activity);
		goParams = new QueryParams();
		backParams = new QueryParams();
		dateButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		dateText.setOnClickListener(this);
		onlyBackSeekBar.setOnRangeBarChangeListener(this);
		fromLayout.setOnClickListener(this);
		toLayout.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		speechButton.setOnClickListener(this);
		navButton.setOnClickListener(this);

		// False means no bounce is running; startBounce reads this tag before starting one.
		startButton.setTag(false);

		// 启用侧滑
		drawerHelper = new DrawerHelper(drawerLayout);
		// setupToolbar assigns the toolbar field, so it must run before setActionBarView receives
		// it.
		setupToolbar(activity);
		activity.setActionBarView(toolbar);
		setupDrawer();

		// The located city becomes the default origin, wrapped in a SearchHistory with its
		// coordinates so search() has a tag to send even with no saved history.
		String city = LocationHelper.getInstance(activity).getCity();

		SearchHistory searchHistory = new SearchHistory();
		searchHistory.setSearch(city);
		searchHistory.setCity(city);
		searchHistory
				.setLng(LocationHelper.getInstance(activity).getLng());
		searchHistory
				.setLat(LocationHelper.getInstance(activity).getLat());
		fromText.setTag(searchHistory);
		fromText.setText(city);

		// Restores the last search: both names are looked up in the search-history table, the
		// origin falls back to the located city, and the pair is applied only when a destination
		// entry is found. The date is applied in any case.
		GoHistory goHistory = historyDao.getHistory();
		if (goHistory != null) {
			String from = goHistory.getFrom(), to = goHistory.getTo();

			SearchHistory fromIt = SearchHistoryDao.getSessionDao(activity)
					.getSearchHistory(from);
			SearchHistory toIt = SearchHistoryDao.getSessionDao(activity)
					.getSearchHistory(to);
			if (fromIt == null) {
				fromIt = (SearchHistory) fromText.getTag();
			}

			if (fromIt != null && toIt != null) {
				fromText.setText(fromIt.getSearch());
				fromText.setTag(fromIt);
				toText.setText(toIt.getSearch());
				toText.setTag(toIt);
			}
			// setDate moves a stored date that is already in the past forward to today.
			setDate(new Date(goHistory.getTime()));
		}
		// Starts in one-way mode, matching case 0 of onRangeChanged.
		onlyBackSeekBar.setCircleText(getString(R.string.go_only));
		goOnlyText.setVisibility(View.INVISIBLE);
		// 第一次切换显示提示
		if (!Logger.getBoolean(tipKey)) {
			// The flag is saved before the dialog shows, so the tip appears only once; dismissing
			// it chains a second tip keyed "sos".
			Logger.putBoolean(tipKey, true);
			FirstUseTipDialog tipDialog = new FirstUseTipDialog(activity,
					tipKey);
			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					new FirstUseTipDialog(activity, "sos").show();
				}
			});
			tipDialog.show();
		}

		RelativeLayout userLayout = (RelativeLayout) findView(R.id.user_layout);
		int screenWidth = ScreenUtil.getScreenWidth(activity);
		// The user panel takes two thirds of the screen width, using integer division: a 1080 px
		// screen gives 1080 - 360 = 720 px.
		int w = screenWidth - screenWidth / 3;
		userLayout.getLayoutParams().width = w;

		// This can end in the passenger-binding dialog, by way of onResponse.
		queryPassengers();
		// 权限检测
		permissionChecker = new PermissionChecker(activity);

		// 请求活动中心
		GetActiveCenterReq req = new GetActiveCenterReq();
		// The activity-centre reply is handled in onResponse, where the first entry can open a
		// dialog.
		req.setAccount(activity.getUser_2()
				.getUsername());
		ActiveCenterApi.getInstance().request(req, this);

	}

	/**
	 * Asks the server for passengers only when the user is logged in, has not saved a "checked"
	 * answer from the binding dialog, and has no local 12306 users and no local passengers; any
	 * one local entry skips the request.
	 */
	protected void queryPassengers() {
		boolean checked = Logger.getBoolean("checked");
		List<SearchHistory> users12306 = SearchHistoryDao.getSessionDao(
				activity).listUser12306();
		List<Passenger> passengers = PassengerDao.getSessionDao(activity)
				.list();
		if (isLoggedIn() && !checked && users12306.size() == 0
				&& passengers.size() == 0) {
			GetPassengerReq req = new GetPassengerReq();
			req.setAccount(activity.getUser_2()
					.getUsername());
			PassengerApi.getInstance().request(req, this);
		}
	}

	/**
	 * Both handled cases swap which label shows and the bubble text. Every change, including an
	 * index other than 0 or 1, clears the shown date and both dates, so a date must be picked
	 * again after switching.
	 */
	@Override
	public void onRangeChanged(BaseSeekBar rangeBar, int leftIndex,
			int rightIndex) {
		switch (leftIndex) {
		case 0:
			onlyBackSeekBar.setCircleText(getString(R.string.go_only));
			goOnlyText.setVisibility(View.INVISIBLE);
			goBackText.setVisibility(View.VISIBLE);
			break;
		case 1:
			onlyBackSeekBar.setCircleText(getString(R.string.go_back));
			goOnlyText.setVisibility(View.VISIBLE);
			goBackText.setVisibility(View.INVISIBLE);
			break;
		}
		dateText.setText(null);
		goParams.setDate((String) null);
		backParams.setDate((String) null);
	}

	/**
	 * Only successful replies are used. An activity-centre reply shows its first entry, and a
	 * passenger reply with a null or empty list offers to bind a 12306 account.
	 */
	@Override
	public void onResponse(BaseResp resp) throws UnsupportedEncodingException,
			JSONException {
		super.onResponse(resp);

		if (resp.isSuccess()) {
			if (resp instanceof GetActiveCenterResp) {
				// 展示活动信息
				List<OpenActive> activities = ((GetActiveCenterResp) resp)
						.getActiveCenters();
				if (activities != null && activities.size() > 0) {
					OpenActive openActive = activities.get(0);
					showActivityDialog(openActive);
				}
			} else if (resp instanceof GetPassengerResp) {
				List<OpenPassenger> passengers = ((GetPassengerResp) resp)
						.getPassengers();

				if (passengers == null || passengers.size() == 0) {
					showTrainDialog();
				}

			}
		}
	}

	/**
	 * 活动的对话框
	 * 
	 * @param openActive
	 */
	private void showActivityDialog(final OpenActive openActive) {
		// A stored boolean keyed by the image URL marks the promotion as seen. It is written only
		// when the user taps submit, so cancelling lets it show again on a later start.
		if (!Logger.getBoolean(openActive.getActivityImgUrl())) {
			final CustomDialog dialog = new CustomDialog(
					activity);
			dialog.show();
			// The dialog is 75% of the screen width, truncated by the cast: 1080 px gives 810 px.
			int parentLayoutW = (int) (ScreenUtil.getScreenWidth(activity) * 0.75f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					parentLayoutW, LinearLayout.LayoutParams.WRAP_CONTENT);
			View rootView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_activity_center, null);
			dialog.setContentView(rootView, params);
			SimpleDraweeView imageView = (SimpleDraweeView) rootView
					.findViewById(R.id.image);
			ImageManager.getInstance().loadImageWork(imageView,
					openActive.getActivityImgUrl(), 10);
			final View submitView1 = rootView.findViewById(R.id.submit);
			submitView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", openActive.getContentUrl());
					intent.putExtra("username", openActive.getTitle());
					startActivity(intent);
					// Marks this promotion as seen so the check above skips it next time.
					Logger.putBoolean(openActive.getActivityImgUrl(), true);
				}
			});
			final View cancelView = rootView.findViewById(R.id.cancel);
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * 设置乘机时间和返程时间
	 * 
	 * @param from
	 *            乘机时间
	 * @param to
	 *            返程时间
	 */
	public void setDateRange(Calendar from, Calendar to) {

		// The outbound date always goes into goParams. The return date is written only when to is
		// non-null, so a one-way pick leaves backParams with its earlier date, and the label then
		// shows just the outbound date.
		String date = DateFormatter.format(new Date(from.getTimeInMillis()));
		goParams.setDate(date);
		String date2 = null;
		if (to != null) {
			date2 = DateFormatter.format(new Date(
					to.getTimeInMillis()));
			backParams.setDate(date2);
		}

		if (TextUtils.isEmpty(date2)) {
			dateText.setText(date.replace("-", "/"));
		} else {
			// Dashes in the formatted dates become slashes, and a dash joins the outbound and
			// return dates.
			dateText.setText(date.replace("-", "/") + "-"
					+ date2.replace("-", "/"));
		}
	}

	/**
	 * Formats the date and parses it back; if the result is earlier than now, today's date is used
	 * instead. Only goParams changes.
	 */
	private void setDate(Date date) {
		String date2 = DateFormatter.format(date);

		long current = Calendar.getInstance().getTimeInMillis();

		long temp = DateFormatter.toMillis(date2);

		if (temp < current) {
			date2 = DateFormatter.format(new Date(current));
		}

		goParams.setDate(date2);
		dateText.setText(date2.replace("-", "/"));
	}

	/**
	 * Text and tag are set together because search() reads the tag, not the text.
	 */
	private void setFromHistory(SearchHistory searchHistory) {
		fromText.setText(searchHistory.getSearch());
		fromText.setTag(searchHistory);
	}

	private void setToHistory(SearchHistory searchHistory) {
		toText.setText(searchHistory.getSearch());
		toText.setTag(searchHistory);
	}

	/**
	 * Null-checked because onResume and the drawer listener can call it before or without initData
	 * creating the helper.
	 */
	public void resetDrawerHelper() {
		if (drawerHelper != null) {
			drawerHelper.reset();
		}
	}

	/**
	 * 启用侧滑
	 */
	public void setupDrawer() {
		// No scrim is drawn over the content, and a shadow marks the start edge.
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Sliding the drawer hides the popup menu. Opening it hides the nav button and VIP badge,
		// and closing restores them. Any view stored in the drawer layout's tag is passed to
		// drawerHelper only after the drawer closes.
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				hidePopupMenu();

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				resetDrawerHelper();
				activity.tipsBar.hide();
				// 隐藏标题栏按键
				navButton.setVisibility(View.INVISIBLE);
				vipIcon.setVisibility(View.GONE);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				View clickedView = (View) drawerLayout.getTag();
				if (clickedView != null) {
					drawerHelper.onItemSelected(clickedView);
				}
				activity.tipsBar.hide();
				navButton.setVisibility(View.VISIBLE);
				int grade = activity.getUser_2().getGrade();
				// Grade 0 hides the VIP badge, and any other grade shows it, the same rule
				// onResume uses.
				vipIcon.setVisibility(grade == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * Sets the layout toolbar as the support action bar and keeps it in the field for initData.
	 */
	private void setupToolbar(AppCompatActivity activity) {
		toolbar = (Toolbar) findView(R.id.parent_title);
		activity.setSupportActionBar(toolbar);
	}

	/**
	 * Request code 2 is the permission screen started by requestPermissions. Result 1 finishes the
	 * host activity and stops here, and result 0 restarts location. The chain that follows mixes
	 * result-code and request-code tests, so an earlier matching branch hides the later ones.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == 1) {
				activity.finish();
				return;
			} else if (resultCode == 0) {
				LocationHelper.getInstance(activity).reset();
				// 定位
				LocationHelper.getInstance(activity).startLocation();
			}
		}

		// A speech result needs both place names. The date defaults to today, the tags get
		// SearchHistory objects with names only (no coordinates), and performClick runs the search
		// at once.
		if (resultCode == RequestCodes.RESULT_SPEECH) { // speech
			String fromString = data.getStringExtra("From");
			String toString = data.getStringExtra("To");
			String dateString = data.getStringExtra("Date");
			if (!TextUtils.isEmpty(fromString) && !TextUtils.isEmpty(toString)) {
				fromText.setText(fromString);
				toText.setText(toString);
				if (TextUtils.isEmpty(dateString)) {
					Calendar calendar = Calendar.getInstance();
					Date date = new Date(calendar.getTimeInMillis());
					dateString = DateFormatter.format(date);
					dateText.setText(dateString.replace("-", "/"));
				} else {
					dateText.setText(dateString.replace("-", "/"));
				}
				goParams.setDate(dateString);
				SearchHistory from = new SearchHistory();
				from.setSearch(fromString);
				from.setCity(fromString);
				fromText.setTag(from);
				SearchHistory to = new SearchHistory();
				to.setSearch(toString);
				to.setCity(toString);
				toText.setTag(to);
				startButton.performClick();
			} else {
				AlertDialogParams dialogParams = new AlertDialogParams();
				dialogParams.message = getString(R.string.tips_city);
				showDialog(dialogParams).setButtonCount(1)
						.setButtonTexts(new String[] {getString(R.string.dialog_know)})
						.setListeners(new DialogAction() {

					@Override
					public void onClick() {
						dismissDialog();
					}
				});
			}

		} else if (resultCode == RequestCodes.RESULT_CITY) { // history
			// The "id" extra echoes the view id that onClick put in the intent, so it routes the
			// pick to the origin or the destination; the -1 default matches neither.
			SearchHistory searchHistory = data.getParcelableExtra("detail");
			switch (data.getIntExtra("id", -1)) {
			case R.id.from_layout:
				setFromHistory(searchHistory);
				break;
			case R.id.to_layout:
				setToHistory(searchHistory);
				break;
			}
		} else if (requestCode == RequestCodes.REQUEST_BIND_12306) { // bind
			// show bind result
			int queryCount = SearchHistoryDao.getSessionDao(activity)
					.listUser12306().size();
			// The success message is shown only if a 12306 user is now stored locally after the
			// login screen.
			if (queryCount > 0) {
				activity.showMessageDialog(getString(R.string.dialog_bind_12306_success));
			}
		} else if (requestCode == RequestCodes.REQUEST_PASSENGER) {
			// Runs the passenger check again, which asks the server only if there are still no
			// local entries.
			queryPassengers();
		} else if (resultCode == RequestCodes.RESULT_DATE) { // date
			// The calendar returns Calendar objects; to is null when only an outbound date was
			// picked.
			Calendar from = (Calendar) data.getSerializableExtra("from");
			Calendar to = (Calendar) data.getSerializableExtra("to");
			setDateRange(from, to);
		}
	}

	/**
	 * The intent starts out aimed at CityActivity with the clicked view's id; other cases reuse it
	 * with setClass. from and to are read before the switch, so the delayed swap below uses the
	 * values from before the swap.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CityActivity.class);
		intent.putExtra("id", v.getId());
		final String from = fromText.getText().toString(), to = toText.getText()
				.toString();
		switch (v.getId()) {
		case R.id.start:
			search();
			break;
		case R.id.toggle:
			if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
				break;
			}
			// Rotates the toggle 180 degrees around its centre over 500 ms and holds the end
			// state.
			RotateAnimation animation = new RotateAnimation(0.0f, 180.0f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			toggleButton.startAnimation(animation);

			// Each label slides by the destination layout's left offset: with an offset of 540 px,
			// the origin moves +540 and the destination -540, so they trade places on screen.
			int width = toLayout.getLeft();

			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					0, width, 0, 0);
			translateAnimation1.setDuration(500);

			TranslateAnimation translateAnimation2 = new TranslateAnimation(
					0, -width, 0, 0);
			translateAnimation2.setDuration(500);
			fromText.startAnimation(translateAnimation1);
			toText.startAnimation(translateAnimation2);
			// Only the origin animation has a listener. When it ends, both texts and tags are
			// swapped, with the tags read at that moment and the updates posted to each view.
			translateAnimation1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					final SearchHistory tempSearchHistory = (SearchHistory) fromText
							.getTag();
					final SearchHistory searchHistory2 = (SearchHistory) toText
							.getTag();
					fromText.post(new Runnable() {

						@Override
						public void run() {
							fromText.setText(to);
							fromText.setTag(searchHistory2);
						}
					});
					toText.post(new Runnable() {

						@Override
						public void run() {
							toText.setText(from);
							toText.setTag(tempSearchHistory);
						}
					});

				}
			});
			break;
		case R.id.date:
			openCalendar();
			break;
		case R.id.speech:
			intent.setClass(activity, SpeechActivity.class);
			// On Lollipop and later, the speech button is a shared element named "sharedView" in
			// the transition. The button is hidden here and shown again in onResume.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				startActivityForResult(
						intent,
						0,
						ActivityOptions
								.makeSceneTransitionAnimation(activity,
										speechButton, "sharedView").toBundle());
			} else {
				startActivityForResult(intent, 0);
			}
			speechButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.from_layout:
			// City and speech screens both use request code 0, and their results are told apart by
			// result code in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.to_layout:
			startActivityForResult(intent, 0);
			break;
		case R.id.img_date:
			// The button stays disabled through the 200 ms pulse, so repeated taps cannot open the
			// calendar more than once; it is re-enabled after opening.
			dateButton.setEnabled(false);
			AnimationBuilder.create(Techniques.Pulse)
					.setListener(new AnimationBuilder.AnimationListener() {
						@Override
						public void onEnd(Animator animator) {
							openCalendar();
							dateButton.setEnabled(true);
						}
					}).setDuration(200L).start(dateButton);
			break;
		case R.id.menu1:
			intent.setClass(activity, SystemMessageActivity.class);
			startActivity(intent);
			// Hides the popup and clears its flag so the next toggle fades it back in.
			AnimationBuilder.create(Techniques.FadeOut)
					.setDuration(100L).start(popupMenu);
			popupMenu.setTag(false);
			break;
		case R.id.menu2:
			// Needs a logged-in user. With the "sos" flag on, a confirm dialog appears whose
			// second action sends the SOS messages and shows a toast; otherwise the SOS screen
			// opens.
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				intent.setClass(activity, SOSActivity.class);
				AnimationBuilder.create(Techniques.FadeOut)
						.setDuration(100L).start(popupMenu);
				popupMenu.setTag(false);
				if (Logger.getBoolean("sos")) {
					AlertDialogParams dialogParams = new AlertDialogParams();
					dialogParams.message = getString(R.string.tips_emergency_sure_send_sms);
					showDialog(dialogParams).setListeners(
							new DialogAction() {

								@Override
								public void onClick() {
									dismissDialog();
								}
							}, new DialogAction() {

								@Override
								public void onClick() {
									dismissDialog();
									HomeReceiver.sendSosMessages(activity);
									ToastUtil.show(activity,
											R.string.tips_emergency_send_sms);
								}
							});
				} else {
					startActivity(intent);
				}
			}
			break;
		case R.id.nav_drawer_menu:
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.message:
			// Fades out over 100 ms or in over 200 ms according to the stored flag, then flips the
			// flag.
			boolean visible = (boolean) popupMenu.getTag();
			if (visible) {
				AnimationBuilder.create(Techniques.FadeOut)
						.setDuration(100L).start(popupMenu);
			} else {
				AnimationBuilder.create(Techniques.FadeIn)
						.setDuration(200L).start(popupMenu);
			}
			popupMenu.setTag(!visible);
			break;
		}
	}

	/**
	 * Passes the stored "train" value, whether the screen is in one-way mode as "select", and a
	 * title for an outbound or a return date; the reply comes back as RESULT_DATE.
	 */
	private void openCalendar() {
		Intent intent = new Intent(activity, CalendarActivity.class);
		intent.putExtra("train", Logger.get("train"));
		boolean isSelect = false;
		if (onlyBackSeekBar.getLeftIndex() == 0) {
			isSelect = true;
		}

		intent.putExtra("select", isSelect);
		if (onlyBackSeekBar.getLeftIndex() == 0) {
			intent.putExtra("username", getString(R.string.select_go_date));
		} else {
			intent.putExtra("username",
					getString(R.string.select_back_date));
		}

		startActivityForResult(intent, RequestCodes.REQUEST_CALENDAR);
	}

	/**
	 * Animates only when the flag says the menu is showing, so calls from drawer slides and
	 * onPause cost nothing otherwise.
	 */
	private void hidePopupMenu() {
		boolean visible = (boolean) popupMenu.getTag();
		if (visible) {
			AnimationBuilder.create(Techniques.FadeOut).setDuration(100L)
					.start(popupMenu);
			popupMenu.setTag(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the bounce loop from re-arming; the bounce already running still plays to its end.
		bounceEnabled = false;
		hidePopupMenu();
	}

	/**
	 * The start button's tag is true while a 2000 ms bounce runs, which keeps bounces from
	 * overlapping. onEnd clears it and calls this method again, so the bounce repeats until
	 * bounceEnabled is false.
	 */
	private void startBounce() {
		boolean startBounce = (boolean) startButton.getTag();
		if (bounceEnabled && !startBounce) {
			startButton.setTag(true);
			AnimationBuilder
					.create(Techniques.Bounce)
					.setDuration(2000L)
					.setListener(new AnimationBuilder.AnimationListener() {
						@Override
						public void onEnd(Animator animator) {
							startButton.setTag(false);
							startBounce();
						}
					}).start(startButton);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brings back the speech button hidden when the speech screen was opened.
		if (speechButton != null && !speechButton.isShown()) {
			speechButton.setVisibility(View.VISIBLE);
		}
		resetDrawerHelper();
		bounceEnabled = true;
		startBounce();
		if (permissionChecker == null) {
			permissionChecker = new PermissionChecker(activity);
		}
		// Any missing permission opens the permission screen, whose result is handled under
		// request code 2 in onActivityResult.
		if (permissionChecker.lacksPermissions(PermissionsActivity.PERMISSIONS)) {
			requestPermissions();
		}

		int grade = activity.getUser_2().getGrade();

		vipIcon.setVisibility(grade == 0 ? View.GONE : View.VISIBLE);
		// The menu icon shows whether the "sos" flag is on.
		menuIcon.setImageResource(Logger.getBoolean("sos") ? 
				R.drawable.icon_sos_spring_open : R.drawable.icon_sos_spring_close);

	}

	/**
	 * Request code 2 must match the check in onActivityResult.
	 */
	private void requestPermissions() {
		PermissionsActivity.startForResult(activity, 2,
				PermissionsActivity.PERMISSIONS);
	}

	/**
	 * The dialog has no dim and does not close on an outside tap, so it ends only through a
	 * button. Both buttons save the checkbox state under "checked", which queryPassengers reads to
	 * stop asking. "Yes" opens the 12306 login with REQUEST_BIND_12306.
	 */
	private void showTrainDialog() {
		final CustomDialog dialog = new CustomDialog(
				activity);
		dialog.setDimAmount(0f);
		dialog.setCancelOutside(false);
		final View rootView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_train_12306, null);
		int parentLayoutW = (int) (ScreenUtil.getScreenWidth(activity) * 0.75f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				parentLayoutW, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setContentView(rootView, params);
		final AppCompatCheckBox checkBox = (AppCompatCheckBox) rootView
				.findViewById(R.id.checkbox);
		final View cancelView = rootView.findViewById(R.id.cancel);
		final View yesView = rootView.findViewById(R.id.yes);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Logger.putBoolean("checked", checkBox.isChecked());

			}
		});
		yesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Logger.putBoolean("checked", checkBox.isChecked());
				startActivityForResult(new Intent(activity,
						Login12306Activity.class), RequestCodes.REQUEST_BIND_12306);
			}
		});

	}

	private void search() {
		String from = fromText.getText().toString(), to = toText.getText()
				.toString();

			// Checks in order: origin, destination, then date. The first empty one shows its toast
			// and nothing is searched.
			if (TextUtils.isEmpty(from)) {
				ToastUtil.show(activity, R.string.go_start_please);
			} else if (TextUtils.isEmpty(to)) {
				ToastUtil.show(activity, R.string.go_end_please);
			} else if (TextUtils.isEmpty(dateText.getText().toString())) {
				ToastUtil.show(activity, R.string.go_date_please);
			} else {
				// An identical origin and destination show a tips-bar message for 5000 ms.
				if (from.equals(to)) {
					activity.tipsBar.show(
							R.string.go_from_to_validate, 5000L);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, QueryMapActivity.class);
					// The route comes from the views' tags, not their text, so a tag must be set
					// whenever the text is.
					SearchHistory fromIt = (SearchHistory) fromText.getTag();
					SearchHistory toIt = (SearchHistory) toText.getTag();
					goParams.setFrom(fromIt);
					goParams.setTo(toIt);
					List<QueryParams> paramsList = new ArrayList<QueryParams>();
					paramsList.add(goParams);
					// Return mode needs a return date. Without one, a dialog shows and nothing
					// launches; with one, backParams is reversed, given type -1 and added second.
					if (onlyBackSeekBar.getLeftIndex() == 1) {
						String date = backParams.getDate();
						if (TextUtils.isEmpty(date)) {
							activity.showMessageDialog(getString(R.string.tips_back_plan_date))
									.setListeners(new DialogAction() {
										@Override
										public void onClick() {
											dismissDialog();
										}
									});
							return;
						}
						backParams.setFrom(toIt);
						backParams.setTo(fromIt);
						backParams.setType(-1);
						paramsList.add(backParams);
					}

					long time = DateFormatter.toMillis(goParams.getDate());
					intent.putExtra("detail", (Serializable) paramsList);
					activity.startActivityWithAnimation(intent);
					// 查询结束之后
					historyDao.deleteAll();
					historyDao.insert(new GoHistory(from, to, time));
				}
			}
	}
}
