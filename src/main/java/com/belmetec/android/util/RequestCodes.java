package com.belmetec.android.util;

/**
 * 页面请求码与结果码（原先分在 util、constant、common、config 四处，合为一处）。
 * Names that one screen sets and another screen checks carry the same value: a result is known
 * by the name its receiver tests. Within each onActivityResult the values it compares are
 * distinct, and none is 0 or 1 (PermissionsActivity's results) or 2 (its request code).
 */
public class RequestCodes {

	// ---- results shared with the older screens' Event codes ----
	/** ContactsActivity returns the chosen contact ("detail") with this code */
	public static final int RESULT_CONTACTS = Event.LinkNameCode;
	public static final int contactsRequest = RESULT_CONTACTS;
	/** AddressActivity returns the chosen address ("detail") with this code */
	public static final int RESULT_ADDRESS = Event.AddressCode;
	/** PassengerAddActivity returns this after saving; the 12306 passenger list then reloads */
	public static final int REQUEST_CODE_DETAIL = Event.CheckCode;
	/** PostalActivity's result; AccountActivity (which opened it with REQUEST_CODE_DETAIL) reloads */
	public static final int ACCOUNT_CHANGED = REQUEST_CODE_DETAIL;

	// ---- general ----
	public static final int REQUEST_DEFAULT = 300;

	// ---- seats and trains picked from a list ("plan" / "detail") ----
	/** EndorseStopList and GrabTrainNumber finish with RESULT_DONE */
	public static final int RESULT_DONE = 301;
	/** OrderEndorseActivity's name for EndorseStopList's RESULT_DONE */
	public static final int RESULT_SEAT = RESULT_DONE;
	/** GrabTrainTicketActivity's name for GrabTrainNumber's RESULT_DONE */
	public static final int endorseRequest = RESULT_DONE;
	/** SeatDetailActivity's result, read as RESULT_SEAT by QueryMessageActivity */
	public static final int SEAT_DETAIL = RESULT_DONE;

	/** SelectCertificationActivity's result, read as RESULT_POST_TYPE */
	public static final int SELECT_CERTIFICATION = 302;
	public static final int RESULT_POST_TYPE = SELECT_CERTIFICATION;

	/** CouponActivity's result in select mode, read as RESULT_COUPON / couponRequest */
	public static final int RESULT_COUPON_SELECTED = 303;
	public static final int RESULT_COUPON = RESULT_COUPON_SELECTED;
	public static final int couponRequest = RESULT_COUPON_SELECTED;

	/** The passenger dialog opens the passenger detail with this request code */
	public static final int REQUEST_PASSENGER_DETAIL = 304;
	public static final int passengerRequest = REQUEST_PASSENGER_DETAIL;
	public static final int REQUEST_PASSENGER_REFRESH = 305;
	public static final int selectRequest = 306;
	/** CalendarActivity's result: the day as a Calendar under "from", the caller's "id" echoed */
	public static final int RESULT_DATE = Event.GetCode;

	// ---- orders ----
	/** An order changed: the detail screen passes it up and the lists reload */
	public static final int RESULT_CHANGED = 310;
	public static final int RESULT_REFRESH = RESULT_CHANGED;
	public static final int resultFinish = RESULT_CHANGED;
	/** The order detail reloads itself (after paying, endorsing or booking on 12306) */
	public static final int RESULT_RELOAD = 311;
	public static final int RESULT_ENDORSED = RESULT_RELOAD;
	public static final int PAY_FINISHED = RESULT_RELOAD;
	/** Order12306CreateActivity: request code of its own, and its result once booked */
	public static final int REQUEST_SUBMIT = RESULT_RELOAD;
	public static final int REQUEST_RELOGIN = 312;
	public static final int REQUEST_QUERY = 313;
	public static final int REQUEST_ORDER = 320;
	public static final int requestOrderDetail = 321;

	// ---- wallet, SOS, settings ----
	public static final int REFRESH = 330;
	public static final int PAYMENT_SAVED = 331;
	public static final int RESULT_FORWARD = 332;
	public static final int RESULT_SELECTED_PASSENGERS = 333;
	public static final int REQUEST_PASSENGER = 334;
	/** Event code of the passenger delete request */
	public static final int REQUEST_DELETE_PASSENGER = 335;
	public static final int RESULT_CODE_UPLOAD_CANCEL = 336;

	// ---- home ----
	/** SpeechActivity's result: "From", "To" and "Date" */
	public static final int RESULT_SPEECH = Event.SubmitCode;
	/** CityActivity's search returns SEARCH_RESULT with "detail" and "id", read as RESULT_CITY */
	public static final int SEARCH_RESULT = 341;
	public static final int RESULT_CITY = SEARCH_RESULT;
	public static final int REQUEST_BIND_12306 = 342;
	public static final int REQUEST_CALENDAR = 343;

	/** PendingIntent request code of the push notification */
	public static final int PUSH_NOTIFICATION = 350;

	// ---- 12306 login ----
	/** First of the request codes UpdateUser12306Activity counts up from */
	public static final int REQUEST_CODE_12306_BASE = 0x3000;
	public static final int REQUEST_CODE_LOGIN_12306 = 0x3100;
	public static final int REQUEST_CODE_QUERY_TRAIN = 0x3101;

	/**
	 * server_url + "api/" + action + "?" + query (the query is also what the screen posts)
	 */
	public static String buildUrl(String action, String query) {
		return Event.getRootUrl(action) + "?" + query;
	}
}
