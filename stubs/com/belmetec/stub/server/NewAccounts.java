/*
 * Stand-in for the app's backend: the new API's account lists (contacts, postal addresses,
 * frequent passengers) on the same lists the old layer keeps, and the picture code that guards
 * the SMS code.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetAddressResp;
import com.belmetec.multway.model.GetContactsResp;
import com.belmetec.multway.model.GetPassengerResp;
import com.belmetec.multway.model.GetVerificationCodeResp;
import com.belmetec.multway.model.client.OpenAddress;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenPassenger;
import com.belmetec.multway.model.client.OpenPassengerIdCard;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import static com.belmetec.stub.server.NewApi.fail;
import static com.belmetec.stub.server.NewApi.number;
import static com.belmetec.stub.server.NewApi.ok;
import static com.belmetec.stub.server.NewApi.text;

/**
 * Adds handlers to a NewApi that read and rewrite the signed-in account's contact, postal address
 * and frequent passenger lists. These lists are kept in the Store as JSONObjects under the old
 * layer's keys, and the read handlers turn them into the app's Open* models. The account handlers
 * go through signedIn, which finds the account from the request's "account" field and answers with
 * LOGIN_FIRST when no account matches. Each save handler walks the request's items in order and
 * edits the Store list in place. A contact or address sent with flag 1 becomes the only entry with
 * Flag 1. A picture code is stored in store.imageCodes under a random UUID, and the first SMS
 * request that names that UUID removes it, whether or not its digits match.
 */
class NewAccounts {

	/** OpenContacts / OpenAddress 的 type：删除；其他值为新增或修改 */
	static final int DELETE = 3;

	private final Store store;

	NewAccounts(Store store) {
		this.store = store;
	}

	void addTo(NewApi api) {
		api.add("GetContacts", signedIn(store, GetContactsResp::new, this::contacts));
		api.add("UserContact", signedIn(store, BaseResp::new, this::saveContacts));
		api.add("GetAddress", signedIn(store, GetAddressResp::new, this::addresses));
		api.add("UserAddress", signedIn(store, BaseResp::new, this::saveAddresses));
		api.add("GetPassenger", signedIn(store, GetPassengerResp::new, this::passengers));
		api.add("UserPassenger", signedIn(store, BaseResp::new, this::savePassengers));
		api.add("GetVerificationImg", this::image);
		api.add("GetVerificationCode", this::smsCode);
	}

	/** The account of the request, or null when it names none. */
	static Store.Account user(Store store, JsonNode req) {
		return store.account(text(req, "account"));
	}

	static final String LOGIN_FIRST = "请先登录";

	/** What a request does for the account it names. */
	interface Signed {
		Object run(Store.Account a, JsonNode req) throws Exception;
	}

	/** The action runs with the request's account; without one the answer is a failed Resp with LOGIN_FIRST. */
	static NewApi.Action signedIn(Store store, Supplier<? extends BaseResp> failed, Signed action) {
		return req -> {
			Store.Account a = user(store, req);
			return a == null ? fail(failed.get(), LOGIN_FIRST) : action.run(a, req);
		};
	}

	// ---- 常用联系人（旧版的 Id、Linkname、Linktel，加上 Flag） ----

	private Object contacts(Store.Account a, JsonNode req) throws JSONException {
		List<OpenContacts> list = new ArrayList<>();
		for (JSONObject c : store.list(store.contacts, a.mobile)) {
			OpenContacts o = new OpenContacts();
			o.setId(c.getLong("Id"));
			o.setName(c.getString("Linkname"));
			o.setTel(c.getString("Linktel"));
			o.setFlag(c.optInt("Flag"));
			list.add(o);
		}
		GetContactsResp resp = ok(new GetContactsResp(), "");
		resp.setContacts(list);
		return resp;
	}

	/** Each contact (linkUsers) is deleted (type 3), or updated by id or mobile, else added. */
	private Object saveContacts(Store.Account a, JsonNode req) throws JSONException {
		List<JSONObject> list = store.list(store.contacts, a.mobile);
		for (JsonNode c : req.path("linkUsers")) {
			long id = c.path("id").asLong(-1);
			if (number(c, "type") == DELETE) {
				if (!remove(list, "Id", id)) {
					return fail(new BaseResp(), "联系人不存在");
				}
				continue;
			}
			String name = text(c, "name"), tel = text(c, "tel");
			if (name.isEmpty() || !tel.matches("1\\d{10}")) {
				return fail(new BaseResp(), "请填写联系人姓名和正确的手机号");
			}
			JSONObject item = null;
			for (JSONObject old : list) {
				if (old.getLong("Id") == id || old.getString("Linktel").equals(tel)) {
					item = old;
				}
			}
			if (item == null) {
				item = new JSONObject().put("Id", store.newId());
				list.add(item);
			}
			item.put("Linkname", name).put("Linktel", tel);
			setDefault(list, item, number(c, "flag") == 1);
		}
		return ok(new BaseResp(), "保存成功");
	}

	/** Flag 1 marks the one default entry. */
	private static void setDefault(List<JSONObject> list, JSONObject item, boolean isDefault) throws JSONException {
		if (isDefault) {
			for (JSONObject other : list) {
				other.put("Flag", other == item ? 1 : 0);
			}
		} else {
			item.put("Flag", 0);
		}
	}

	private static boolean remove(List<JSONObject> list, String key, long id) throws JSONException {
		for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
			if (it.next().getLong(key) == id) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	// ---- 寄送地址（旧版的 Postname、Postmobile、Province、City、Area、Address、Flag，加上区划代码） ----

	private Object addresses(Store.Account a, JsonNode req) throws JSONException {
		List<OpenAddress> list = new ArrayList<>();
		for (JSONObject p : store.list(store.addresses, a.mobile)) {
			OpenAddress o = new OpenAddress();
			o.setId(p.getLong("Id"));
			o.setName(p.getString("Postname"));
			o.setTel(p.getString("Postmobile"));
			o.setProvince(p.getString("Province"));
			o.setCity(p.getString("City"));
			o.setArea(p.getString("Area"));
			o.setAddress(p.getString("Address"));
			o.setFlag("1".equals(p.optString("Flag")) ? "1" : "0");
			o.setProvinceCode(p.optString("ProvinceCode", areaCode(p.getString("Province"))));
			o.setCityCode(p.optString("CityCode", areaCode(p.getString("City"))));
			o.setAreaCode(p.optString("AreaCode", areaCode(p.getString("Area"))));
			list.add(o);
		}
		GetAddressResp resp = ok(new GetAddressResp(), "");
		resp.setAddresses(list);
		return resp;
	}

	/** The region code of a region name (the old layer's GetArea table), "" if unknown. */
	private static String areaCode(String name) {
		for (String row : OldAccounts.AREAS) {
			String[] f = row.split(" ");
			if (f[1].equals(name)) {
				return f[0];
			}
		}
		return "";
	}

	/** Like the contacts: type 3 deletes; else the address with that id is updated, or one added. */
	private Object saveAddresses(Store.Account a, JsonNode req) throws JSONException {
		List<JSONObject> list = store.list(store.addresses, a.mobile);
		for (JsonNode p : req.path("addresses")) {
			long id = p.path("id").asLong(-1);
			if ("3".equals(text(p, "type"))) {
				if (!remove(list, "Id", id)) {
					return fail(new BaseResp(), "地址不存在");
				}
				continue;
			}
			if (text(p, "name").length() < 2 || !text(p, "tel").matches("1\\d{10}") || text(p, "address").isEmpty()) {
				return fail(new BaseResp(), "请填写收件人、正确的手机号和详细地址");
			}
			JSONObject item = null;
			for (JSONObject old : list) {
				if (old.getLong("Id") == id) {
					item = old;
				}
			}
			if (item == null) {
				item = new JSONObject().put("Id", String.valueOf(store.newId()));
				list.add(item);
			}
			item.put("Postname", text(p, "name")).put("Postmobile", text(p, "tel"))
					.put("Province", text(p, "province")).put("City", text(p, "city")).put("Area", text(p, "area"))
					.put("Address", text(p, "address")).put("ProvinceCode", text(p, "provinceCode"))
					.put("CityCode", text(p, "cityCode")).put("AreaCode", text(p, "areacode"));
			boolean isDefault = "1".equals(text(p, "flag"));
			if (isDefault) {
				for (JSONObject other : list) {
					other.put("Flag", other == item ? "1" : "0");
				}
			} else {
				item.put("Flag", "0");
			}
		}
		return ok(new BaseResp(), "保存成功");
	}

	// ---- 常用乘客（旧版的 Compassenger） ----

	private Object passengers(Store.Account a, JsonNode req) throws JSONException {
		List<OpenPassenger> list = new ArrayList<>();
		for (JSONObject p : store.list(store.passengers, a.mobile)) {
			list.add(passenger(p));
		}
		GetPassengerResp resp = ok(new GetPassengerResp(), "");
		resp.setPassengers(list);
		return resp;
	}

	static OpenPassenger passenger(JSONObject p) throws JSONException {
		JSONObject card = p.getJSONArray("Idcard").getJSONObject(0);
		OpenPassengerIdCard idCard = new OpenPassengerIdCard();
		idCard.setId(card.getString("Idtype"));
		idCard.setLastName(card.optString("Last_Name"));
		idCard.setFirstName(card.optString("First_Name"));
		idCard.setIdNo(card.getString("Idno"));
		idCard.setExpDate(card.optString("EXP_Date"));
		OpenPassenger o = new OpenPassenger(idCard, 0);
		o.setId(p.getLong("Id"));
		o.setName(p.getString("Name"));
		o.setPType(p.optString("P_type").matches("\\d+") ? Integer.parseInt(p.getString("P_type")) : 1);
		o.setBirthday(p.optString("Birthday"));
		o.setHeight(p.optInt("Height", 170));
		o.setCountry(p.optString("Nationality"));
		o.setSex(p.optString("Sex"));
		o.setTicketType(p.optInt("TicketType", o.getPType()));
		return o;
	}

	/** Adds each passenger, or updates the one with the same document number. */
	private Object savePassengers(Store.Account a, JsonNode req) throws JSONException {
		List<JSONObject> list = store.list(store.passengers, a.mobile);
		for (JsonNode p : req.path("passengers")) {
			JsonNode card = p.path("idcard");
			String idNo = text(card, "idno");
			if (text(p, "name").isEmpty() || idNo.isEmpty()) {
				return fail(new BaseResp(), "请填写乘客姓名和证件号码");
			}
			JSONObject item = null;
			for (JSONObject old : list) {
				if (old.getJSONArray("Idcard").getJSONObject(0).getString("Idno").equals(idNo)) {
					item = old;
				}
			}
			if (item == null) {
				item = new JSONObject().put("Id", store.newId());
				list.add(item);
			}
			JSONObject idcard = new JSONObject().put("Idtype", text(card, "id")).put("Last_Name", text(card, "last_name"))
					.put("First_Name", text(card, "first_name")).put("Idno", idNo).put("EXP_Date", text(card, "expdate"));
			int height = number(p, "height");
			item.put("Name", text(p, "name")).put("P_type", String.valueOf(Math.max(1, number(p, "ptype"))))
					.put("Birthday", text(p, "birthday")).put("Height", height > 0 ? height : 170)
					.put("Nationality", text(p, "country")).put("Sex", text(p, "sex"))
					.put("TicketType", number(p, "ticketType")).put("Idcard", new JSONArray().put(idcard));
		}
		return ok(new BaseResp(), "保存成功");
	}

	// ---- 图形验证码与短信验证码 ----

	private Object image(JsonNode req) {
		Captcha.Issued issued = Captcha.digits();
		String uuid = UUID.randomUUID().toString();
		store.imageCodes.put(uuid, issued);
		ObjectNode out = NewApi.tree(ok(new BaseResp(), ""));
		out.put("uuid", uuid).put("bitmap", issued.image);
		return out;
	}

	/**
	 * The picture code (uuid, imgCode) is good once; then an SMS code goes to the mobile, as the old
	 * layer's GetValadateImg does: type 1 registers (a new mobile), other types reset a password.
	 */
	private Object smsCode(JsonNode req) {
		Captcha.Issued issued = store.imageCodes.remove(text(req, "uuid"));
		if (issued == null || !issued.digits.equals(text(req, "imgCode"))) {
			return fail(new GetVerificationCodeResp(), "图形验证码错误");
		}
		String mobile = text(req, "mobile");
		boolean register = number(req, "type") == 1;
		if (!mobile.matches("1\\d{10}")) {
			return fail(new GetVerificationCodeResp(), "请输入正确的手机号");
		}
		if (register && store.account(mobile) != null) {
			return fail(new GetVerificationCodeResp(), "该手机号已注册");
		}
		if (!register && store.account(mobile) == null) {
			return fail(new GetVerificationCodeResp(), "该手机号尚未注册");
		}
		store.issueSms(mobile);
		return ok(new GetVerificationCodeResp(), "验证码已发送");
	}
}
