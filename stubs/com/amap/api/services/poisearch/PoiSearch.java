/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch). The places it
 * knows are the centres of the cities of the app's city table (a point chosen for each). A search
 * finds the cities whose name holds the query text or is held in it, or whose pinyin starts with
 * it, in table order; the answer (code 1000) arrives on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {

	/** 名称 | 拼音 | 市中心纬度 | 经度 */
	private static final String[] CITIES = {
			"北京|beijing|39.9042|116.4074", "上海|shanghai|31.2304|121.4737", "广州|guangzhou|23.1291|113.2644",
			"深圳|shenzhen|22.5431|114.0579", "杭州|hangzhou|30.2741|120.1551", "南京|nanjing|32.0603|118.7969",
			"成都|chengdu|30.5728|104.0668", "武汉|wuhan|30.5928|114.3055", "西安|xian|34.3416|108.9398",
			"重庆|chongqing|29.5630|106.5516", "天津|tianjin|39.3434|117.3616", "长沙|changsha|28.2282|112.9388",
			"厦门|xiamen|24.4798|118.0894", "青岛|qingdao|36.0671|120.3826", "大连|dalian|38.9140|121.6147",
			"沈阳|shenyang|41.8057|123.4315", "哈尔滨|haerbin|45.8038|126.5349", "昆明|kunming|24.8801|102.8329",
			"三亚|sanya|18.2528|109.5119", "海口|haikou|20.0440|110.1999", "郑州|zhengzhou|34.7466|113.6254",
			"济南|jinan|36.6512|117.1201", "福州|fuzhou|26.0745|119.2965", "南宁|nanning|22.8170|108.3665",
			"贵阳|guiyang|26.6470|106.6302", "兰州|lanzhou|36.0611|103.8343", "乌鲁木齐|wulumuqi|43.8256|87.6168",
			"呼和浩特|huhehaote|40.8424|111.7490", "石家庄|shijiazhuang|38.0428|114.5149",
			"太原|taiyuan|37.8706|112.5489", "南昌|nanchang|28.6820|115.8579", "合肥|hefei|31.8206|117.2272",
			"苏州|suzhou|31.2989|120.5853", "宁波|ningbo|29.8683|121.5440", "丽江|lijiang|26.8721|100.2299"};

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

	private Query query;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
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

	private static ArrayList<PoiItem> search(String text) {
		ArrayList<PoiItem> found = new ArrayList<>();
		String key = text.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return found;
		}
		for (String row : CITIES) {
			String[] city = row.split("\\|");
			if (city[0].contains(key) || key.contains(city[0]) || city[1].startsWith(key)) {
				LatLonPoint point = new LatLonPoint(Double.parseDouble(city[2]), Double.parseDouble(city[3]));
				PoiItem item = new PoiItem(city[1], point, city[0] + "市", city[0] + "市中心");
				item.setCityName(city[0] + "市");
				found.add(item);
			}
		}
		return found;
	}
}
