/*
 * Turns request models into JSON POSTs and replies into response models. post derives both the URL
 * tail and the response class from the request's class name, writes the body with REQUEST and
 * hands it to HcNetWorkTask. The result listener then calls answer, which parses with ANSWER or,
 * on bad or missing text, calls failure to build the same class with a negative code. The extras
 * given to post are attached to every response, whether it parsed or failed. Subclasses only fix
 * the prefix.
 */
package com.belmetec.multway.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmetec.android.util.Event;
import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.train.BaseResp12306;
import com.belmetec.multway.network.ApiCallback;
import com.belmetec.multway.network.HcNetWorkTask;
import com.belmetec.multway.network.RequestParams;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.json.JSONException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 新版接口的发送，各个 Api 共用。
 * A request XxxReq is POSTed as JSON (its fields) to server_url + prefix + "Xxx"; the JSON answer
 * becomes an XxxResp (a BaseResp, or a BaseResp12306 for the train requests, when there is no such
 * class) and reaches the callback on the main thread. A failed request arrives as the same Resp class
 * with code NETWORK_ERROR, TIMEOUT or BAD_ANSWER and a message. Images travel as base64 text.
 */
abstract class ApiSender {

	/** 网络不通或服务器出错 */
	static final int NETWORK_ERROR = -10000;
	/** 请求超时 */
	static final int TIMEOUT = -20000;
	/** 回答无法解析 */
	static final int BAD_ANSWER = -30000;

	/** 请求按字段写出（有的请求模型只有 setter） */
	private static final ObjectMapper REQUEST = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

	/** 回答按 setter 读入；只有 getter 的列表不当作 setter 用 */
	private static final ObjectMapper ANSWER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(MapperFeature.USE_GETTERS_AS_SETTERS, false)
			.registerModule(new SimpleModule().addDeserializer(Bitmap.class, new JsonDeserializer<Bitmap>() {
				// getBinaryValue decodes the base64 text of the JSON string to bytes, so a Bitmap
				// property such as GetValidateImgResp.bitmap is filled in one step.
				@Override
				public Bitmap deserialize(JsonParser p, DeserializationContext context) throws IOException {
					byte[] png = p.getBinaryValue();
					// decodeByteArray returns null for bytes that are not an image, which leaves
					// the property null.
					return BitmapFactory.decodeByteArray(png, 0, png.length);
				}
			}));

	/** "v2/" 或 "12306/" */
	private final String prefix;

	ApiSender(String prefix) {
		this.prefix = prefix;
	}

	void post(BaseReq req, final ApiCallback callback, Object... extras) {
		// For example, CancelOrderReq gives "CancelOrder", so with prefix "v2/" the URL ends in
		// "v2/CancelOrder".
		String name = req.getClass().getSimpleName().replaceAll("Req$", "");
		// Resolved before sending, so a failure response can still be built when no reply arrives.
		final Class<? extends BaseResp> respClass = respClass(req);
		final ArrayList<Object> positionParams = new ArrayList<>(Arrays.asList(extras));
		byte[] body;
		try {
			// Writes every field, private and inherited, with nulls included, whatever accessors
			// the class has.
			body = REQUEST.writeValueAsBytes(req);
		} catch (JsonProcessingException e) {
			// Thrown synchronously, so no request is made and the callback is never called.
			throw new IllegalArgumentException(e);
		}
		Map<String, String> head = new HashMap<>();
		head.put("Content-Type", "application/json; charset=UTF-8");
		RequestParams params = new RequestParams(Event.getServerUrl() + prefix + name, head, body);
		params.setOnResultListener(new RequestParams.OnResultListener() {
			@Override
			public void onResult(Object result, int status) {
				// A null result means there is no reply text, and status then decides which
				// failure code is used.
				BaseResp resp = answer(respClass, (String) result, status);
				resp.setPositionParams(positionParams);
				if (callback != null) {
					try {
						callback.handleResponse(resp);
					} catch (UnsupportedEncodingException | JSONException e) {
						// Only these checked exceptions are swallowed; an unchecked one thrown by
						// the callback still propagates.
						e.printStackTrace();
					}
				}
			}
		});
		new HcNetWorkTask(params).doPost();
	}

	private static BaseResp answer(Class<? extends BaseResp> respClass, String text, int status) {
		// Text is parsed whatever the status, so the error codes below occur only when text is
		// null; text that fails to parse gives BAD_ANSWER (-30000).
		if (text != null) {
			try {
				return ANSWER.readValue(text, respClass);
			} catch (IOException e) {
				e.printStackTrace();
				return failure(respClass, BAD_ANSWER, "数据解析失败，请稍后重试");
			}
		}
		// With no text, status Event.SocketTimeCode gives TIMEOUT (-20000), and any other status
		// gives NETWORK_ERROR (-10000).
		if (status == Event.SocketTimeCode) {
			return failure(respClass, TIMEOUT, "请求超时，请稍后重试");
		}
		return failure(respClass, NETWORK_ERROR, "网络不给力，请稍后重试");
	}

	private static BaseResp failure(Class<? extends BaseResp> respClass, int code, String msg) {
		BaseResp resp;
		try {
			// The response class needs a public no-argument constructor; otherwise the listener
			// throws IllegalStateException.
			resp = respClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		resp.setCode(code);
		resp.setMsg(msg);
		return resp;
	}

	/** XxxReq -> XxxResp of the same package */
	@SuppressWarnings("unchecked")
	private static Class<? extends BaseResp> respClass(BaseReq req) {
		// For example, com.belmetec.multway.model.GetMoneyReq becomes
		// com.belmetec.multway.model.GetMoneyResp.
		String name = req.getClass().getName().replaceAll("Req$", "Resp");
		try {
			return (Class<? extends BaseResp>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			// When that class does not load, a request from a package ending in ".train" gets
			// BaseResp12306, and any other request gets BaseResp.
			return req.getClass().getPackage().getName().endsWith(".train") ? BaseResp12306.class : BaseResp.class;
		}
	}
}
