/*
 * Stand-in for the app's backend: the new API's wallet (balance and its history, coupons, the
 * Alipay payee account, cash-out) and the activity centre with its lucky draw. Every account's
 * wallet starts empty but for the welcome coupon; money comes in by the lucky draw and goes out
 * by orders and cash-out. The old layer's form posts of the account page read the same wallet:
 * querycash (account) -> {Code, price} and searchmoneyinfo (account) -> {Code, moneys}, whose
 * items have the new API's lowercase names.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.GetMoneyResp;
import com.belmetec.multway.model.SaveBankUserResp;
import com.belmetec.multway.model.SearchBankUserResp;
import com.belmetec.multway.model.client.OpenActive;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenMoney;
import com.belmetec.multway.model.stretch.GetActiveCenterResp;
import com.belmetec.multway.model.stretch.PostalCashResp;
import com.belmetec.multway.model.stretch.QueryCashInfoResp;
import com.belmetec.multway.model.stretch.QueryCashResp;
import com.belmetec.multway.model.stretch.QueryCouponResp;
import com.belmetec.multway.model.stretch.SearchIsFirstResp;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.belmetec.stub.server.NewApi.decimal;
import static com.belmetec.stub.server.NewApi.fail;
import static com.belmetec.stub.server.NewApi.number;
import static com.belmetec.stub.server.NewApi.ok;
import static com.belmetec.stub.server.NewApi.text;
import static com.belmetec.stub.server.NewAccounts.signedIn;
import static com.belmetec.stub.server.OldTrips.money;

class NewWallet {

	/** 首单立减金额；新用户券面值、使用门槛、有效天数；最低提现金额；红包金额上限 */
	static final double FIRST_DISCOUNT = 10, WELCOME_COUPON = 20, COUPON_FLOOR = 100, MIN_CASH = 10, LUCKY_MAX = 20;
	static final int COUPON_DAYS = 30;
	/** 优惠券状态：可用、已用、过期；明细类型：收入、支出；明细状态：处理中、完成 */
	static final int USABLE = 1, USED = 2, EXPIRED = 3, INCOME = 1, EXPENSE = 2, PENDING = 0, DONE = 1;

	/** 活动：代码 标题 说明（LUCKY 开头的是红包抽奖） */
	static final String[][] ACTIVITIES = {
			{"LUCKY01", "新用户红包", "注册即可抽取最高" + money(LUCKY_MAX) + "元现金红包，红包存入钱包，下单时可抵扣。"},
			{"FIRST01", "首单立减", "首次下单（含机票或平台代购火车票）立减" + money(FIRST_DISCOUNT) + "元。"}};

	static class Wallet {
		double cash;
		/** 明细，最新的在前 */
		final List<OpenMoney> moneys = new ArrayList<>();
		final List<OpenCoupon> coupons = new ArrayList<>();
		String payeeName, payeeAccount;
		/** 已抽过的红包活动 */
		final Set<String> drawn = new HashSet<>();
	}

	private final Store store;
	private final String baseUrl;
	private final Random random = new Random();

	NewWallet(Store store, String baseUrl) {
		this.store = store;
		this.baseUrl = baseUrl;
	}

	void addTo(NewApi api) {
		api.add("QueryCash", signedIn(store, QueryCashResp::new, this::cash));
		api.add("QueryCashInfo", signedIn(store, QueryCashInfoResp::new, this::cashInfo));
		api.add("QueryCoupon", signedIn(store, QueryCouponResp::new, this::coupons));
		api.add("SearchIsFirst", signedIn(store, SearchIsFirstResp::new, this::isFirst));
		api.add("SearchBankUser", signedIn(store, SearchBankUserResp::new, this::payee));
		api.add("SaveBankUser", signedIn(store, SaveBankUserResp::new, this::savePayee));
		api.add("PostalCash", signedIn(store, PostalCashResp::new, this::cashOut));
		api.add("GetActiveCenter", this::activities);
		api.add("GetMoney", signedIn(store, GetMoneyResp::new, this::draw));
	}

	/** The old layer's form posts (AccountActivity, AccountDetailActivity). */
	void addTo(OldApi api) {
		api.add("querycash", this::oldCash);
		api.add("searchmoneyinfo", this::oldMoneyInfo);
	}

	/** The user's wallet; a new one holds the welcome coupon. */
	static Wallet wallet(Store store, String user) {
		Wallet w = store.wallets.get(user);
		if (w == null) {
			w = new Wallet();
			OpenCoupon c = new OpenCoupon();
			String code = "CP" + store.newId() + String.format("%04d", Math.abs(user.hashCode()) % 10000);
			c.setCode(code);
			c.setCoupCode(code);
			c.setPrice(WELCOME_COUPON);
			c.setCoupPrice((int) WELCOME_COUPON);
			c.setRemakes("新用户专享，订单满" + money(COUPON_FLOOR) + "元可用");
			c.setCreateTime(LocalDateTime.now().format(Store.TIME));
			c.setStime(LocalDate.now().toString());
			c.setEtime(LocalDate.now().plusDays(COUPON_DAYS).toString());
			c.setType(1);
			c.setState(USABLE);
			w.coupons.add(c);
			store.wallets.put(user, w);
		}
		for (OpenCoupon c : w.coupons) {
			if (c.getState() == USABLE && LocalDate.parse(c.getEtime()).isBefore(LocalDate.now())) {
				c.setState(EXPIRED);
			}
		}
		return w;
	}

	/** A history line; income adds to the balance, expense takes from it. */
	static void record(Store store, Wallet w, int type, double amount, String remake, int state) {
		w.cash += type == INCOME ? amount : -amount;
		OpenMoney m = new OpenMoney();
		m.setCode("M" + store.newId());
		m.setCtime(LocalDateTime.now().format(Store.TIME));
		m.setPrice((type == INCOME ? "+" : "-") + money(amount));
		m.setRemake(remake);
		m.setType(type);
		m.setState(state);
		m.setUsedTime(state == DONE ? m.getCtime() : null);
		w.moneys.add(0, m);
	}

	/** A coupon of the user that can pay part of an order of that price, or null. */
	static OpenCoupon usableCoupon(Wallet w, String code, double orderPrice) {
		for (OpenCoupon c : w.coupons) {
			if (c.getState() == USABLE && (c.getCode().equals(code) || c.getCoupCode().equals(code))
					&& orderPrice >= COUPON_FLOOR) {
				return c;
			}
		}
		return null;
	}

	/** No order yet, in either layer. */
	static boolean isFirstOrder(Store store, String user) {
		for (Store.Order o : store.orders.values()) {
			if (o.user.equals(user)) {
				return false;
			}
		}
		return true;
	}

	private Object cash(Store.Account a, JsonNode req) {
		QueryCashResp resp = ok(new QueryCashResp(), "");
		resp.setPrice(wallet(store, a.mobile).cash);
		return resp;
	}

	/** querycash: the balance as text, e.g. "12.5". */
	private JSONObject oldCash(Element req) throws JSONException {
		String user = OldApi.text(req, "account");
		if (store.account(user) == null) {
			return OldApi.answer("1", "用户不存在，请先登录");
		}
		return OldApi.answer("0", "").put("price", money(wallet(store, user).cash));
	}

	/** searchmoneyinfo: the history, newest first, each line as QueryCashInfo's OpenMoney. */
	private JSONObject oldMoneyInfo(Element req) throws Exception {
		String user = OldApi.text(req, "account");
		if (store.account(user) == null) {
			return OldApi.answer("1", "用户不存在，请先登录");
		}
		JSONArray moneys = new JSONArray(NewApi.JSON.writeValueAsString(wallet(store, user).moneys));
		return OldApi.answer("0", "").put("moneys", moneys);
	}

	private Object cashInfo(Store.Account a, JsonNode req) {
		QueryCashInfoResp resp = ok(new QueryCashInfoResp(), "");
		resp.setMoneys(new ArrayList<>(wallet(store, a.mobile).moneys));
		return resp;
	}

	/** state 1: the usable coupons; 0: all of them. */
	private Object coupons(Store.Account a, JsonNode req) {
		int state = number(req, "state");
		List<OpenCoupon> list = new ArrayList<>();
		for (OpenCoupon c : wallet(store, a.mobile).coupons) {
			if (state != USABLE || c.getState() == USABLE) {
				list.add(c);
			}
		}
		QueryCouponResp resp = ok(new QueryCouponResp(), "");
		resp.setCoupons(list);
		resp.setState(state);
		return resp;
	}

	private Object isFirst(Store.Account a, JsonNode req) {
		SearchIsFirstResp resp = ok(new SearchIsFirstResp(), "");
		boolean first = isFirstOrder(store, a.mobile);
		resp.setFirst(first);
		resp.setPrice(first ? FIRST_DISCOUNT : 0);
		return resp;
	}

	/** banktype 1 is Alipay, the only kind there is. */
	private Object payee(Store.Account a, JsonNode req) {
		SearchBankUserResp resp = ok(new SearchBankUserResp(), "");
		Wallet w = wallet(store, a.mobile);
		if (number(req, "banktype") == 1 && w.payeeAccount != null) {
			resp.setBankInfo(w.payeeAccount);
		}
		return resp;
	}

	/** An Alipay account is a mobile number or an e-mail address. */
	private Object savePayee(Store.Account a, JsonNode req) {
		String name = text(req, "name"), account = text(req, "bankinfo");
		if (number(req, "banktype") != 1) {
			return fail(new SaveBankUserResp(), "暂只支持支付宝账户");
		}
		if (name.isEmpty() || !(account.matches("1\\d{10}") || account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
			return fail(new SaveBankUserResp(), "请填写真实姓名和正确的支付宝账户（手机号或邮箱）");
		}
		Wallet w = wallet(store, a.mobile);
		w.payeeName = name;
		w.payeeAccount = account;
		SaveBankUserResp resp = ok(new SaveBankUserResp(), "保存成功");
		resp.setBankInfo(account);
		return resp;
	}

	/** money: {name, code (the Alipay account), amount}; at least 10 and at most the balance. */
	private Object cashOut(Store.Account a, JsonNode req) {
		JsonNode detail = req.path("money");
		double amount = decimal(detail, "amount");
		String name = text(detail, "name"), account = text(detail, "code");
		Wallet w = wallet(store, a.mobile);
		if (name.isEmpty() || account.isEmpty()) {
			return fail(new PostalCashResp(), "请填写姓名和支付宝账户");
		}
		if (amount < MIN_CASH) {
			return fail(new PostalCashResp(), "提现金额不能少于" + money(MIN_CASH) + "元");
		}
		if (amount > w.cash) {
			return fail(new PostalCashResp(), "提现金额超过钱包余额");
		}
		record(store, w, EXPENSE, amount, "提现到支付宝 " + account + "（" + name + "）", PENDING);
		return ok(new PostalCashResp(), "提现申请已提交，" + money(amount) + "元将在1-3个工作日内转入支付宝 " + account);
	}

	private Object activities(JsonNode req) {
		List<OpenActive> list = new ArrayList<>();
		for (String[] row : ACTIVITIES) {
			OpenActive active = new OpenActive();
			active.setTitle(row[1]);
			active.setContentUrl(baseUrl + "active?id=" + row[0]);
			active.setActivityImgUrl(baseUrl + "active?id=" + row[0] + "&img=1");
			list.add(active);
		}
		GetActiveCenterResp resp = ok(new GetActiveCenterResp(), "");
		resp.setActiveCenters(list);
		return resp;
	}

	/** code: a lucky-draw activity; each account draws it once, 1 to 20 yuan into the wallet. */
	private Object draw(Store.Account a, JsonNode req) {
		String code = text(req, "code");
		String[] activity = null;
		for (String[] row : ACTIVITIES) {
			if (row[0].equals(code) && code.startsWith("LUCKY")) {
				activity = row;
			}
		}
		if (activity == null) {
			return fail(new GetMoneyResp(), "红包活动不存在或已结束");
		}
		Wallet w = wallet(store, a.mobile);
		if (!w.drawn.add(code)) {
			return fail(new GetMoneyResp(), "您已经领取过这个红包");
		}
		double amount = 1 + random.nextInt((int) LUCKY_MAX);
		record(store, w, INCOME, amount, activity[1], DONE);
		GetMoneyResp resp = ok(new GetMoneyResp(), "恭喜获得" + money(amount) + "元红包");
		resp.setPrice(money(amount));
		return resp;
	}

	/** GET /active?id=<code>: the activity's page; with img=1 its banner picture. */
	void page(HttpExchange exchange) throws IOException {
		String id = BackendServer.query(exchange).get("id");
		String[] activity = null;
		for (String[] row : ACTIVITIES) {
			if (row[0].equals(id)) {
				activity = row;
			}
		}
		if (activity != null && "1".equals(BackendServer.query(exchange).get("img"))) {
			BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xe8, 0x40, 0x3a));
			g.fillRect(0, 0, 600, 300);
			g.setColor(new Color(0xff, 0xd2, 0x4a));
			g.fillOval(220, 70, 160, 160);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			BackendServer.send(exchange, 200, "image/png", out.toByteArray());
			return;
		}
		String body = activity == null ? "<p>活动不存在</p>" : "<h3>" + activity[1] + "</h3><p>" + activity[2] + "</p>";
		BackendServer.send(exchange, activity == null ? 404 : 200, "text/html; charset=utf-8",
				("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
