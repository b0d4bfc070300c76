/*
 * Stand-in for the app's backend (and 12306): the places of the timetable with their codes and
 * positions (cities, airports, railway stations, coach stations), for the new API's plans, maps
 * and place search, and for 12306's station codes.
 */
package com.belmetec.stub.server;

import java.util.ArrayList;
import java.util.List;

class Places {

	static final String CITY = "city", AIRPORT = "airport", STATION = "station", COACH = "coach";

	/** 代码 名称 种类 所在城市 省份 纬度 经度 */
	static final String[] ROWS = {
			"BJS 北京 city BJS 北京市 39.9042 116.4074",
			"PEK 首都机场 airport BJS 北京市 40.0799 116.6031",
			"VNP 北京南 station BJS 北京市 39.8652 116.3786",
			"BXP 北京西 station BJS 北京市 39.8946 116.3220",
			"SHA 上海 city SHA 上海市 31.2304 121.4737",
			"SHA 虹桥机场 airport SHA 上海市 31.1979 121.3363",
			"AOH 上海虹桥 station SHA 上海市 31.1941 121.3200",
			"SHH 上海 station SHA 上海市 31.2495 121.4556",
			"SNH 上海南 station SHA 上海市 31.1545 121.4300",
			"SHC 上海长途客运总站 coach SHA 上海市 31.2505 121.4540",
			"CAN 广州 city CAN 广东省 23.1291 113.2644",
			"CAN 白云机场 airport CAN 广东省 23.3924 113.2988",
			"IZQ 广州南 station CAN 广东省 22.9885 113.2690",
			"GGQ 广州东 station CAN 广东省 23.1505 113.3250",
			"GZQ 广州 station CAN 广东省 23.1490 113.2570",
			"GDC 广东省汽车客运站 coach CAN 广东省 23.1480 113.2590",
			"SZX 深圳 city SZX 广东省 22.5431 114.0579",
			"SZX 宝安机场 airport SZX 广东省 22.6393 113.8107",
			"IOQ 深圳北 station SZX 广东省 22.6100 114.0290",
			"SZQ 深圳 station SZX 广东省 22.5315 114.1173",
			"SZC 深圳罗湖汽车站 coach SZX 广东省 22.5320 114.1180",
			"HGH 杭州 city HGH 浙江省 30.2741 120.1551",
			"HGH 萧山机场 airport HGH 浙江省 30.2295 120.4344",
			"HZH 杭州东 station HGH 浙江省 30.2906 120.2128",
			"HZC 杭州汽车客运中心 coach HGH 浙江省 30.3180 120.2190",
			"NKG 南京 city NKG 江苏省 32.0603 118.7969",
			"NKG 禄口机场 airport NKG 江苏省 31.7420 118.8620",
			"NKH 南京南 station NKG 江苏省 31.9686 118.7976",
			"NJC 南京中央门汽车站 coach NKG 江苏省 32.0830 118.7960",
			"CTU 成都 city CTU 四川省 30.5728 104.0668",
			"CTU 双流机场 airport CTU 四川省 30.5785 103.9471",
			"ICW 成都东 station CTU 四川省 30.6296 104.1430",
			"CDC 成都城北客运中心 coach CTU 四川省 30.6980 104.0730",
			"WUH 武汉 city WUH 湖北省 30.5928 114.3055",
			"WUH 天河机场 airport WUH 湖北省 30.7838 114.2081",
			"WHN 武汉 station WUH 湖北省 30.6070 114.4240",
			"WCN 武昌 station WUH 湖北省 30.5290 114.3170",
			"HKN 汉口 station WUH 湖北省 30.6180 114.2550",
			"XIY 西安 city XIY 陕西省 34.3416 108.9398",
			"XIY 咸阳机场 airport XIY 陕西省 34.4471 108.7516",
			"EAY 西安北 station XIY 陕西省 34.3760 108.9390",
			"CKG 重庆 city CKG 重庆市 29.5630 106.5516",
			"CKG 江北机场 airport CKG 重庆市 29.7192 106.6417",
			"CUW 重庆北 station CKG 重庆市 29.6090 106.5510",
			"CQC 重庆陈家坪汽车站 coach CKG 重庆市 29.5170 106.5020"};

	static class Place {
		String code, name, kind, city, admin;
		double lat, lon;
	}

	static final List<Place> ALL = new ArrayList<>();

	static {
		for (String row : ROWS) {
			String[] f = row.split(" ");
			Place p = new Place();
			p.code = f[0];
			p.name = f[1];
			p.kind = f[2];
			p.city = f[3];
			p.admin = f[4];
			p.lat = Double.parseDouble(f[5]);
			p.lon = Double.parseDouble(f[6]);
			ALL.add(p);
		}
	}

	/** The airport or station a service leaves from (from) or arrives at. */
	static Place stop(Timetable.Service s, boolean from) {
		String name = from ? s.fromStation : s.toStation;
		String city = from ? s.from : s.to;
		String kind = "1".equals(s.mode) ? AIRPORT : "2".equals(s.mode) ? STATION : COACH;
		for (Place p : ALL) {
			if (p.kind.equals(kind) && p.name.equals(name) && p.city.equals(city)) {
				return p;
			}
		}
		throw new IllegalStateException("no place for " + name);
	}

	/** A stop (not a city) by its code. */
	static Place stopByCode(String code) {
		for (Place p : ALL) {
			if (!CITY.equals(p.kind) && p.code.equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** The city code of a place code, a city code, a place name or a city name; null if none. */
	static String cityOf(String key) {
		if (key == null) {
			return null;
		}
		for (Place p : ALL) {
			if (p.code.equalsIgnoreCase(key) || p.name.equals(key)) {
				return p.city;
			}
		}
		for (Place p : ALL) {
			if (CITY.equals(p.kind) && key.startsWith(p.name)) {
				return p.city;
			}
		}
		return null;
	}

	/** The city nearest to a position, within about 100 km. */
	static String cityNear(double lat, double lon) {
		String best = null;
		double bestDistance = 1;
		for (Place p : ALL) {
			double d = Math.hypot(p.lat - lat, p.lon - lon);
			if (CITY.equals(p.kind) && d < bestDistance) {
				best = p.city;
				bestDistance = d;
			}
		}
		return best;
	}

	static Place city(String cityCode) {
		for (Place p : ALL) {
			if (CITY.equals(p.kind) && p.code.equals(cityCode)) {
				return p;
			}
		}
		return null;
	}

	/** Places whose name, city name or code contains the key word. */
	static List<Place> search(String word) {
		List<Place> list = new ArrayList<>();
		if (word == null || word.trim().isEmpty()) {
			return list;
		}
		String key = word.trim();
		for (Place p : ALL) {
			String cityName = city(p.city).name;
			if (p.name.contains(key) || cityName.contains(key) || p.code.equalsIgnoreCase(key)) {
				list.add(p);
			}
		}
		return list;
	}
}
