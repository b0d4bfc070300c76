/*
 * Stand-in for 12306, the railway's booking site, as the app's train requests reach it (POST
 * /12306/<Name>, the request model's fields as JSON). It sells the same trains and seats as the
 * backend (one Store): a session cookie, a picture code to click, login, the account's
 * passengers, the train query, then submit, check, queue and confirm, the wait for the order
 * number, the unfinished and finished orders, and the pay chain up to the bank's page. Payment
 * stays open: only a test marks a 12306 order paid (Store.markPaid). Every answer carries the
 * session's cookie; an empty cookie tells the app the session is not (or no longer) logged in.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.train.BaseResp12306;
import com.belmetec.multway.model.train.CheckOrderInfoResp;
import com.belmetec.multway.model.train.GetPayWayResp;
import com.belmetec.multway.model.train.InitDoResp;
import com.belmetec.multway.model.train.NormalPassenger;
import com.belmetec.multway.model.train.OrderDTODataList;
import com.belmetec.multway.model.train.PassengerDTO;
import com.belmetec.multway.model.train.PayForm;
import com.belmetec.multway.model.train.QueryTrainResp;
import com.belmetec.multway.model.train.StationTrainDTO;
import com.belmetec.multway.model.train.Ticket;
import com.belmetec.multway.model.train.TrainData;
import com.belmetec.multway.model.train.WebBusinessResp;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.belmetec.stub.server.NewApi.number;
import static com.belmetec.stub.server.NewApi.text;
import static com.belmetec.stub.server.OldTrips.money;

class Train12306 {

	/** 余票查询的当前地址：旧地址会得到 c_url 指向它 */
	static final String QUERY_ACTION = "leftTicket/queryA";
	/** 12306 的支付时限（分钟） */
	static final int PAY_MINUTES = 30;
	static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** 证件类型：代码 名称 */
	static final String[][] ID_TYPES = {{"1", "二代身份证"}, {"B", "护照"}, {"C", "港澳通行证"}, {"G", "台湾通行证"}};
	/** 旅客类型：代码 名称 */
	static final String[][] PASSENGER_TYPES = {{"1", "成人"}, {"2", "儿童"}, {"3", "学生"}, {"4", "残军"}};
	/** 席别代码与余票字段 */
	static final String[][] SEAT_FIELDS = {{"9", "swz"}, {"M", "zy"}, {"O", "ze"}, {"4", "rw"}, {"3", "yw"}, {"1", "yz"}};

	// ---- 状态 ----

	static class Account {
		String username, password;
		final List<NormalPassenger> passengers = new ArrayList<>();
	}

	/** One browser session, known by its cookie. */
	static class Session {
		String cookie, user;
		Captcha.Issued captcha;
		/** the picture code was answered right and not used yet */
		boolean captchaPassed;
		/** the booking under way: train, date, from and to station codes */
		String[] booking;
		String token, keyCheck, leftTicket, dynamic, passengerTicket, oldPassenger;
		List<String[]> checkedPassengers;
		/** the order the queue is making, and how often its result was asked for */
		String queued;
		int polls;
		/** the order being paid, and its pay form's signature */
		String paying, payOrderId, signature;
	}

	static class RailOrder {
		String sequenceNo, user, train, date, from, to;
		LocalDateTime created;
		boolean paid, cancelled;
		/** per passenger: name, id type, id no, passenger type, seat code, price, coach, seat */
		final List<String[]> tickets = new ArrayList<>();
	}

	/** All of 12306's state, kept in the Store. */
	static class Rail {
		final Map<String, Account> accounts = new HashMap<>();
		final Map<String, Session> sessions = new HashMap<>();
		final Map<String, RailOrder> orders = new LinkedHashMap<>();
		private int sequence;

		String nextSequence() {
			return "E" + LocalDate.now().toString().replace("-", "").substring(2) + String.format("%05d", ++sequence);
		}

		/** For tests: the order is paid. */
		boolean markPaid(String sequenceNo) {
			RailOrder o = orders.get(sequenceNo);
			if (o == null || o.paid || o.cancelled) {
				return false;
			}
			o.paid = true;
			return true;
		}
	}

	private final Store store;
	private final Rail rail;

	Train12306(Store store) {
		this.store = store;
		this.rail = store.rail;
	}

	void addTo(NewApi api) {
		api.add("GetCookie", this::cookie);
		api.add("GetValidateImg", this::picture);
		api.add("ValidateImgCode", this::checkPicture);
		api.add("Login12306", this::login);
		api.add("GetPassenger12306", this::passengers);
		api.add("PassengerDao", this::passengers);
		api.add("AddPassenger12306", req -> whenLoggedIn(req, this::addPassenger));
		api.add("DeletePassenger12306", this::deletePassenger);
		api.add("QueryTrain", req -> whenLoggedIn(req, this::query));
		api.add("SubmitOrder", req -> whenLoggedIn(req, this::submit));
		api.add("InitDo", req -> whenLoggedIn(req, this::initDo));
		api.add("Dynamic", req -> whenLoggedIn(req, this::dynamic));
		api.add("CheckOrderInfo", req -> whenLoggedIn(req, this::checkOrder));
		api.add("GetQueueCount", req -> whenLoggedIn(req, this::queueCount));
		api.add("ConfirmSingleForQueue", req -> whenLoggedIn(req, this::confirm));
		api.add("QueryOrderWaitTime", req -> whenLoggedIn(req, this::waitTime));
		api.add("InitNoComplete", req -> whenLoggedIn(req, this::initNoComplete));
		api.add("QueryMyOrderNoComplete", req -> whenLoggedIn(req, this::unfinished));
		api.add("QueryMyOrder", req -> whenLoggedIn(req, this::finished));
		api.add("ContinuePayNoCompleteMyOrder", req -> whenLoggedIn(req, this::continuePay));
		api.add("PayCheckNew", req -> whenLoggedIn(req, this::payCheck));
		api.add("GetPayWay", req -> whenLoggedIn(req, this::payWay));
		api.add("WebBusiness", req -> whenLoggedIn(req, this::webBusiness));
	}

	// ---- 回答 ----

	private static <T extends BaseResp12306> T answer(T resp, Session session, boolean status, String... messages) {
		resp.setCode(0);
		resp.setHttpstatus(200);
		resp.setCookie(session == null ? "" : session.cookie);
		resp.setStatus(status);
		resp.setMessages(new ArrayList<>(Arrays.asList(messages)));
		resp.setValidateMessagesShowId("_validatorMessage");
		return resp;
	}

	/** The session is gone or not logged in: no cookie. */
	private static BaseResp12306 loginFirst() {
		return answer(new BaseResp12306(), null, false, "用户未登录");
	}

	private static TrainData data() {
		return new TrainData();
	}

	/** An answer (as answer() makes it) that carries data. */
	private static BaseResp12306 withData(TrainData data, Session session, boolean status, String... messages) {
		BaseResp12306 resp = answer(new BaseResp12306(), session, status, messages);
		resp.setData(data);
		return resp;
	}

	private Session session(JsonNode req) {
		return rail.sessions.get(text(req, "cookie"));
	}

	/** The session if it is logged in, else null. */
	private Session loggedIn(JsonNode req) {
		Session s = session(req);
		return s != null && s.user != null ? s : null;
	}

	/** What a request does for a logged-in session. */
	private interface LoggedIn {
		Object run(Session s, JsonNode req);
	}

	/** Runs the action with the request's logged-in session; without one the answer is loginFirst(). */
	private Object whenLoggedIn(JsonNode req, LoggedIn action) {
		Session s = loggedIn(req);
		return s == null ? loginFirst() : action.run(s, req);
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String name(String[][] table, String code) {
		for (String[] row : table) {
			if (row[0].equals(code)) {
				return row[1];
			}
		}
		return null;
	}

	// ---- 会话、验证码、登录 ----

	private Object cookie(JsonNode req) {
		Session s = new Session();
		s.cookie = "JSESSIONID=" + hex().toUpperCase();
		rail.sessions.put(s.cookie, s);
		return answer(new BaseResp12306(), s, true);
	}

	/** type 1 for login (any session), 2 for an order (a logged-in session). */
	private Object picture(JsonNode req) {
		Session s = number(req, "type") == 2 ? loggedIn(req) : session(req);
		if (s == null) {
			return loginFirst();
		}
		s.captcha = Captcha.tiles();
		s.captchaPassed = false;
		ObjectNode out = NewApi.tree(answer(new BaseResp12306(), s, true));
		out.put("bitmap", s.captcha.image);
		return out;
	}

	/** data.result "1" when the clicks answer the picture; with keys, they must be the booking's. */
	private Object checkPicture(JsonNode req) {
		Session s = session(req);
		if (s == null) {
			return loginFirst();
		}
		TrainData data = data();
		boolean right = s.captcha != null && Captcha.checkTiles(s.captcha, text(req, "validateCode"))
				&& (text(req, "keys").isEmpty() || text(req, "keys").equals(s.token));
		s.captchaPassed = right;
		data.setResult(right ? "1" : "0");
		data.setMsg(right ? "验证码校验成功" : "验证码校验失败");
		return withData(data, s, true);
	}

	/** Like 12306: status true when the request was handled; messages[0] tells why a login failed. */
	private Object login(JsonNode req) {
		Session s = session(req);
		if (s == null) {
			return answer(new BaseResp12306(), null, false, "会话已失效，请刷新验证码");
		}
		boolean picture = s.captchaPassed || s.captcha != null && Captcha.checkTiles(s.captcha, text(req, "validateCode"));
		s.captcha = null;
		s.captchaPassed = false;
		Account a = rail.accounts.get(text(req, "username"));
		TrainData data = data();
		String error = !picture ? "验证码不正确" : a == null ? "登录名不存在" : !a.password.equals(text(req, "password"))
				? "密码输入错误" : null;
		if (error == null) {
			s.user = a.username;
			data.setLoginCheck("Y");
		}
		return error == null ? withData(data, s, true) : withData(data, s, true, error);
	}

	// ---- 常用联系人 ----

	Object passengers(JsonNode req) {
		return whenLoggedIn(req, this::passengers);
	}

	private Object passengers(Session s, JsonNode req) {
		TrainData data = data();
		data.setNormalPassengers(new ArrayList<>(rail.accounts.get(s.user).passengers));
		data.setIsExist(true);
		return withData(data, s, true);
	}

	private Object addPassenger(Session s, JsonNode req) {
		Account a = rail.accounts.get(s.user);
		String idType = text(req, "idType").isEmpty() ? "1" : text(req, "idType");
		String idNo = text(req, "passengerIdNo"), name = text(req, "name");
		String type = name(PASSENGER_TYPES, text(req, "passengerType")) == null ? "1" : text(req, "passengerType");
		TrainData data = data();
		String error = name.isEmpty() || idNo.isEmpty() ? "请填写姓名和证件号码"
				: "1".equals(idType) && !idNo.matches("\\d{17}[\\dXx]") ? "请输入正确的身份证号码"
				: find(a, idType, idNo) != null ? "该联系人已存在" : null;
		if (error == null) {
			NormalPassenger p = new NormalPassenger();
			p.setCode(String.valueOf(a.passengers.size() + 1));
			p.setIndexId(p.getCode());
			p.setPassengerName(name);
			p.setSexCode("F".equalsIgnoreCase(text(req, "sex")) || "2".equals(text(req, "sex")) ? "F" : "M");
			p.setSexName("F".equals(p.getSexCode()) ? "女" : "男");
			p.setBornDate(text(req, "birthday"));
			p.setCountryCode(text(req, "countryCode").isEmpty() ? "CN" : text(req, "countryCode"));
			p.setPassengerIdTypeCode(idType);
			p.setPassengerIdTypeName(name(ID_TYPES, idType) == null ? idType : name(ID_TYPES, idType));
			p.setPassengerIdNo(idNo);
			p.setPassengerType(type);
			p.setPassengerTypeName(name(PASSENGER_TYPES, type));
			p.setPassengerFlag("0");
			p.setTotalTimes("99");
			a.passengers.add(p);
			for (NormalPassenger each : a.passengers) {
				each.setRecordCount(String.valueOf(a.passengers.size()));
			}
		}
		data.setFlag(error == null);
		data.setMessage(error == null ? "添加成功" : error);
		return withData(data, s, true);
	}

	private static NormalPassenger find(Account a, String idType, String idNo) {
		for (NormalPassenger p : a.passengers) {
			if (p.getPassengerIdNo().equalsIgnoreCase(idNo) && (idType == null || p.getPassengerIdTypeCode().equals(idType))) {
				return p;
			}
		}
		return null;
	}

	Object deletePassenger(JsonNode req) {
		return whenLoggedIn(req, this::deletePassenger);
	}

	private Object deletePassenger(Session s, JsonNode req) {
		Account a = rail.accounts.get(s.user);
		NormalPassenger p = find(a, null, text(req, "idNo"));
		TrainData data = data();
		boolean found = p != null && p.getPassengerName().equals(text(req, "name"));
		if (found) {
			a.passengers.remove(p);
		}
		data.setFlag(found);
		data.setMessage(found ? "删除成功" : "该联系人不存在");
		return withData(data, s, true);
	}

	// ---- 余票查询 ----

	/** Trains between the cities of the two station codes on the date. */
	private Object query(Session s, JsonNode req) {
		if (!QUERY_ACTION.equals(text(req, "action"))) {
			QueryTrainResp moved = answer(new QueryTrainResp(), s, false, "请求地址已变更");
			moved.setUrl(QUERY_ACTION);
			return moved;
		}
		String from = Places.cityOf(text(req, "SCode")), to = Places.cityOf(text(req, "ECode"));
		String day = text(req, "date");
		List<QueryTrainResp.QueryData> list = new ArrayList<>();
		if (from != null && to != null && day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			LocalDate date = LocalDate.parse(day);
			for (Timetable.Service t : store.timetable.between(from, to)) {
				if ("2".equals(t.mode)) {
					list.add(row(t, date));
				}
			}
		}
		QueryTrainResp resp = answer(new QueryTrainResp(), s, true);
		resp.setName("leftTicketDTO");
		ObjectNode out = NewApi.tree(resp);
		out.set("data", NewApi.JSON.valueToTree(list));
		return out;
	}

	/** 余票：大于 20 张为"有"，0 为"无"，不售的席别为"--" */
	private String left(Timetable.Service t, LocalDate date, String code) {
		Timetable.Cabin c = t.cabin(code);
		if (c == null) {
			return "--";
		}
		int n = store.seatsLeft(date, t, c);
		return n > 20 ? "有" : n > 0 ? String.valueOf(n) : "无";
	}

	/** yp_info: for each cabin its code, price in jiao (5 digits) and seats left (4 digits). */
	private String ypInfo(Timetable.Service t, LocalDate date) {
		StringBuilder sb = new StringBuilder();
		for (Timetable.Cabin c : t.cabins) {
			sb.append(c.code).append(String.format("%05d", Math.round(c.price * 10)))
					.append(String.format("%04d", Math.max(0, store.seatsLeft(date, t, c))));
		}
		return sb.toString();
	}

	static String trainNo(Timetable.Service t) {
		String digits = t.no.replaceAll("\\D", "");
		return "24" + t.no.charAt(0) + String.format("%05d", Integer.parseInt(digits)) + "0" + t.no.length();
	}

	private static String hhmm(LocalDateTime time) {
		return time.toLocalTime().toString().substring(0, 5);
	}

	private QueryTrainResp.QueryData row(Timetable.Service t, LocalDate date) {
		Places.Place from = Places.stop(t, true), to = Places.stop(t, false);
		LocalDateTime start = t.start(date), end = t.end(date);
		boolean open = start.isAfter(LocalDateTime.now().plusMinutes(30));
		boolean any = false;
		for (Timetable.Cabin c : t.cabins) {
			any |= store.seatsLeft(date, t, c) > 0;
		}
		QueryTrainResp.QueryData.QueryLeftNewDTO d = new QueryTrainResp.QueryData.QueryLeftNewDTO();
		d.setTrain_no(trainNo(t));
		d.setStation_train_code(t.no);
		d.setStart_station_name(t.fromStation);
		d.setStart_station_telecode(from.code);
		d.setEnd_station_name(t.toStation);
		d.setEnd_station_telecode(to.code);
		d.setFrom_station_name(t.fromStation);
		d.setFrom_station_telecode(from.code);
		// Every train here has just two stops, so the station numbers are always 01 and 02 and the
		// train's start and end stations are the ones asked for; 12306 numbers each stop along the
		// route and gives the train's origin and terminus apart from the stations of the query.
		d.setFrom_station_no("01");
		d.setTo_station_name(t.toStation);
		d.setTo_station_telecode(to.code);
		d.setTo_station_no("02");
		d.setStart_time(hhmm(start));
		d.setArrive_time(hhmm(end));
		d.setLishi(String.format("%02d:%02d", t.minutes / 60, t.minutes % 60));
		d.setLishiValue(String.valueOf(t.minutes));
		d.setDay_difference(String.valueOf(end.toLocalDate().toEpochDay() - date.toEpochDay()));
		d.setStart_train_date(date.toString().replace("-", ""));
		d.setTrain_class_name(t.carrierName);
		d.setLocation_code("P" + (1 + Math.abs(t.no.hashCode()) % 9));
		d.setCanWebBuy(open && any ? "Y" : "N");
		d.setYp_info(ypInfo(t, date));
		d.setSeat_types(cabinCodes(t));
		d.setControl_day(29);
		d.setIs_support_card("1");
		for (String[] f : SEAT_FIELDS) {
			String value = left(t, date, f[0]);
			switch (f[1]) {
			case "swz": d.setSwz_num(value); break;
			case "zy": d.setZy_num(value); break;
			case "ze": d.setZe_num(value); break;
			case "rw": d.setRw_num(value); break;
			case "yw": d.setYw_num(value); break;
			default: d.setYz_num(value); break;
			}
		}
		// The no-seat count is a fixed "无" for trains that sell hard seats and "--" for all
		// others; 12306 also sells no-seat tickets on G and D trains once their seats are gone.
		d.setWz_num(t.cabin("1") == null ? "--" : "无");
		QueryTrainResp.QueryData row = new QueryTrainResp.QueryData();
		row.setQueryLeftNewDTO(d);
		row.setButtonTextInfo(!open ? "停止售票" : any ? "预订" : "无票");
		row.setSecretStr(open && any ? secret(t.no, date.toString(), from.code, to.code) : "");
		return row;
	}

	private static String cabinCodes(Timetable.Service t) {
		StringBuilder sb = new StringBuilder();
		for (Timetable.Cabin c : t.cabins) {
			sb.append(c.code);
		}
		return sb.toString();
	}

	static String secret(String... parts) {
		return Base64.getUrlEncoder().encodeToString(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
	}

	static String[] unsecret(String secret) {
		try {
			String[] f = new String(Base64.getUrlDecoder().decode(secret), StandardCharsets.UTF_8).split("\\|");
			return f.length == 4 ? f : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- 下单：提交、确认页、检查、排队、确认、等待 ----

	/** A user with an unfinished order must pay or cancel it first. */
	private Object submit(Session s, JsonNode req) {
		String[] booking = unsecret(text(req, "secretStr"));
		Timetable.Service t = booking == null ? null : store.timetable.byNo(booking[0]);
		if (t == null || !booking[1].matches("\\d{4}-\\d{2}-\\d{2}")) {
			return answer(new BaseResp12306(), s, false, "车次信息已失效，请重新查询");
		}
		if (t.start(LocalDate.parse(booking[1])).isBefore(LocalDateTime.now().plusMinutes(30))) {
			return answer(new BaseResp12306(), s, false, "该车次已停止售票");
		}
		if (!unpaid(s.user).isEmpty()) {
			return answer(new BaseResp12306(), s, false, "您还有未处理的订单，请您到[未完成订单]进行处理！");
		}
		s.booking = booking;
		s.token = null;
		s.queued = null;
		ObjectNode out = NewApi.tree(answer(new BaseResp12306(), s, true));
		out.put("data", "N");
		return out;
	}

	/** The confirmation page: the booking's token (keys), leftTicket, keyCheckIsChange and a script token. */
	private Object initDo(Session s, JsonNode req) {
		if (s.booking == null) {
			return answer(new InitDoResp(), s, false, "请先选择车次");
		}
		Timetable.Service t = store.timetable.byNo(s.booking[0]);
		s.token = hex();
		s.keyCheck = hex().substring(0, 16).toUpperCase();
		s.leftTicket = ypInfo(t, LocalDate.parse(s.booking[1]));
		s.dynamic = hex().substring(0, 8);
		s.captchaPassed = false;
		InitDoResp resp = answer(new InitDoResp(), s, true);
		resp.setKeys(s.token);
		resp.setKeyCheckIsChange(s.keyCheck);
		resp.setLeftTicket(s.leftTicket);
		resp.setDynamicJs(s.dynamic);
		return resp;
	}

	/** The page's script reports back; the token must be the one the page gave. */
	private Object dynamic(Session s, JsonNode req) {
		boolean right = s.dynamic != null && s.dynamic.equals(text(req, "dynamic"));
		return answer(new BaseResp12306(), s, right);
	}

	/**
	 * passengers: [{name, idNo, idType, passengerType, cabinCode}], all of them the account's
	 * passengers, for seats the train sells; the picture code must have been answered.
	 */
	private Object checkOrder(Session s, JsonNode req) {
		CheckOrderInfoResp resp = answer(new CheckOrderInfoResp(), s, true);
		TrainData data = data();
		resp.setData(data);
		String error = null;
		Timetable.Service t = s.booking == null ? null : store.timetable.byNo(s.booking[0]);
		if (t == null || s.token == null || !s.token.equals(text(req, "keys"))) {
			error = "页面已过期，请重新提交订单";
		} else if (!s.captchaPassed) {
			error = "请点击正确的验证码";
		}
		List<String[]> checked = new ArrayList<>();
		List<String> tickets = new ArrayList<>(), olds = new ArrayList<>();
		Account a = rail.accounts.get(s.user);
		for (JsonNode p : req.path("passengers")) {
			if (error != null) {
				break;
			}
			NormalPassenger known = find(a, null, text(p, "idNo"));
			String seat = text(p, "cabinCode");
			if (known == null || !known.getPassengerName().equals(text(p, "name"))) {
				error = text(p, "name") + "不在您的常用联系人中";
			} else if (t.cabin(seat) == null) {
				error = t.no + "没有所选席别";
			} else {
				String type = name(PASSENGER_TYPES, text(p, "passengerType")) == null ? "1" : text(p, "passengerType");
				checked.add(new String[]{known.getPassengerName(), known.getPassengerIdTypeCode(), known.getPassengerIdNo(),
						type, seat});
				tickets.add(seat + ",0," + type + "," + known.getPassengerName() + "," + known.getPassengerIdTypeCode()
						+ "," + known.getPassengerIdNo() + ",,N");
				olds.add(known.getPassengerName() + "," + known.getPassengerIdTypeCode() + "," + known.getPassengerIdNo()
						+ "," + type + "_");
			}
		}
		if (error == null && checked.isEmpty()) {
			error = "请选择乘车人";
		}
		if (error != null) {
			data.setSubmitStatus(false);
			data.setErrMsg(error);
			return resp;
		}
		s.checkedPassengers = checked;
		s.passengerTicket = String.join("_", tickets);
		s.oldPassenger = String.join("", olds);
		resp.setPassenger1(s.passengerTicket);
		resp.setPassenger2(s.oldPassenger);
		data.setSubmitStatus(true);
		return resp;
	}

	/** How many orders wait in the queue for the train, and the seats of the class left. */
	private Object queueCount(Session s, JsonNode req) {
		if (s.booking == null || !text(req, "keys").equals(s.token)) {
			return answer(new BaseResp12306(), s, false, "页面已过期，请重新提交订单");
		}
		Timetable.Service t = store.timetable.byNo(s.booking[0]);
		Timetable.Cabin c = t.cabin(text(req, "seatType"));
		TrainData data = data();
		int waiting = 0;
		for (Session other : rail.sessions.values()) {
			waiting += other.queued != null && other.polls == 0 ? 1 : 0;
		}
		data.setCount(waiting);
		data.setMessage(c == null ? "无此席别" : "本次列车" + c.name + "余票" + store.seatsLeft(LocalDate.parse(s.booking[1]), t, c) + "张");
		return withData(data, s, true);
	}

	/** Confirms the checked passengers: the seats are taken and the order waits for payment. */
	private Object confirm(Session s, JsonNode req) {
		TrainData data = data();
		BaseResp12306 resp = withData(data, s, true);
		String error = null;
		if (s.booking == null || s.token == null || !s.token.equals(text(req, "keys"))
				|| !text(req, "keyCheckIsChange").equals(s.keyCheck) || s.passengerTicket == null
				|| !s.passengerTicket.equals(text(req, "passenger1"))) {
			error = "页面已过期，请重新提交订单";
		}
		Timetable.Service t = error == null ? store.timetable.byNo(s.booking[0]) : null;
		LocalDate date = error == null ? LocalDate.parse(s.booking[1]) : null;
		if (error == null) {
			Map<String, Integer> wanted = new HashMap<>();
			for (String[] p : s.checkedPassengers) {
				wanted.put(p[4], (wanted.containsKey(p[4]) ? wanted.get(p[4]) : 0) + 1);
			}
			for (Map.Entry<String, Integer> e : wanted.entrySet()) {
				if (store.seatsLeft(date, t, t.cabin(e.getKey())) < e.getValue()) {
					error = t.cabin(e.getKey()).name + "余票不足";
				}
			}
		}
		if (error != null) {
			data.setSubmitStatus(false);
			data.setErrMsg(error);
			return resp;
		}
		RailOrder o = new RailOrder();
		o.sequenceNo = rail.nextSequence();
		o.user = s.user;
		o.train = t.no;
		o.date = date.toString();
		o.from = s.booking[2];
		o.to = s.booking[3];
		o.created = LocalDateTime.now();
		// The coach is taken from the order number's hash (1 to 8) and the seat is the count
		// already sold in the class plus one, so a G or D seat gets a bare number such as 001; on
		// 12306 such seats carry a row and a letter, as in 07A.
		int coach = 1 + Math.abs(o.sequenceNo.hashCode()) % 8;
		for (String[] p : s.checkedPassengers) {
			Timetable.Cabin c = t.cabin(p[4]);
			int sold = c.seats - store.seatsLeft(date, t, c);
			store.sell(o.date, t.no, c.code, 1);
			double price = "2".equals(p[3]) ? Math.ceil(c.price / 2) : c.price;
			o.tickets.add(new String[]{p[0], p[1], p[2], p[3], c.code, money(price), String.format("%02d", coach),
					String.format("%03d", sold + 1)});
		}
		rail.orders.put(o.sequenceNo, o);
		s.queued = o.sequenceNo;
		s.polls = 0;
		s.booking = null;
		s.token = null;
		s.passengerTicket = null;
		data.setSubmitStatus(true);
		return resp;
	}

	/** The queue answers once with a wait, then with the order number. */
	private Object waitTime(Session s, JsonNode req) {
		TrainData data = data();
		BaseResp12306 resp = withData(data, s, true);
		data.setQueryOrderWaitTimeStatus(true);
		if (s.queued == null) {
			data.setWaitTime(-1);
			data.setMsg("没有排队中的订单");
			return resp;
		}
		if (s.polls++ == 0) {
			data.setWaitTime(2);
			data.setWaitCount(1);
			return resp;
		}
		data.setWaitTime(-1);
		data.setWaitCount(0);
		data.setOrderId(s.queued);
		s.queued = null;
		return resp;
	}

	// ---- 未完成订单、已完成订单 ----

	/** The user's orders still to pay; those past the pay time are cancelled and their seats freed. */
	private List<RailOrder> unpaid(String user) {
		List<RailOrder> list = new ArrayList<>();
		for (RailOrder o : rail.orders.values()) {
			if (o.user.equals(user) && !o.paid && !o.cancelled) {
				if (Duration.between(o.created, LocalDateTime.now()).toMinutes() >= PAY_MINUTES) {
					o.cancelled = true;
					for (String[] p : o.tickets) {
						store.sell(o.date, o.train, p[4], -1);
					}
				} else {
					list.add(o);
				}
			}
		}
		return list;
	}

	private Object initNoComplete(Session s, JsonNode req) {
		return answer(new BaseResp12306(), s, true);
	}

	/** orderDBList: the orders to pay, in the shape of the order pages. */
	private Object unfinished(Session s, JsonNode req) {
		List<OrderDTODataList> list = new ArrayList<>();
		for (RailOrder o : unpaid(s.user)) {
			list.add(orderPage(o));
		}
		ObjectNode out = NewApi.tree(withData(data(), s, true));
		((ObjectNode) out.get("data")).set("orderDBList", NewApi.JSON.valueToTree(list));
		return out;
	}

	/** date: the paid orders for trains of that day. */
	private Object finished(Session s, JsonNode req) {
		List<OrderDTODataList> list = new ArrayList<>();
		for (RailOrder o : rail.orders.values()) {
			// Only paid orders whose train date equals the one date sent are listed, newest first;
			// 12306 itself takes a start and an end date and can search by booking date as well as
			// by travel date.
			if (o.user.equals(s.user) && o.paid && o.date.equals(text(req, "date"))) {
				list.add(orderPage(o));
			}
		}
		Collections.reverse(list);
		TrainData data = data();
		data.setOrderDTODataList(list);
		data.setOrderTotalNumber(String.valueOf(list.size()));
		return withData(data, s, true);
	}

	/** An order as the order pages list it; a ticket's status is "i" to pay, "a" paid. */
	private OrderDTODataList orderPage(RailOrder o) {
		Timetable.Service t = store.timetable.byNo(o.train);
		LocalDate date = LocalDate.parse(o.date);
		List<Ticket> tickets = new ArrayList<>();
		List<String> names = new ArrayList<>();
		double total = 0;
		for (String[] p : o.tickets) {
			PassengerDTO dto = new PassengerDTO();
			dto.setPassenger_name(p[0]);
			dto.setPassenger_id_type_code(p[1]);
			dto.setPassenger_id_type_name(name(ID_TYPES, p[1]));
			dto.setPassenger_id_no(p[2]);
			StationTrainDTO train = new StationTrainDTO();
			train.setStation_train_code(t.no);
			train.setFrom_station_name(t.fromStation);
			train.setFrom_station_telecode(o.from);
			train.setTo_station_name(t.toStation);
			train.setTo_station_telecode(o.to);
			train.setStart_time(hhmm(t.start(date)));
			train.setArrive_time(hhmm(t.end(date)));
			Ticket ticket = new Ticket();
			ticket.setSequence_no(o.sequenceNo);
			ticket.setTicket_no(o.sequenceNo + p[6] + p[7]);
			ticket.setPassengerDTO(dto);
			ticket.setPassengerName(p[0]);
			ticket.setStationTrainDTO(train);
			ticket.setSeat_type_code(p[4]);
			ticket.setSeatTypeCode(p[4]);
			ticket.setSeat_type_name(t.cabin(p[4]).name);
			ticket.setSeatTypeName(t.cabin(p[4]).name);
			ticket.setCoach_no(p[6]);
			ticket.setCoach_name(p[6]);
			ticket.setSeat_no(p[7]);
			ticket.setSeat_name(p[7] + "号");
			ticket.setTicket_type_code(p[3]);
			ticket.setTicket_type_name(name(PASSENGER_TYPES, p[3]));
			ticket.setTicket_price(Double.parseDouble(p[5]));
			ticket.setStr_ticket_price_page(p[5]);
			ticket.setTicket_status_code(o.paid ? "a" : "i");
			ticket.setTicket_status_name(o.paid ? "已支付" : "待支付");
			ticket.setStart_train_date_page(o.date + " " + hhmm(t.start(date)));
			ticket.setTrain_date(o.date);
			ticket.setReserve_time(o.created.format(Store.TIME));
			ticket.setPay_limit_time(o.created.plusMinutes(PAY_MINUTES).format(Store.TIME));
			tickets.add(ticket);
			names.add(p[0]);
			total += Double.parseDouble(p[5]);
		}
		OrderDTODataList page = new OrderDTODataList();
		page.setSequence_no(o.sequenceNo);
		page.setOrder_date(o.created.format(Store.TIME));
		page.setTrain_code_page(t.no);
		page.setStart_train_date_page(o.date + " " + hhmm(t.start(date)));
		page.setStart_time_page(hhmm(t.start(date)));
		page.setArrive_time_page(hhmm(t.end(date)));
		page.setFrom_station_name_page(Collections.singletonList(t.fromStation));
		page.setTo_station_name_page(Collections.singletonList(t.toStation));
		page.setArray_passser_name_page(names);
		page.setTickets(tickets);
		page.setTicket_totalnum(tickets.size());
		page.setTicket_price_all(total * 100);
		page.setTicket_total_price_page(money(total));
		page.setPay_flag(o.paid ? "N" : "Y");
		page.setCancel_flag(o.paid ? "N" : "Y");
		page.setReturn_flag(o.paid ? "Y" : "N");
		page.setResign_flag(o.paid ? "Y" : "N");
		return page;
	}

	// ---- 支付 ----

	private Object continuePay(Session s, JsonNode req) {
		String seq = text(req, "sequenceNo");
		boolean mine = false;
		for (RailOrder o : unpaid(s.user)) {
			mine |= o.sequenceNo.equals(seq);
		}
		TrainData data = data();
		data.setExistError(mine ? "N" : "Y");
		if (!mine) {
			data.setErrMsg("订单不存在或已取消");
			return withData(data, s, false);
		}
		s.paying = seq;
		return withData(data, s, true);
	}

	private static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				sb.append(String.format("%02X", digest[i]));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The pay form of the order chosen by ContinuePayNoCompleteMyOrder. */
	private Object payCheck(Session s, JsonNode req) {
		RailOrder o = s.paying == null ? null : rail.orders.get(s.paying);
		TrainData data = data();
		if (o == null || o.paid || o.cancelled) {
			data.setFlag(false);
			data.setErrMsg("没有待支付的订单");
			return withData(data, s, false);
		}
		double total = 0;
		for (String[] p : o.tickets) {
			total += Double.parseDouble(p[5]);
		}
		PayForm form = new PayForm();
		form.setAppId("0001");
		form.setInterfaceName("PAY_SERVLET");
		form.setInterfaceVersion("PC_PAY_V1.0");
		form.setTransType("01");
		form.setPayOrderId(o.sequenceNo + LocalDateTime.now().format(COMPACT));
		form.setTranData(Base64.getEncoder().encodeToString(("orderId=" + o.sequenceNo + "&amount=" + money(total)
				+ "&timeout=" + o.created.plusMinutes(PAY_MINUTES).format(COMPACT)).getBytes(StandardCharsets.UTF_8)));
		form.setMerSignMsg(sign(form.getPayOrderId() + form.getTranData()));
		form.setEpayurl("/12306/WebBusiness");
		s.payOrderId = form.getPayOrderId();
		s.signature = form.getMerSignMsg();
		data.setPayForm(form);
		data.setFlag(true);
		return withData(data, s, true);
	}

	private Object payWay(Session s, JsonNode req) {
		RailOrder o = s.paying == null ? null : rail.orders.get(s.paying);
		if (o == null || !text(req.path("payForm"), "payOrderId").equals(s.payOrderId)) {
			return answer(new GetPayWayResp(), s, false, "支付信息已失效，请重新支付");
		}
		GetPayWayResp resp = answer(new GetPayWayResp(), s, true);
		resp.setOrderTimeoutDate(o.created.plusMinutes(PAY_MINUTES).format(COMPACT));
		resp.setMerCustomIp("127.0.0.1");
		return resp;
	}

	/** The bank's page as HTML. There is no way to pay on it: the order stays unpaid. */
	private Object webBusiness(Session s, JsonNode req) {
		RailOrder o = s.paying == null ? null : rail.orders.get(s.paying);
		if (o == null || !text(req, "merSignMsg").equals(s.signature)) {
			return answer(new WebBusinessResp(), s, false, "支付信息已失效，请重新支付");
		}
		double total = 0;
		StringBuilder rows = new StringBuilder();
		for (String[] p : o.tickets) {
			total += Double.parseDouble(p[5]);
			rows.append("<tr><td>").append(p[0]).append("</td><td>").append(p[6]).append("车").append(p[7])
					.append("号</td><td>¥").append(p[5]).append("</td></tr>");
		}
		WebBusinessResp resp = answer(new WebBusinessResp(), s, true);
		resp.setPayUrl("<html><head><meta charset=\"utf-8\"></head><body><h3>中国铁路网上支付</h3>"
				+ "<p>订单号：" + o.sequenceNo + "</p><p>" + o.date + " " + o.train + "</p><table>" + rows + "</table>"
				+ "<p>应付金额：¥" + money(total) + "</p><p>支付银行：" + text(req, "bankId") + "</p>"
				+ "<p>请在 " + o.created.plusMinutes(PAY_MINUTES).format(Store.TIME) + " 前完成支付。</p>"
				+ "<p>支付通道未接通，订单仍为待支付。</p></body></html>");
		return resp;
	}

	/** For tests: the clicks that answer the picture code last shown to the session. */
	static String answerFor(Rail rail, String cookie) {
		Session s = rail.sessions.get(cookie);
		return s == null || s.captcha == null ? null : Captcha.solveTiles(s.captcha);
	}

	/** For tests: a 12306 account. */
	static void addAccount(Rail rail, String username, String password) {
		Account a = new Account();
		a.username = username;
		a.password = password;
		rail.accounts.put(username, a);
	}
}
