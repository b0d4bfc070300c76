/*
 * Shows an image captcha and checks the typed answer by requesting a verification code for the
 * mobile number passed in. initData loads the image, and its bitmap and uuid arrive in
 * handleResponse. The uuid is kept as the image view's tag and sent back with the typed code. A
 * successful check ends the screen with RESULT_DONE. A failed check shows the message, fetches a
 * new image and clears the input. Tapping the image reloads it, and cancel closes without a
 * result.
 */
package com.belmetec.android.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.api.PassengerApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetVerificationCodeReq;
import com.belmetec.multway.model.GetVerificationCodeResp;
import com.belmetec.multway.model.GetVerificationImgReq;
import com.belmetec.multway.model.GetVerificationImgResp;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 图形验证码
 */
public class ImageValidateActivity extends LoginTipsActivity implements
		View.OnClickListener {
	
	private EditText codeInput;
	private ImageView codeImage;
	private TextView cancelButton;
	private TextView okButton;
	
	private String mobile;
	/**
	 * Overwritten in initData from the "type" extra, which also defaults to 1.
	 */
	private int type = 1; // 校验码类型
		
	private void verifyImageCode(String imgCode) {
		GetVerificationCodeReq req = new GetVerificationCodeReq();
		req.setAccount(getUser_2().getUsername());
		req.setMobile(mobile);
		req.setType(type);
		// The uuid ties the answer to the image shown. It is the tag set in handleResponse, or
		// null if no image has loaded yet.
		req.setUuid((String) codeImage.getTag());
		req.setImgCode(imgCode);
		PassengerApi.getInstance().getVerificationCode(req, this);
	}
	
	private void loadImageCode() {
		GetVerificationImgReq req = new GetVerificationImgReq();
		ActiveCenterApi.getInstance().getVerificationImg(req, this);
	}
	
	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		// Both requests report to this one handler, so the response type picks the branch.
		if (response instanceof GetVerificationImgResp) {
			GetVerificationImgResp res = (GetVerificationImgResp) response;
			Bitmap bitmap = res.getBitmap();
			// A response without a bitmap leaves the previous image and its uuid in place.
			if (bitmap != null) {
				codeImage.setTag(res.getUuid());
				codeImage.setImageBitmap(bitmap);
			}
		} else if (response instanceof GetVerificationCodeResp) { // 验证图形验证码
			if (response.isSuccess()) {
				setResult(RequestCodes.RESULT_DONE);
				finish();
			} else {
				ToastUtil.show(this, response.getMsg());
				// A wrong answer fetches a fresh image and clears the input, so the user retries
				// on the new image.
				loadImageCode();
				codeInput.setText(null);
			}
		}
	}
	
	@Override
	public boolean isLoginRequired() {
		return false;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		codeInput = (EditText)findView(R.id.validate_img);
		codeImage = (ImageView)findView(R.id.validate_img_code);
		cancelButton = (TextView)findView(R.id.cancel);
		okButton = (TextView)findView(R.id.ok);
	}

	@Override
	public void initData() {
		super.initData();
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		codeImage.setOnClickListener(this);
		type = getIntent().getIntExtra("type", 1);
		mobile = getIntent().getStringExtra("mobile");
		loadImageCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate_img_code:
			loadImageCode();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			String validate = codeInput.getText().toString().trim();
			// The input is trimmed first, so whitespace alone counts as empty and only brings up
			// the prompt.
			if (!TextUtils.isEmpty(validate)) {
				showProgressDialog();
				verifyImageCode(validate);
			}else{
				ToastUtil.show(this, R.string.login_validate_img_code);
				codeInput.requestFocus();
			}
			break;
		default:
			break;
		}
	}
	
}
