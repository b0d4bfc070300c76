package com.belmetec.multway.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.belmetec.android.network.HcConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 新版请求用的 hc：旧版的 HcConnection 加上 HcNetWorkTask 调用的名字。
 */
public class HcClient extends HcConnection {

	public Object get(String url, Map<String, String> headMap) {
		return getRequestManager(url, headMap);
	}

	public Object post(String url, Map<String, String> headMap, byte[] postData) {
		return postRequestManager(url, headMap, postData);
	}

	/**
	 * 图片：服务器的图片回答是 JSON，图片以 base64 放在 "bitmap" 里。Returns the decoded Bitmap, or
	 * null when there is no answer or no image in it.
	 */
	public Object download(String url, Map<String, String> headMap) {
		String text = getRequestManager(url, headMap);
		if (text == null) {
			return null;
		}
		try {
			byte[] png = Base64.decode(new JSONObject(text).optString("bitmap"), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			return bitmap;
		} catch (JSONException | IllegalArgumentException e) {
			return null;
		}
	}

	public Object upload(String url, Map<String, File> fileParams, Map<String, String> textParams,
			Map<String, String> headMap) {
		return uploadFileManager(url, fileParams, textParams, headMap);
	}
}
