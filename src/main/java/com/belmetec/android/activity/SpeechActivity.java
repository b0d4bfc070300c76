/*
 * Listens for a spoken travel request, pulls the origin, destination and date out of the
 * recognizer's XML result, and returns them to the caller. Speech goes to an iFlytek
 * SpeechUnderstander. When a result lacks a location block or an origin, the text is rephrased
 * once and sent to a TextUnderstander, whose result comes back through the same onResult. Two
 * flags allow each kind of retry once per attempt. stop() runs on failure, pause and destroy; it
 * resets the flags, stops the ripple and cancels any understanding in progress.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.RippleBackground;

/**
 * 语音识别
 */
public class SpeechActivity extends BaseHomeActivity implements View.OnClickListener, SpeechUnderstanderListener, TextUnderstanderListener, InitListener {

    private RippleBackground mRippleBackground;

    private SpeechUnderstander mSpeechUnderstander;

    private TextUnderstander mTextUnderstander;

    private User mUser;

    /**
     * Allows one text-understanding retry when a result has no start location; reset by stop().
     */
    private boolean isTextUnderStander = true;

    /**
     * Allows one retry that fills a missing origin with the user's city; reset by stop().
     */
    private boolean isTextNofrom = true;

    /**
     * Answer text taken from the first result without a location. Message 2 shows it instead of
     * the generic prompt, then clears it.
     */
    private String content;

    private ImageView mSpeechImage;

    /**
     * Message 1 means an engine failed to initialize and closes the screen; message 2 means the
     * attempt failed and stops listening. Every message first dismisses any progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            switch (msg.what) {
                case 0:
                    ToastUtil.show(SpeechActivity.this, "初始化成功！");
                    break;
                case 1:
                    ToastUtil.show(SpeechActivity.this, "初始化失败！");
                    finish();
                    break;
                case 2:
                    // stop() resets both retry flags, so the next tap starts a fresh attempt.
                    stop();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(SpeechActivity.this, "我好像没听明白,您再说一次吧");
                    } else {
                        Toast.makeText(SpeechActivity.this, content, Toast.LENGTH_LONG).show();
                        content = null;
                    }
                    break;
            }
        }
    };

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mRippleBackground = (RippleBackground) findViewByIds(R.id.content);
        mSpeechImage = (ImageView) findViewByIds(R.id.centerImage);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mUser = getUser_2();
        mSpeechImage.setOnClickListener(this);
        // Both engines use this as their init listener; onInit reports a non-zero code through
        // message 1.
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(this, this);
        mTextUnderstander = TextUnderstander.createTextUnderstander(this, this);
        ToastUtil.show(this, "请按顺序说出您的出发地、目的地");
        // Starts listening half a second after setup by simulating a tap on the microphone image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpeechImage.performClick();
            }
        }, 500);
        hideActionBar();
    }

    @Override
    public void onClick(View v) {
        // A tap starts listening only when neither understander is busy and no ripple is running,
        // so taps during an attempt are ignored.
        if (isSetGrammar() && !mSpeechUnderstander.isUnderstanding() && !mTextUnderstander
                .isUnderstanding() && !mRippleBackground.isRippleAnimationRunning()) {
            // A non-zero return means listening did not start. The ripple starts only on success,
            // and its running state guards the next tap.
            int ret = mSpeechUnderstander.startUnderstanding(this);
            if (ret != 0) {
                ToastUtil.show(this, "打开语音失败...");
            } else {
                mRippleBackground.startRippleAnimation();
            }
        }
    }

    /**
     * Sets recognizer and text-understander parameters before each attempt; it always returns
     * true, so it never blocks onClick.
     */
    private boolean isSetGrammar() {
        //设置语言 (中文普通话)
        mSpeechUnderstander.setParameter("language", "zh_cn");
        //设置方言
        mSpeechUnderstander.setParameter("accent", "mandarin");
        //设置开始音标识。要求第一个声音开始的时间
        mSpeechUnderstander.setParameter("vad_bos", "5000");
        //设置末端静音标识。允许的第一次停顿的时间
        mSpeechUnderstander.setParameter("vad_eos", "1000");
        mSpeechUnderstander.setParameter("asr_ptt", "0");
        // XML results are what onBackCity cuts apart by tag.
        mSpeechUnderstander.setParameter("result_type", "xml");

        mTextUnderstander.setParameter("result_type", "xml");
        return true;
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onResult(UnderstanderResult understanderResult) {
        // Cancels whichever understander is still running before the result is parsed.
        if (mSpeechUnderstander.isUnderstanding()) {
            // 取消理解
            mSpeechUnderstander.cancel();
        }
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        }
        if (understanderResult != null) {
            // Speech results and text retries both arrive here, so onBackCity handles first passes
            // and retries alike.
            onBackCity(understanderResult.getResultString());
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void onBackCity(String result) {
        // -1 means the result has no startLoc block.
        int start = result.indexOf("<startLoc>");
        String textContent = com.belmetec.android.util.TextUtils.getcut(result, "</text>", "<text>", 1);
        if (start == -1) {
            // On the first pass without a location, the answer text is kept for the failure toast,
            // and the recognized text is retried.
            if (isTextUnderStander) {
                isTextUnderStander = false;
                if (android.text.TextUtils.isEmpty(textContent)) {
                    handler.sendEmptyMessage(2);
                } else {
                    content = com.belmetec.android.util.TextUtils.getcut(result, "<answer>", "</answer>", 0);
                    content = com.belmetec.android.util.TextUtils.getcut(content, "<text>", "</text>", 0);

                    // The recognized text with "的票" appended goes to the text understander. Its
                    // result returns to onResult with isTextUnderStander already false.
                    textContent += "的票";
                    mTextUnderstander.understandText(textContent, this);
                }
            } else {
                // A second result without a location ends the attempt.
                handler.sendEmptyMessage(2);
            }
        } else {
            // The origin comes from cityAddr inside startLoc, falling back to areaAddr and then
            // poi.
            String mStart = com.belmetec.android.util.TextUtils.getcut(result, "<startLoc>", "</startLoc>", 0);
            String from = com.belmetec.android.util.TextUtils.getcut(mStart, "<cityAddr>", "</cityAddr>", 0);
            if (android.text.TextUtils.isEmpty(from)) {
                from = com.belmetec.android.util.TextUtils.getcut(mStart, "<areaAddr>", "</areaAddr>", 0);
            }
            if (android.text.TextUtils.isEmpty(from)) {
                from = com.belmetec.android.util.TextUtils.getcut(mStart, "<poi>", "</poi>", 0);
                // A poi of CURRENT_POI counts as no origin, which leads to the user's-city retry
                // below.
                if ("CURRENT_POI".equals(from)) {
                    from = null;
                }
            }

            // The destination uses the same cityAddr, areaAddr, poi order inside endLoc, without
            // the CURRENT_POI check.
            mStart = com.belmetec.android.util.TextUtils.getcut(result, "<endLoc>", "</endLoc>", 0);
            String to = com.belmetec.android.util.TextUtils.getcut(mStart, "<cityAddr>", "</cityAddr>", 0);
            if (android.text.TextUtils.isEmpty(to)) {
                to = com.belmetec.android.util.TextUtils.getcut(mStart, "<areaAddr>", "</areaAddr>", 0);
            }
            if (android.text.TextUtils.isEmpty(to)) {
                to = com.belmetec.android.util.TextUtils.getcut(mStart, "<poi>", "</poi>", 0);
            }
            // No destination ends the attempt, whatever the origin.
            if (android.text.TextUtils.isEmpty(to)) {
                handler.sendEmptyMessage(2);
            } else {
                if (android.text.TextUtils.isEmpty(from)) {
                    if (isTextNofrom) {
                        isTextNofrom = false;
                        // A missing origin is filled once with the user's saved city and the
                        // request is rebuilt. For example, dateOrig D, city A and destination B
                        // give D + A + "到" + B + "的票".
                        from = mUser.getCity();
                        String dateOrig = com.belmetec.android.util.TextUtils.getcut(result, "<dateOrig>", "</dateOrig>", 0);
                        textContent = dateOrig + from + "到" + to + "的票";
                        mTextUnderstander.understandText(textContent, this);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // The returned date comes from the date tag, not from the dateOrig tag used in
                    // the retry text.
                    String date = com.belmetec.android.util.TextUtils.getcut(result, "<date>", "</date>", 0);
                    Intent intent = new Intent();
                    intent.putExtra("From", from);
                    intent.putExtra("To", to);
                    intent.putExtra("Date", date);
                    // From, To and Date go back to the caller under Event.SubmitCode.
                    setResult(Event.SubmitCode, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // A recognizer error ends the attempt the same way as an empty result.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onInit(int code) {
        // Only non-zero init codes are reported; success sends nothing.
        if (code != 0) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running understanding before both engines are destroyed.
        stop();
        mSpeechUnderstander.destroy();
        mTextUnderstander.destroy();
    }

    private void stop() {
        mRippleBackground.stopRippleAnimation();
        isTextUnderStander = true;
        isTextNofrom = true;
        if (mSpeechUnderstander.isUnderstanding()) {
            // 取消理解
            mSpeechUnderstander.cancel();
        }
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels listening and resets the retry flags, so coming back needs a
        // new tap to listen.
        stop();
    }
}
