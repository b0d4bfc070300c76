/*
 * Stand-in for the app's backend (and later 12306): all of its state, kept in memory and shared by
 * every endpoint. Handlers run one at a time under this object's lock.
 */
package com.belmetec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * 订单状态。The app compares Orderstauts and a passenger's State with its order_state_N strings,
	 * whose values are the numbers themselves.
	 */
	public static final int UNPAID = 1, TICKETED = 3, WAIT_REFUND = 4, CANCELED = 6, WAIT_CHANGE = 13,
			FINISHED = 14, TICKET_FAILED = 15, SYSTEM_CANCELED = 18, REFUNDED = 40;

	/** 未支付订单保留 30 分钟 */
	static final long PAY_WINDOW = 30 * 60 * 1000L;

	public static class Account {
		public String mobile, password, name = "", sex = "1", birthday = "";
	}

	public static class Order {
		public String id, user;
		public int state;
		public long created;
		/** The order in the shape SeachOrder answers. */
		public JSONObject json;
	}

	final Timetable timetable = new Timetable();
	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, List<JSONObject>> passengers = new HashMap<>();
	final Map<String, List<JSONObject>> addresses = new HashMap<>();
	final Map<String, List<JSONObject>> contacts = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	/** Seats sold, by date|number|cabin. */
	final Map<String, Integer> sold = new HashMap<>();
	/** 新版接口：图形验证码（uuid → 码）、钱包（用户 → 钱包）；12306 的账户、会话与订单 */
	final Map<String, Captcha.Issued> imageCodes = new HashMap<>();
	final Map<String, NewWallet.Wallet> wallets = new HashMap<>();
	final Train12306.Rail rail = new Train12306.Rail();
	private final Random random = new Random();
	private long nextId = 1;
	private int orderSeq;

	public static String stateName(int state) {
		return String.valueOf(state);
	}

	long newId() {
		return nextId++;
	}

	// ---- 账户、短信验证码、会话 ----

	/** Issues a fresh 6-digit SMS code for the mobile; it replaces any earlier one. */
	String issueSms(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** A code is good once. */
	boolean checkSms(String mobile, String code) {
		if (code != null && code.equals(smsCodes.get(mobile))) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	Account account(String mobile) {
		return mobile == null ? null : accounts.get(mobile);
	}

	Account register(String mobile, String password) {
		Account a = new Account();
		a.mobile = mobile;
		a.password = password;
		accounts.put(mobile, a);
		return a;
	}

	/** A session token, or null for a wrong mobile or password. */
	String login(String mobile, String password) {
		Account a = account(mobile);
		if (a == null || !a.password.equals(password)) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, mobile);
		return token;
	}

	Account session(String token) {
		return account(sessions.get(token));
	}

	List<JSONObject> list(Map<String, List<JSONObject>> map, String user) {
		List<JSONObject> list = map.get(user);
		if (list == null) {
			list = new ArrayList<>();
			map.put(user, list);
		}
		return list;
	}

	void saveContact(String user, String name, String tel) throws JSONException {
		List<JSONObject> list = list(contacts, user);
		for (JSONObject c : list) {
			if (c.getString("Linktel").equals(tel)) {
				c.put("Linkname", name);
				return;
			}
		}
		list.add(new JSONObject().put("Id", newId()).put("Linkname", name).put("Linktel", tel));
	}

	// ---- 座位 ----

	int seatsLeft(LocalDate date, Timetable.Service s, Timetable.Cabin c) {
		Integer n = sold.get(date + "|" + s.no + "|" + c.code);
		return c.seats - (n == null ? 0 : n);
	}

	void sell(String date, String no, String cabin, int count) {
		String key = date + "|" + no + "|" + cabin;
		Integer n = sold.get(key);
		sold.put(key, (n == null ? 0 : n) + count);
	}

	// ---- 订单 ----

	Order newOrder(String user) {
		Order o = new Order();
		o.id = "MW" + LocalDate.now().toString().replace("-", "") + String.format("%04d", ++orderSeq);
		o.user = user;
		o.created = System.currentTimeMillis();
		orders.put(o.id, o);
		return o;
	}

	/** The user's order, or null. */
	Order order(String user, String id) {
		Order o = orders.get(id);
		return o != null && o.user.equals(user) ? o : null;
	}

	void setState(Order o, int state) throws JSONException {
		o.state = state;
		o.json.put("Orderstauts", stateName(state));
	}

	/** Every Passager of every leg; each with its leg, for seat bookkeeping. */
	static List<JSONObject[]> passengers(Order o) throws JSONException {
		List<JSONObject[]> list = new ArrayList<>();
		JSONArray trips = o.json.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip");
		for (int t = 0; t < trips.length(); t++) {
			JSONArray legs = trips.getJSONObject(t).getJSONArray("Plan").getJSONObject(0)
					.getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
			for (int l = 0; l < legs.length(); l++) {
				JSONObject leg = legs.getJSONObject(l);
				JSONArray ps = leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
				for (int p = 0; p < ps.length(); p++) {
					list.add(new JSONObject[]{leg, ps.getJSONObject(p)});
				}
			}
		}
		return list;
	}

	/** Gives the seats of an order that will not travel back to sale (a leg with Sold false holds none). */
	void release(Order o) throws JSONException {
		for (JSONObject[] lp : passengers(o)) {
			if (!"3".equals(lp[1].getString("P_Type")) && lp[0].optBoolean("Sold", true)) {
				sell(lp[0].getString("Stime").substring(0, 10), lp[0].getString("Tripcode"),
						lp[1].getString("Cabincode"), -1);
			}
		}
	}

	/** Time moves orders on: an unpaid order lapses after 30 minutes; a ticketed trip that has ended is finished. */
	void refresh(Order o) throws JSONException {
		if (o.state == UNPAID && System.currentTimeMillis() - o.created > PAY_WINDOW) {
			setState(o, SYSTEM_CANCELED);
			release(o);
		} else if (o.state == TICKETED) {
			List<JSONObject[]> lp = passengers(o);
			String end = lp.get(lp.size() - 1)[0].getString("Etime");
			if (LocalDateTime.parse(end, TIME).isBefore(LocalDateTime.now())) {
				setState(o, FINISHED);
			}
		}
	}

	/** Sets the State of the passengers whose Id_No is listed (all if ids is null). */
	void passengerState(Order o, List<String> ids, int state) throws JSONException {
		for (JSONObject[] lp : passengers(o)) {
			if (ids == null || ids.contains(lp[1].getString("Id_No"))) {
				lp[1].put("State", stateName(state));
			}
		}
	}

	/** Billing: only a test marks an order paid (or a 12306 order, by its sequence no); the pay stand-ins never do. */
	public synchronized boolean markPaid(String orderId) {
		try {
			Order o = orders.get(orderId);
			if (o == null) {
				return rail.markPaid(orderId);
			}
			refresh(o);
			if (o.state != UNPAID) {
				return false;
			}
			setState(o, TICKETED);
			passengerState(o, null, TICKETED);
			return true;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the digits of the picture code issued under the uuid (what the picture shows). */
	public synchronized String imageCode(String uuid) {
		Captcha.Issued issued = imageCodes.get(uuid);
		return issued == null ? null : issued.digits;
	}

	/** For tests: money into the user's wallet, as a lucky draw brings it. */
	public synchronized void addCash(String user, double amount) {
		NewWallet.record(this, NewWallet.wallet(this, user), NewWallet.INCOME, amount, "活动奖励", NewWallet.DONE);
	}

	/** For tests: a 12306 account (12306's own sign-up is not part of the app). */
	public synchronized void add12306Account(String username, String password) {
		Train12306.addAccount(rail, username, password);
	}

	/** For tests: the clicks that answer the 12306 picture code last shown to the session (cookie). */
	public synchronized String railPictureAnswer(String cookie) {
		return Train12306.answerFor(rail, cookie);
	}
}
