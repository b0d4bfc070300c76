/*
 * Stand-in for the app's backend (and later 12306): the small timetable its searches are computed
 * from. The cities are ten of the app's city table (R.xml.city), by its codes. Every row runs
 * daily; its return service (number + 1) runs the other way, leaving at the row's second time.
 */
package com.belmetec.stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Timetable {

	/** 城市代码、名称、机场 */
	static final String[][] CITIES = {
			{"BJS", "北京", "首都机场"}, {"SHA", "上海", "虹桥机场"}, {"CAN", "广州", "白云机场"},
			{"SZX", "深圳", "宝安机场"}, {"HGH", "杭州", "萧山机场"}, {"NKG", "南京", "禄口机场"},
			{"CTU", "成都", "双流机场"}, {"WUH", "武汉", "天河机场"}, {"XIY", "西安", "咸阳机场"},
			{"CKG", "重庆", "江北机场"}};

	static final String[][] AIRLINES = {
			{"CA", "中国国航"}, {"MU", "东方航空"}, {"CZ", "南方航空"}, {"HU", "海南航空"},
			{"3U", "四川航空"}, {"ZH", "深圳航空"}};

	/** 舱位：代码、名称、相对经济舱全价的系数、座位数 */
	static final String[][] AIR_CABINS = {
			{"F", "头等舱", "2.5", "8"}, {"C", "公务舱", "1.8", "12"}, {"Y", "经济舱", "1", "40"},
			{"B", "优惠经济舱", "0.9", "20"}, {"M", "优惠经济舱", "0.8", "20"},
			{"H", "特价经济舱", "0.7", "15"}, {"K", "特价经济舱", "0.6", "12"},
			{"L", "特价经济舱", "0.5", "8"}};

	/** 席别：车次类型、代码、名称、相对基础票价的系数、座位数 */
	static final String[][] SEATS = {
			{"G", "9", "商务座", "3.15", "10"}, {"G", "M", "一等座", "1.6", "50"}, {"G", "O", "二等座", "1", "300"},
			{"D", "M", "一等座", "1.6", "40"}, {"D", "O", "二等座", "1", "400"},
			{"K", "1", "硬座", "1", "200"}, {"K", "3", "硬卧", "1.8", "120"}, {"K", "4", "软卧", "2.8", "30"}};

	/** 航班：航班号 出发 到达 去程起飞 回程起飞 飞行分钟 经济舱全价 出发航站楼 到达航站楼 舱位 */
	static final String[] FLIGHTS = {
			"CA1501 BJS SHA 08:00 14:30 135 1240 T3 T2 FCYBMHL",
			"MU5137 BJS SHA 10:00 17:00 130 1240 T2 T2 FYBMHKL",
			"HU7605 BJS SHA 19:30 07:30 135 1240 T1 T2 FYMHL",
			"CZ3101 BJS CAN 08:00 13:00 195 1700 T2 T2 FCYMHKL",
			"CA1321 BJS CAN 14:00 19:30 200 1700 T3 T1 FYBMHL",
			"CA1303 BJS SZX 09:00 15:00 200 1750 T3 T3 FCYBMHL",
			"ZH9101 BJS SZX 16:00 08:30 205 1750 T3 T3 FYMHKL",
			"CA4101 BJS CTU 07:30 12:30 175 1440 T3 T2 FCYBMHL",
			"3U8881 BJS CTU 13:00 18:30 170 1440 T3 T1 FYMHKL",
			"CA1405 BJS CKG 08:30 14:10 170 1420 T3 T3 FYBMHL",
			"CA1205 BJS XIY 09:10 13:40 125 1110 T3 T3 FYMHL",
			"CA1701 BJS HGH 08:20 12:00 130 1190 T3 T3 FYBMHL",
			"CA8201 BJS WUH 10:40 15:20 130 1040 T3 T3 FYMHL",
			"MU5301 SHA CAN 08:30 12:30 145 1280 T2 T2 FYBMHKL",
			"CZ3523 SHA CAN 17:40 13:00 150 1280 T2 T2 FYMHL",
			"MU5331 SHA SZX 09:00 14:00 150 1350 T2 T3 FYBMHKL",
			"ZH9501 SHA SZX 18:00 12:10 150 1350 T2 T3 FYMHL",
			"MU5401 SHA CTU 08:00 13:30 200 1610 T2 T2 FCYBMHL",
			"3U8961 SHA CTU 15:10 09:40 190 1610 T2 T1 FYMHKL",
			"MU5433 SHA CKG 10:30 16:00 165 1470 T2 T3 FYBMHL",
			"MU2151 SHA XIY 11:00 17:10 150 1320 T2 T3 FYMHL",
			"CZ3403 CAN CTU 08:10 13:00 150 1460 T2 T2 FYBMHL",
			"3U8731 CAN CTU 18:00 11:00 145 1460 T2 T1 FYMHKL",
			"CZ3437 CAN CKG 09:40 14:30 125 1230 T2 T3 FYMHL",
			"CZ3363 CAN WUH 12:00 16:50 110 1090 T2 T3 FYMHL",
			"CZ3205 CAN XIY 07:50 12:40 150 1380 T2 T3 FYBMHL",
			"ZH9401 SZX CTU 09:30 15:00 150 1490 T3 T2 FYMHKL",
			"ZH9213 SZX XIY 10:00 15:30 160 1420 T3 T3 FYMHL",
			"ZH9801 SZX HGH 08:00 12:20 125 1110 T3 T3 FYBMHL",
			"ZH9863 SZX NKG 13:00 18:00 130 1170 T3 T2 FYMHL",
			"3U8959 CTU HGH 09:00 14:40 160 1520 T2 T3 FYMHL",
			"3U8861 CTU NKG 08:40 14:10 160 1440 T2 T2 FYMHL",
			"3U8661 CTU WUH 10:20 16:00 115 1090 T2 T3 FYMHL",
			"CA4571 CKG HGH 10:00 15:40 145 1350 T3 T3 FYMHL",
			"MU2235 XIY HGH 14:00 08:30 140 1280 T3 T3 FYMHL"};

	/** 火车：车次 出发 到达 出发站 到达站 去程开车 回程开车 运行分钟 基础票价（二等座或硬座） */
	static final String[] TRAINS = {
			"G1 BJS SHA 北京南 上海虹桥 09:00 09:00 268 553",
			"G13 BJS SHA 北京南 上海虹桥 14:00 15:00 288 553",
			"D311 BJS SHA 北京南 上海 19:36 19:46 720 409",
			"G101 BJS NKG 北京南 南京南 06:45 07:00 230 443",
			"G31 BJS HGH 北京南 杭州东 07:05 13:00 285 538",
			"G507 BJS WUH 北京西 武汉 08:00 08:30 260 520",
			"K157 BJS WUH 北京西 武昌 17:40 16:20 720 180",
			"G79 BJS CAN 北京西 广州南 10:00 10:00 480 862",
			"G71 BJS SZX 北京西 深圳北 09:00 09:30 540 936",
			"G87 BJS XIY 北京西 西安北 14:00 08:00 270 515",
			"G7301 SHA HGH 上海虹桥 杭州东 07:00 07:30 60 73",
			"G7355 SHA HGH 上海虹桥 杭州东 12:00 17:00 55 73",
			"G7001 SHA NKG 上海虹桥 南京南 08:00 08:30 75 135",
			"G7641 NKG HGH 南京南 杭州东 09:00 15:00 70 118",
			"D3025 SHA WUH 上海虹桥 汉口 07:55 15:00 390 301",
			"G1001 WUH CAN 武汉 广州南 08:00 09:00 240 464",
			"G6201 CAN SZX 广州南 深圳北 08:00 08:30 35 75",
			"D7101 CAN SZX 广州东 深圳 10:00 11:00 80 80",
			"G8501 CTU CKG 成都东 重庆北 08:00 08:40 95 154",
			"D5101 CTU CKG 成都东 重庆北 13:00 14:00 120 96",
			"D1921 XIY CTU 西安北 成都东 09:00 09:30 240 263",
			"D5701 WUH XIY 汉口 西安北 08:30 09:00 300 355",
			"K511 SHA CAN 上海南 广州 18:00 17:00 1200 205",
			// 南京南-汉口：一天多趟，抢票时可选的备选车次多于 4 个
			"G581 NKG WUH 南京南 汉口 07:10 07:20 200 281",
			"G583 NKG WUH 南京南 汉口 08:40 09:10 205 281",
			"G585 NKG WUH 南京南 汉口 10:20 11:30 198 281",
			"G587 NKG WUH 南京南 汉口 13:05 14:00 210 281",
			"G589 NKG WUH 南京南 汉口 15:30 16:40 202 281",
			"G591 NKG WUH 南京南 汉口 18:15 19:20 208 281"};

	/** 长途汽车：班次 出发 到达 出发站 到达站 去程发车 回程发车 运行分钟 票价 */
	static final String[] COACHES = {
			"B2101 SHA HGH 上海长途客运总站 杭州汽车客运中心 08:00 13:30 180 98",
			"B2203 SHA NKG 上海长途客运总站 南京中央门汽车站 09:00 14:00 270 135",
			"B2305 NKG HGH 南京中央门汽车站 杭州汽车客运中心 10:00 15:00 240 120",
			"B3101 CAN SZX 广东省汽车客运站 深圳罗湖汽车站 07:30 16:00 150 70",
			"B5101 CTU CKG 成都城北客运中心 重庆陈家坪汽车站 08:30 14:30 300 118"};

	public static class Cabin {
		public String code, name;
		public double price;
		public int seats;
	}

	/** One service: mode "1" flight, "2" train, "3" coach. */
	public static class Service {
		/**
		 * A service knows only its two end stations, so a search finds a train only between its
		 * own ends; a real train on 12306 is also sold between the stations it calls at on the
		 * way.
		 */
		public String mode, no, carrier, carrierName, from, to, fromStation, toStation, fromTerminal, toTerminal;
		public int dep, minutes;
		public double yprice;
		public List<Cabin> cabins = new ArrayList<>();

		public LocalDateTime start(LocalDate date) {
			return date.atStartOfDay().plusMinutes(dep);
		}

		public LocalDateTime end(LocalDate date) {
			return start(date).plusMinutes(minutes);
		}

		/** The new layer names numbered train seats A1, A3 ... (NewPlans.code); both forms are found. */
		public Cabin cabin(String code) {
			for (Cabin c : cabins) {
				if (c.code.equals(code) || ("A" + c.code).equals(code)) {
					return c;
				}
			}
			return null;
		}

		public boolean meal() {
			return "1".equals(mode) && minutes >= 120;
		}
	}

	final List<Service> services = new ArrayList<>();

	Timetable() {
		for (String row : FLIGHTS) {
			String[] f = row.split(" ");
			for (int back = 0; back < 2; back++) {
				Service s = service("1", f, back, 3, 5);
				s.carrier = f[0].substring(0, 2);
				s.carrierName = find(AIRLINES, s.carrier)[1];
				s.fromStation = find(CITIES, s.from)[2];
				s.toStation = find(CITIES, s.to)[2];
				s.fromTerminal = f[back == 0 ? 7 : 8];
				s.toTerminal = f[back == 0 ? 8 : 7];
				s.yprice = Double.parseDouble(f[6]);
				for (String[] c : AIR_CABINS) {
					if (f[9].contains(c[0])) {
						// 座位数随航班号略有不同
						cabin(s, c[0], c[1], Math.round(s.yprice * Double.parseDouble(c[2]) / 10) * 10,
								Integer.parseInt(c[3]) + (s.no.hashCode() & 3));
					}
				}
			}
		}
		for (String row : TRAINS) {
			String[] f = row.split(" ");
			for (int back = 0; back < 2; back++) {
				Service s = ground("2", f, back);
				String type = s.no.substring(0, 1);
				s.carrierName = "G".equals(type) ? "高速动车" : "D".equals(type) ? "动车组" : "普速列车";
				for (String[] c : SEATS) {
					if (c[0].equals(type)) {
						cabin(s, c[1], c[2], Math.round(s.yprice * Double.parseDouble(c[3])), Integer.parseInt(c[4]));
					}
				}
			}
		}
		for (String row : COACHES) {
			String[] f = row.split(" ");
			for (int back = 0; back < 2; back++) {
				Service s = ground("3", f, back);
				s.carrierName = "长途客运";
				cabin(s, "S", "座位", s.yprice, 45);
			}
		}
	}

	/** Fields common to all rows; the times sit at f[timeAt] (out) and f[timeAt + 1] (back). */
	private Service service(String mode, String[] f, int back, int timeAt, int minutesAt) {
		Service s = new Service();
		s.mode = mode;
		s.no = back == 0 ? f[0] : next(f[0]);
		s.from = f[back == 0 ? 1 : 2];
		s.to = f[back == 0 ? 2 : 1];
		s.dep = minutes(f[timeAt + back]);
		s.minutes = Integer.parseInt(f[minutesAt]);
		services.add(s);
		return s;
	}

	private Service ground(String mode, String[] f, int back) {
		Service s = service(mode, f, back, 5, 7);
		s.carrier = "";
		s.fromStation = f[back == 0 ? 3 : 4];
		s.toStation = f[back == 0 ? 4 : 3];
		s.fromTerminal = "";
		s.toTerminal = "";
		s.yprice = Double.parseDouble(f[8]);
		return s;
	}

	private static void cabin(Service s, String code, String name, double price, int seats) {
		Cabin c = new Cabin();
		c.code = code;
		c.name = name;
		c.price = price;
		c.seats = seats;
		s.cabins.add(c);
	}

	/** CA1501 -> CA1502, G1 -> G2 */
	static String next(String no) {
		int i = no.length();
		while (i > 0 && Character.isDigit(no.charAt(i - 1))) {
			i--;
		}
		return no.substring(0, i) + (Integer.parseInt(no.substring(i)) + 1);
	}

	static int minutes(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	static String[] find(String[][] table, String key) {
		for (String[] row : table) {
			if (row[0].equals(key)) {
				return row;
			}
		}
		return null;
	}

	public static String cityName(String code) {
		String[] c = find(CITIES, code);
		return c == null ? code : c[1];
	}

	public static String airlineName(String code) {
		String[] a = find(AIRLINES, code);
		return a == null ? null : a[1];
	}

	/** A city code from a code, a city name, an airport or a station name; null if not served. */
	public String cityCode(String key) {
		for (String[] c : CITIES) {
			if (c[0].equalsIgnoreCase(key) || c[1].equals(key) || c[2].equals(key)) {
				return c[0];
			}
		}
		for (Service s : services) {
			if (s.fromStation.equals(key)) {
				return s.from;
			}
		}
		return null;
	}

	public List<Service> between(String from, String to) {
		List<Service> list = new ArrayList<>();
		for (Service s : services) {
			if (s.from.equals(from) && s.to.equals(to)) {
				list.add(s);
			}
		}
		return list;
	}

	public Service byNo(String no) {
		for (Service s : services) {
			if (s.no.equalsIgnoreCase(no)) {
				return s;
			}
		}
		return null;
	}
}
