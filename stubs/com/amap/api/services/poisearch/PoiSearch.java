/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch). The places it
 * knows are the centres of the cities of the app's city table, read through the app's CityDao with
 * the context it is made with; the map's own data is a point for each city code. A search finds
 * the cities whose name holds the query text or is held in it, or whose pinyin starts with it, in
 * table order; the answer (code 1000) arrives on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.belmetec.android.db.City;
import com.belmetec.android.db.CityDao;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {

	/** 城市代码 | 市中心纬度 | 经度 */
	private static final String[] CENTRES = {
			"BJS|39.9042|116.4074", "SHA|31.2304|121.4737", "CAN|23.1291|113.2644", "SZX|22.5431|114.0579",
			"HGH|30.2741|120.1551", "NKG|32.0603|118.7969", "CTU|30.5728|104.0668", "WUH|30.5928|114.3055",
			"XIY|34.3416|108.9398", "CKG|29.5630|106.5516", "TSN|39.3434|117.3616", "CSX|28.2282|112.9388",
			"XMN|24.4798|118.0894", "TAO|36.0671|120.3826", "DLC|38.9140|121.6147", "SHE|41.8057|123.4315",
			"HRB|45.8038|126.5349", "KMG|24.8801|102.8329", "SYX|18.2528|109.5119", "HAK|20.0440|110.1999",
			"CGO|34.7466|113.6254", "TNA|36.6512|117.1201", "FOC|26.0745|119.2965", "NNG|22.8170|108.3665",
			"KWE|26.6470|106.6302", "LHW|36.0611|103.8343", "URC|43.8256|87.6168", "HET|40.8424|111.7490",
			"SJW|38.0428|114.5149", "TYN|37.8706|112.5489", "KHN|28.6820|115.8579", "HFE|31.8206|117.2272",
			"SZV|31.2989|120.5853", "NGB|29.8683|121.5440", "LJG|26.8721|100.2299"};

	public static class Query {

		private final String query;

		/** category：POI 类型，本替身不分类 */
		public Query(String query, String category) {
			this.query = query;
		}

		public String getQueryString() {
			return query;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int code);

		void onPoiItemSearched(PoiItem item, int code);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	private Query query;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> found = search(query.getQueryString());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(found), 1000);
				}
			}
		});
	}

	private ArrayList<PoiItem> search(String text) {
		ArrayList<PoiItem> found = new ArrayList<>();
		String key = text.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return found;
		}
		for (City city : CityDao.getSessionDao(context).listAll()) {
			String name = city.getCity();
			String pinyin = city.getState().toLowerCase(Locale.ROOT);
			if (name.contains(key) || key.contains(name) || pinyin.startsWith(key)) {
				String[] centre = centre(city.getCityCode());
				LatLonPoint point = new LatLonPoint(Double.parseDouble(centre[1]), Double.parseDouble(centre[2]));
				PoiItem item = new PoiItem(pinyin, point, name + "市", name + "市中心");
				item.setCityName(name + "市");
				found.add(item);
			}
		}
		return found;
	}

	/** {代码, 纬度, 经度} */
	private static String[] centre(String code) {
		for (String row : CENTRES) {
			if (row.startsWith(code + "|")) {
				return row.split("\\|");
			}
		}
		return null;
	}
}
