/*
 * Stand-in for the iFlytek speech service's semantic understanding (part of the com.iflytek.cloud
 * stand-in): turns heard words into the XML understanding result. It finds the cities it knows
 * (those of the app's city table, read through the app's CityDao with the context the
 * understander was made with) in the order spoken, the first as the start and the second as
 * the end; a single city is the end, with the start left as the current place (CURRENT_POI). It
 * finds the date 今天/明天/后天/大后天 or N月N日(号), in digits or Chinese numerals. Words with no
 * city get no start location and a short answer.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.belmetec.android.db.City;
import com.belmetec.android.db.CityDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Understanding {

	private static final String[] RELATIVE_DAYS = {"大后天", "后天", "明天", "今天"};

	private static final int[] RELATIVE_OFFSETS = {3, 2, 1, 0};

	private static final String NUMBER = "([0-9]{1,2}|[一二三四五六七八九十]{1,3})";

	private static final Pattern MONTH_DAY = Pattern.compile(NUMBER + "月" + NUMBER + "[日号]");

	static String understand(Context context, String text) {
		List<String> cities = findCities(CityDao.getSessionDao(context).listAll(), text);
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><nlp>");
		if (cities.isEmpty()) {
			xml.append("<rc>4</rc>");
			xml.append("<answer><text>").append(escape("没有找到要去的城市：" + text)).append("</text></answer>");
		} else {
			xml.append("<rc>0</rc><result><object>");
			if (cities.size() == 1) {
				xml.append("<startLoc><poi>CURRENT_POI</poi></startLoc>");
				xml.append("<endLoc><cityAddr>").append(cities.get(0)).append("</cityAddr></endLoc>");
			} else {
				xml.append("<startLoc><cityAddr>").append(cities.get(0)).append("</cityAddr></startLoc>");
				xml.append("<endLoc><cityAddr>").append(cities.get(1)).append("</cityAddr></endLoc>");
			}
			String[] date = findDate(text);
			xml.append("<startDate><date>").append(date[0]).append("</date><dateOrig>").append(escape(date[1]))
					.append("</dateOrig></startDate>");
			xml.append("</object></result>");
		}
		// 听到的原文放在最后
		xml.append("<text>").append(escape(text)).append("</text></nlp>");
		return xml.toString();
	}

	/** 按说出的先后顺序找出不同的城市 */
	private static List<String> findCities(List<City> known, String text) {
		List<String> found = new ArrayList<>();
		int i = 0;
		while (i < text.length()) {
			String city = null;
			for (City c : known) {
				if (text.startsWith(c.getCity(), i)) {
					city = c.getCity();
					break;
				}
			}
			if (city == null) {
				i++;
			} else {
				if (!found.contains(city)) {
					found.add(city);
				}
				i += city.length();
			}
		}
		return found;
	}

	/** 返回 {yyyy-MM-dd, 原话}；没有日期时两项都是空串 */
	private static String[] findDate(String text) {
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < RELATIVE_DAYS.length; i++) {
			if (text.contains(RELATIVE_DAYS[i])) {
				day.add(Calendar.DAY_OF_MONTH, RELATIVE_OFFSETS[i]);
				return new String[]{format(day), RELATIVE_DAYS[i]};
			}
		}
		Matcher m = MONTH_DAY.matcher(text);
		if (m.find()) {
			int month = toNumber(m.group(1));
			int date = toNumber(m.group(2));
			Calendar today = Calendar.getInstance();
			Calendar start = Calendar.getInstance();
			start.clear();
			start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			day.clear();
			day.set(today.get(Calendar.YEAR), month - 1, date);
			// 已经过去的日期指明年
			if (day.before(start)) {
				day.add(Calendar.YEAR, 1);
			}
			return new String[]{format(day), m.group()};
		}
		return new String[]{"", ""};
	}

	/** "12"、"十二"、"二十三"、"三十" */
	private static int toNumber(String s) {
		if (Character.isDigit(s.charAt(0))) {
			return Integer.parseInt(s);
		}
		String digits = "一二三四五六七八九";
		int ten = s.indexOf('十');
		if (ten < 0) {
			return digits.indexOf(s.charAt(0)) + 1;
		}
		int tens = ten == 0 ? 1 : digits.indexOf(s.charAt(0)) + 1;
		int ones = ten == s.length() - 1 ? 0 : digits.indexOf(s.charAt(ten + 1)) + 1;
		return tens * 10 + ones;
	}

	private static String format(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
