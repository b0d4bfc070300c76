/*
 * Runs the 12306 sign-in as a chain of requests, each started from the previous reply in
 * handleResponse. The chain gets a session cookie, loads the captcha image, checks the user's
 * clicks, logs in, then fetches the account's passengers and syncs them. The cookie lives in
 * Logger storage under "cookie". The value found on entry is saved and put back in finish unless
 * login succeeded. After syncing, the page returns a result code chosen from the calling
 * activity's class name.
 */
package com.belmetec.android.activity;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.db.User;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.ImageValidate;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.train.BaseResp12306;
import com.belmetec.multway.model.train.GetCookieResp;
import com.belmetec.multway.model.train.GetPassenger12306Resp;
import com.belmetec.multway.model.train.GetValidateImgResp;
import com.belmetec.multway.model.train.Login12306Resp;
import com.belmetec.multway.model.train.NormalPassenger;
import com.belmetec.multway.model.train.ValidateImgCodeResp;
import com.work.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 登录12306：取会话 cookie，显示图片验证码（点选），校验后登录，再取 12306 常用联系人同步到账户。
 * 登录成功后 cookie 存在 "cookie"（Logger 与 PreferenceStore 同一存储），用户名存在 "username"、
 * 当前用户的 12306 账号和一条 12306 账号记录（SearchHistory）里。
 * <p>
 * 各调用页认的结果码不同：CanvasActivity 认 Event.GetCode，Passenger12306Activity 认 REQUEST_CODE_DETAIL，
 * QueryMessageActivity 认 REQUEST_DEFAULT；其余调用页只看自己的请求码。
 */
public class Login12306Activity extends UpdateUser12306Activity implements View.OnClickListener {

	/** 登录验证码的类型 */
	private static final int LOGIN_IMAGE = 1;

	private EditText usernameView;
	private EditText passwordView;
	private ImageValidate validateView;
	private TextView reloadView;
	private Button loginButton;

	/** 打开本页前的 cookie：没有登录成功就离开时放回去 */
	private String savedCookie;
	/**
	 * Set only in onLoggedIn. finish reads it to decide whether to restore savedCookie.
	 */
	private boolean loggedIn;

	@Override
	public boolean isLoginRequired() {
		// 12306 的登录不要求先登录本应用
		return false;
	}

	@Override
	public void initViews() {
		super.initViews();
		usernameView = findView(R.id.username);
		passwordView = findView(R.id.password);
		validateView = findView(R.id.validate);
		reloadView = findView(R.id.reload);
		loginButton = findView(R.id.login);
	}

	@Override
	public void initData() {
		super.initData();
		User user = getUser_2();
		// The last 12306 account stored on the app user, if any, pre-fills the username.
		if (user != null && !TextUtils.isEmpty(user.getTrainUser())) {
			usernameView.setText(user.getTrainUser());
		}
		reloadView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// The captcha view stays disabled until an image arrives, and loadValidateImage disables
		// it again on each reload.
		validateView.setEnabled(false);

		// 新的会话：登录前的 cookie 先收起
		savedCookie = Logger.getString("cookie");
		Logger.d("cookie");
		requestCookie();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload:
			// With no stored cookie the chain restarts at the cookie step. Otherwise only a new
			// captcha image is fetched.
			if (TextUtils.isEmpty(Logger.getString("cookie"))) {
				requestCookie();
			} else {
				loadValidateImage(LOGIN_IMAGE);
			}
			break;
		case R.id.login:
			String username = usernameView.getText().toString().trim();
			String password = passwordView.getText().toString();
			String validate = validateView.getValidate();
			if (TextUtils.isEmpty(username)) {
				toast.show(R.string.tips_login12306_username);
				usernameView.requestFocus();
			} else if (TextUtils.isEmpty(password)) {
				toast.show(R.string.tips_login12306_password);
				passwordView.requestFocus();
			} else if (TextUtils.isEmpty(validate)) {
				toast.show(R.string.login_validate_select);
			} else {
				// The chosen answer is kept on the view's tag because login12306 runs later, in
				// the ValidateImgCodeResp branch, and reads it from there.
				validateView.setTag(validate);
				showProgress(R.string.tips_order_validate_ing);
				validateCode(validate);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadValidateImage(int imgType) {
		validateView.setImageBitmap(null);
		validateView.setEnabled(false);
		super.loadValidateImage(imgType);
	}

	@Override
	public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
		super.handleResponse(resp);
		// Branch order matters. A failed reply stops here. Any BaseResp12306 with an empty cookie
		// then restarts the session before its own branch is reached. So the type branches below
		// only handle successful replies.
		if (!resp.isSuccess()) {
			hideProgress();
			toast.show(resp.getMsg());
		} else if (resp instanceof BaseResp12306 && TextUtils.isEmpty(((BaseResp12306) resp).getCookie())) {
			// 会话已失效：重新取 cookie 和验证码
			hideProgress();
			Logger.d("cookie");
			toast.show(resp.getMsg());
			requestCookie();
		} else if (resp instanceof GetCookieResp) {
			// The cookie is stored before the image request. The reload button checks this key to
			// choose between a new cookie and a new image.
			Logger.put("cookie", ((GetCookieResp) resp).getCookie());
			loadValidateImage(LOGIN_IMAGE);
		} else if (resp instanceof GetValidateImgResp) {
			Bitmap bitmap = ((GetValidateImgResp) resp).getBitmap();
			if (bitmap != null) {
				validateView.setScaleType(ImageView.ScaleType.FIT_XY);
				validateView.setImageBitmap(bitmap);
				validateView.setEnabled(true);
			} else {
				// No bitmap: a placeholder is shown and the view stays disabled, so the user has
				// to press reload.
				validateView.setImageResource(R.drawable.empty_photo);
			}
		} else if (resp instanceof ValidateImgCodeResp) {
			if (((ValidateImgCodeResp) resp).isValidateSuccess()) {
				showProgress(R.string.tips_login12306_ing);
				login12306(usernameView.getText().toString().trim(), passwordView.getText().toString(),
						(String) validateView.getTag());
			} else {
				hideProgress();
				toast.show(R.string.tips_validate_12306_fail);
				// A wrong captcha answer always costs the image, and the user must click again on
				// a fresh one.
				loadValidateImage(LOGIN_IMAGE);
			}
		} else if (resp instanceof Login12306Resp) {
			String loginState = ((Login12306Resp) resp).getLoginState();
			if (loginState != null) {
				// 用户名或密码不对：验证码已用过，换一张
				hideProgress();
				toast.show(loginState);
				loadValidateImage(LOGIN_IMAGE);
			} else {
				// The credentials are read again from the fields, which hold what was sent.
				// Progress stays up until onSyncFinished.
				onLoggedIn(usernameView.getText().toString().trim(), passwordView.getText().toString());
				loadPassengers12306();
			}
		} else if (resp instanceof GetPassenger12306Resp) {
			// A missing data object or passenger list yields an empty list, so syncPassengers
			// still runs with zero passengers.
			List<NormalPassenger> normalPassengers = ((BaseResp12306) resp).getData() == null ? null
					: ((BaseResp12306) resp).getData().getNormalPassengers();
			List<Passenger> passengers = new ArrayList<Passenger>();
			if (normalPassengers != null) {
				for (NormalPassenger p : normalPassengers) {
					passengers.add(toPassenger(p));
				}
			}
			syncPassengers(passengers);
		}
	}

	/**
	 * 记下登录：cookie 已在 "cookie"，再记用户名、当前用户的 12306 账号、12306 账号记录。
	 */
	private void onLoggedIn(String username, String password) {
		loggedIn = true;
		Logger.put("username", username);
		User user = getUser_2();
		if (user != null) {
			user.setTrainUser(username);
			user.setTrainPassword(password);
			getUserDao().update(user);
		}
		SearchHistoryDao historyDao = SearchHistoryDao.getSessionDao(this);
		boolean known = false;
		for (SearchHistory history : historyDao.listUser12306()) {
			// Every history entry is checked. With entries "a" and "b", logging in as "b" adds
			// nothing, while "c" adds a third entry.
			known |= username.equals(history.getSearch());
		}
		if (!known) {
			historyDao.insert(new SearchHistory(username, "", SearchHistoryDao.FLAG_USER12306));
		}
	}

	/** 12306 常用联系人 → 乘客（旅客类型 2 为儿童，其余按成人） */
	private Passenger toPassenger(NormalPassenger p) {
		// Passenger type "2" stays "2"; "1", "3" or null become "1". A non-numeric code makes
		// Long.parseLong throw. An empty country code becomes "CN".
		String ptype = "2".equals(p.getPassengerType()) ? "2" : "1";
		Passenger passenger = new Passenger(Long.parseLong(p.getCode()), p.getPassengerName(), ptype,
				p.getBornDate(), 170, TextUtils.isEmpty(p.getCountryCode()) ? "CN" : p.getCountryCode(),
				p.getSexName(), p.getPassengerIdTypeCode(), "", "", p.getPassengerIdNo(), "");
		passenger.setSource(12306);
		passenger.setValidate(p.getTotalTimes());
		return passenger;
	}

	@Override
	public void onSyncFinished() {
		super.onSyncFinished();
		hideProgress();
		// If the page was not started for a result, getCallingActivity is null and the code falls
		// to RESULT_OK.
		setResult(resultCodeFor(getCallingActivity()));
		finish();
	}

	/** 调用页（按类名）认的结果码 */
	private int resultCodeFor(ComponentName caller) {
		// Only the simple class name is compared. "x.y.CanvasActivity" becomes "CanvasActivity"
		// and maps to Event.GetCode. No caller gives "" and maps to RESULT_OK.
		String name = caller == null ? "" : caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
		if ("CanvasActivity".equals(name)) {
			return Event.GetCode;
		} else if ("Passenger12306Activity".equals(name)) {
			return RequestCodes.REQUEST_CODE_DETAIL;
		} else if ("QueryMessageActivity".equals(name)) {
			return RequestCodes.REQUEST_DEFAULT;
		}
		return RESULT_OK;
	}

	@Override
	public void finish() {
		// Every exit through finish() passes here. An empty saved value clears the key instead of
		// storing "".
		if (!loggedIn) {
			// 没有登录成功：放回原来的 cookie
			if (TextUtils.isEmpty(savedCookie)) {
				Logger.d("cookie");
			} else {
				Logger.put("cookie", savedCookie);
			}
		}
		super.finish();
	}
}
