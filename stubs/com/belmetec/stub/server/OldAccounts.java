/*
 * Stand-in for the app's backend (and later 12306): the old layer's account actions (SMS code,
 * register / reset password, login, password change, profile), the user's passengers, postal
 * addresses and order contacts, and the region picker (GetArea).
 */
package com.belmetec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.util.Iterator;
import java.util.List;

import static com.belmetec.stub.server.OldApi.answer;
import static com.belmetec.stub.server.OldApi.child;
import static com.belmetec.stub.server.OldApi.text;

class OldAccounts {

	/** 国家：代码 名称 简码 */
	static final String[] NATIONS = {"86 中国 CN", "1 美国 US", "81 日本 JP", "82 韩国 KR", "65 新加坡 SG",
			"66 泰国 TH", "44 英国 GB", "33 法国 FR", "49 德国 DE", "61 澳大利亚 AU"};

	/** 行政区：代码 名称 上级（省的上级是国家简码） */
	static final String[] AREAS = {
			"110000 北京市 CN", "110100 北京市 110000", "110101 东城区 110100", "110105 朝阳区 110100", "110108 海淀区 110100",
			"310000 上海市 CN", "310100 上海市 310000", "310101 黄浦区 310100", "310104 徐汇区 310100", "310115 浦东新区 310100",
			"440000 广东省 CN", "440100 广州市 440000", "440103 荔湾区 440100", "440104 越秀区 440100", "440106 天河区 440100",
			"440300 深圳市 440000", "440303 罗湖区 440300", "440304 福田区 440300", "440305 南山区 440300",
			"330000 浙江省 CN", "330100 杭州市 330000", "330102 上城区 330100", "330106 西湖区 330100",
			"330200 宁波市 330000", "330203 海曙区 330200",
			"320000 江苏省 CN", "320100 南京市 320000", "320102 玄武区 320100", "320104 秦淮区 320100",
			"320500 苏州市 320000", "320508 姑苏区 320500",
			"510000 四川省 CN", "510100 成都市 510000", "510104 锦江区 510100", "510107 武侯区 510100",
			"420000 湖北省 CN", "420100 武汉市 420000", "420102 江岸区 420100", "420106 武昌区 420100",
			"610000 陕西省 CN", "610100 西安市 610000", "610102 新城区 610100", "610113 雁塔区 610100",
			"500000 重庆市 CN", "500100 重庆市 500000", "500103 渝中区 500100", "500105 江北区 500100"};

	private final Store store;

	OldAccounts(Store store) {
		this.store = store;
	}

	void addTo(OldApi api) {
		api.add("GetValadateImg", this::sendCode);
		api.add("ValadateValImg", this::checkCode);
		api.add("Login", this::login);
		api.add("ChangePwd", this::changePassword);
		api.add("SaveUserInfo", this::saveUserInfo);
		api.add("GetArea", this::area);
		api.add("SeachCompassenger", signedIn(this::passengers));
		api.add("UpdateCompassenger", signedIn(this::savePassenger));
		api.add("DeleteCompassenger", this::deletePassenger);
		api.add("SeachPostAdd", signedIn(this::addresses));
		api.add("UpdatePostAddress", signedIn(this::saveAddress));
		api.add("DeletePostAddress", this::deleteAddress);
		api.add("SeachLinkuser", signedIn(this::contacts));
		api.add("UpdateLinkuser", signedIn(this::saveContact));
		api.add("DeleteLinkuser", this::deleteContact);
	}

	/** What a request does for the user it names (Username). */
	private interface Signed {
		JSONObject run(String user, Element req) throws Exception;
	}

	/** The action runs for the request's Username; a user that does not exist is asked to log in. */
	private OldApi.Action signedIn(Signed action) {
		return req -> {
			String user = text(req, "Username");
			return store.account(user) == null ? answer("1", "用户不存在，请先登录") : action.run(user, req);
		};
	}

	/** Type 1 registers, any other type resets the password. */
	private JSONObject sendCode(Element req) throws JSONException {
		String mobile = text(req, "Usermobile");
		boolean register = "1".equals(text(req, "Type"));
		if (!mobile.matches("1\\d{10}")) {
			return answer("1", "请输入正确的手机号");
		}
		if (register && store.account(mobile) != null) {
			return answer("1", "该手机号已注册");
		}
		if (!register && store.account(mobile) == null) {
			return answer("1", "该手机号尚未注册");
		}
		store.issueSms(mobile);
		return answer("OK", "验证码已发送");
	}

	private JSONObject checkCode(Element req) throws JSONException {
		String mobile = text(req, "Usermobile");
		String password = text(req, "Userpwd");
		boolean register = "1".equals(text(req, "Type"));
		if (password.length() < 6) {
			return answer("1", "密码至少6位");
		}
		if (register == (store.account(mobile) != null)) {
			return answer("1", register ? "该手机号已注册" : "该手机号尚未注册");
		}
		if (!store.checkSms(mobile, text(req, "Valadatenum"))) {
			return answer("1", "验证码错误");
		}
		if (register) {
			store.register(mobile, password);
		} else {
			store.account(mobile).password = password;
		}
		return answer("OK", register ? "注册成功" : "密码已重置");
	}

	/** Username (mobile) and Userpwd give a session Token and the profile. */
	private JSONObject login(Element req) throws JSONException {
		String token = store.login(text(req, "Username"), text(req, "Userpwd"));
		if (token == null) {
			return answer("1", "手机号或密码错误");
		}
		return userInfo(answer("OK", "登录成功").put("Token", token), store.session(token));
	}

	private static JSONObject userInfo(JSONObject out, Store.Account a) throws JSONException {
		JSONObject info = new JSONObject().put("Membername", a.name).put("Membersex", a.sex)
				.put("Birthday", a.birthday).put("Mobile", a.mobile);
		return out.put("Userinfo", new JSONArray().put(info));
	}

	private JSONObject changePassword(Element req) throws JSONException {
		Store.Account a = store.account(text(req, "Username"));
		if (a == null) {
			return answer("1", "用户不存在");
		}
		if (!a.password.equals(text(req, "Userpwd"))) {
			return answer("1", "原密码错误");
		}
		if (text(req, "NewUserpwd").length() < 6) {
			return answer("1", "密码至少6位");
		}
		a.password = text(req, "NewUserpwd");
		return answer("0", "密码已修改");
	}

	private JSONObject saveUserInfo(Element req) throws JSONException {
		Store.Account a = store.account(text(req, "Username"));
		if (a == null) {
			return answer("1", "用户不存在");
		}
		Element info = child(req, "Userinfo");
		a.name = text(info, "Membername");
		a.sex = "2".equals(text(info, "Membersex")) ? "2" : "1";
		a.birthday = text(info, "Birthday");
		return userInfo(answer("0", "保存成功"), a);
	}

	/** Level 0: nations; 1: provinces of the nation Pcode (code, short code or name); 2, 3: children of Pcode. */
	private JSONObject area(Element req) throws JSONException {
		Element data = child(req, "Data");
		String level = text(data, "Level");
		String parent = text(data, "Pcode");
		JSONArray list = new JSONArray();
		if ("0".equals(level)) {
			for (String row : NATIONS) {
				String[] n = row.split(" ");
				list.put(new JSONObject().put("Name", n[1]).put("Code", n[0]));
			}
		} else {
			if ("1".equals(level)) {
				for (String row : NATIONS) {
					String[] n = row.split(" ");
					if (parent.equals(n[0]) || parent.equals(n[1]) || parent.equalsIgnoreCase(n[2])) {
						parent = n[2];
					}
				}
			}
			for (String row : AREAS) {
				String[] a = row.split(" ");
				if (a[2].equals(parent)) {
					list.put(new JSONObject().put("Name", a[1]).put("Code", a[0]));
				}
			}
		}
		return answer("0", "").put("Data", new JSONArray().put(new JSONObject().put("Area", list)));
	}

	// ---- 常用乘客 ----

	private JSONObject passengers(String user, Element req) throws JSONException {
		JSONArray list = new JSONArray(store.list(store.passengers, user));
		return answer("OK", "").put("Compassengers", new JSONArray().put(new JSONObject().put("Compassenger", list)));
	}

	/** Adds the passenger, or updates the one with the same document number (the request has no Id). */
	private JSONObject savePassenger(String user, Element req) throws JSONException {
		Element p = child(child(req, "Compassengers"), "Compassenger");
		Element card = child(child(p, "Idcards"), "Idcard");
		String idNo = text(card, "Idno");
		if (text(p, "Name").isEmpty() || idNo.isEmpty()) {
			return answer("1", "请填写乘客姓名和证件号码");
		}
		String height = text(p, "Height");
		JSONObject idcard = new JSONObject().put("Idtype", text(card, "Idtype")).put("Last_Name", text(card, "Last_Name"))
				.put("First_Name", text(card, "First_Name")).put("Idno", idNo).put("EXP_Date", text(card, "EXP_Date"));
		JSONObject item = null;
		List<JSONObject> list = store.list(store.passengers, user);
		for (JSONObject old : list) {
			if (old.getJSONArray("Idcard").getJSONObject(0).getString("Idno").equals(idNo)) {
				item = old;
			}
		}
		if (item == null) {
			item = new JSONObject().put("Id", store.newId());
			list.add(item);
		}
		item.put("Name", text(p, "Name")).put("P_type", text(p, "P_type")).put("Birthday", text(p, "Birthday"))
				.put("Height", height.matches("\\d+") ? Integer.parseInt(height) : 170)
				.put("Nationality", text(p, "Nationality")).put("Sex", text(p, "Sex"))
				.put("Idcard", new JSONArray().put(idcard));
		return answer("OK", "保存成功");
	}

	private JSONObject deletePassenger(Element req) throws JSONException {
		String user = text(req, "Username");
		if (!remove(store.list(store.passengers, user), text(child(req, "Data"), "Id"))) {
			return answer("1", "乘客不存在");
		}
		return answer("OK", "已删除");
	}

	private static boolean remove(List<JSONObject> list, String id) throws JSONException {
		for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
			if (it.next().getString("Id").equals(id)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	// ---- 寄送地址 ----

	private JSONObject addresses(String user, Element req) throws JSONException {
		return withAddresses(answer("OK", ""), user);
	}

	private JSONObject withAddresses(JSONObject out, String user) throws JSONException {
		JSONArray list = new JSONArray(store.list(store.addresses, user));
		return out.put("Postaddress", new JSONArray().put(new JSONObject().put("Postaddres", list)));
	}

	/** Type 1 adds; Type 0 (edit) updates the address with that Id. */
	private JSONObject saveAddress(String user, Element req) throws JSONException {
		Element a = child(child(req, "Postaddress"), "Postaddres");
		if (text(a, "Postname").isEmpty() || text(a, "Address").isEmpty()) {
			return answer("1", "请填写收件人和详细地址");
		}
		JSONObject item = null;
		List<JSONObject> list = store.list(store.addresses, user);
		if ("0".equals(text(a, "Type"))) {
			for (JSONObject old : list) {
				if (old.getString("Id").equals(text(a, "Id"))) {
					item = old;
				}
			}
		}
		if (item == null) {
			item = new JSONObject().put("Id", String.valueOf(store.newId()));
			list.add(item);
		}
		for (String key : new String[]{"Postname", "Postmobile", "Province", "City", "Area", "Address", "Flag"}) {
			item.put(key, text(a, key));
		}
		return answer("OK", "保存成功");
	}

	/** The answer carries the remaining list: the address screen parses it too. */
	private JSONObject deleteAddress(Element req) throws JSONException {
		String user = text(req, "Username");
		if (!remove(store.list(store.addresses, user), text(child(req, "Data"), "Id"))) {
			return answer("1", "地址不存在");
		}
		return withAddresses(answer("OK", "已删除"), user);
	}

	// ---- 联系人（与下单的 Linkusers{Linkuser{Linkname, Linktel}} 同名；下单时的联系人也记在这里）----

	private JSONObject contacts(String user, Element req) throws JSONException {
		return withContacts(answer("OK", ""), user);
	}

	/** Linkusers[0].Linkuser[]{Id, Linkname, Linktel, Flag}, Id as text like the addresses'. */
	private JSONObject withContacts(JSONObject out, String user) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : store.list(store.contacts, user)) {
			list.put(new JSONObject().put("Id", String.valueOf(c.get("Id"))).put("Linkname", c.getString("Linkname"))
					.put("Linktel", c.getString("Linktel")).put("Flag", c.optString("Flag", "1")));
		}
		return out.put("Linkusers", new JSONArray().put(new JSONObject().put("Linkuser", list)));
	}

	/** Type 1 adds (or renames the contact with that mobile); Type 0 edits the contact with that Id. */
	private JSONObject saveContact(String user, Element req) throws JSONException {
		Element c = child(child(req, "Linkusers"), "Linkuser");
		String name = text(c, "Linkname");
		String tel = text(c, "Linktel");
		if (name.length() < 2 || !tel.matches("1[3-9]\\d{9}")) {
			return answer("1", "请填写联系人姓名和正确的手机号");
		}
		if ("0".equals(text(c, "Type"))) {
			for (JSONObject old : store.list(store.contacts, user)) {
				if (String.valueOf(old.get("Id")).equals(text(c, "Id"))) {
					old.put("Linkname", name).put("Linktel", tel).put("Flag", text(c, "Flag"));
					return answer("OK", "保存成功");
				}
			}
			return answer("1", "联系人不存在");
		}
		store.saveContact(user, name, tel);
		return answer("OK", "保存成功");
	}

	/** The answer carries the remaining list, as DeletePostAddress does. */
	private JSONObject deleteContact(Element req) throws JSONException {
		String user = text(req, "Username");
		if (!remove(store.list(store.contacts, user), text(child(req, "Data"), "Id"))) {
			return answer("1", "联系人不存在");
		}
		return withContacts(answer("OK", "已删除"), user);
	}
}
