/*
 * Shows one travel order's route, price and status, and offers the actions allowed in that status.
 * The order comes as a JSON string in the "detail" intent extra; onInitValue parses it and reads
 * the status. On the first window focus, drawMessage fills in the route text, the drawn line and
 * the animation, and the status string then picks the labels, colours, countdown and enabled
 * buttons. The two buttons either confirm and send a cancel or delete request, or open refund,
 * change or payment screens for a result. A successful request, or a child screen returning
 * Event.CheckCode, passes Event.CheckCode back and closes this screen.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.belmetec.android.R;
import com.belmetec.android.adapter.QueryPassengerAdapter;
import com.belmetec.android.dialog.DetailWithdrawalDialog;
import com.belmetec.android.factory.FloatPopupWindow;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.CountdownView;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.android.view.line.DrawStroke;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for all of its clickable views itself, and receives the countdown end callback
 * used for the unpaid order's payment window.
 */
public class OrderStateActivity extends DrawActivity implements View.OnClickListener ,CountdownView.OnCountdownEndListener {
	private TextView mTime,mFrom,mTo,mDetail;
	private ImageView mShare,mPassengerNumber,mMessage;
	/**
	 * Compared with equals against the order_state_* string resources in every branch, so those
	 * resources must match the status values in the order JSON exactly.
	 */
	private String orderState;
	private JSONObject mItemJson;
	private TextView mState,mPrice;
	private Button mSubmit1,mSubmit2;
	private LinearLayout mStateLayout;
	/**
	 * Both are set only in drawMessage, from the first trip's first plan; mPassengerArray holds
	 * the first leg's passengers, and onClickButton reads mLegArray, so both stay null until
	 * drawMessage succeeds.
	 */
	private JSONArray mLegArray,mPassengerArray;
	private FloatPopupWindow mPassengerPopup,mMessagePopup;
	
	private DetailWithdrawalDialog mDetailWithdrawalDialog;
	
	/**是否执行画线任务*/
	private boolean isAutoDraw = true;
	
	
	private CountdownView mDownTime;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mDrawLine = (DrawStroke) findViewByIds(R.id.draw_line);
		mDownTime = (CountdownView) findViewByIds(R.id.down_time);
		mPrice = (TextView) findViewByIds(R.id.price);
		mState = (TextView) findViewByIds(R.id.state);
		mPassengerNumber = (ImageView) findViewByIds(R.id.passenger_number);
		mMessage = (ImageView) findViewByIds(R.id.message);
		mStateLayout = (LinearLayout) findViewByIds(R.id.state_layout);
		mSubmit1 = (Button) findViewByIds(R.id.submit1);
		mSubmit2 = (Button) findViewByIds(R.id.submit2);
		mDetail = (TextView) findViewByIds(R.id.detail);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		ShareSDK.initSDK(this);
		
		// Kept for the whole screen and passed back out as a string to the child screens.
		mItemJson = new JSONObject(getIntent().getStringExtra("detail"));
		
		mPassengerNumber.setOnClickListener(this);
		mSubmit1.setOnClickListener(this);
		mSubmit2.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		// Kept hidden until drawMessage has built mDetailWithdrawalDialog, so the detail link
		// cannot be tapped while that dialog is still null.
		mDetail.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.stroke).setOnClickListener(this);
		
		mPassengerPopup = new FloatPopupWindow();
		mMessagePopup = new FloatPopupWindow();
		
		// Read only once; nothing on this screen updates it later.
		orderState = mItemJson.getString("Orderstauts");
		
		mDownTime.setVisibility(View.GONE);
	}
	
	@Override
	public View customTitleView(LayoutInflater inflater) {
		View titleView = inflater.inflate(R.layout.title_query_list, null);
		mTime = (TextView) titleView.findViewById(R.id.switch_time);
		mFrom = (TextView) titleView.findViewById(R.id.from);
		mTo = (TextView) titleView.findViewById(R.id.to);
		mShare = (ImageView) titleView.findViewById(R.id.share);
		// Shown only near the end of playAnimation.
		mShare.setVisibility(View.INVISIBLE);
		mShare.setOnClickListener(this);
		return titleView;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Waits for focus because layout is done by then; playAnimation reads mDrawLine's height,
		// which is only known after layout.
		if(hasFocus && isAutoDraw){
			isAutoDraw= false;
			 
			mDrawLine.drawTask();
			// drawMessage must run before the status branches, because onClickButton reads the
			// mLegArray that it sets.
			drawMessage();
			try {
				if(orderState.equals(getString(R.string.order_state_1))){
					
					String createTime = mItemJson.getString("CreateTime");
					long createLong = DateUtil.getLongTime(createTime);
					long currentLong = System.currentTimeMillis();
					long time = currentLong - createLong;
					// Unpaid orders get a 30-minute payment window. Example: created 12 minutes
					// ago gives time 720000 and a countdown of 1800000 - 720000 = 1080000 ms (18
					// minutes); at 35 minutes the pay button is disabled and the overdue tip
					// shows.
					long maxTime = 30*60*1000;
					if(time < maxTime){
						mDownTime.setVisibility(View.VISIBLE);
						mDownTime.start(maxTime-time);
						mDownTime.setOnCountdownEndListener(this);	
					}else{
						mSubmit2.setEnabled(false);//重复支付按钮
						Tips.showTips(R.string.tips_order_1_overdue);
					}
					
					mSubmit1.setEnabled(true);//取消订单
					// Repeats the window check, so the pay button ends up enabled only inside the
					// 30 minutes, whichever branch ran above.
					mSubmit2.setEnabled(time < maxTime);
				}else if(orderState.equals(getString(R.string.order_state_2))){
					hideSubmit();
					mState.setText(R.string.stroke_state_2);
					Tips.showTips(R.string.tips_wait_ticket);
				}else if(orderState.equals(getString(R.string.order_state_3))){
					mState.setText(R.string.stroke_state_0);//订单成功
					mStateLayout.setBackgroundResource(R.drawable.border_lefttop_leftbottom_green);
					
					mSubmit1.setText(R.string.bounce);
					mSubmit1.setBackgroundResource(R.drawable.planning_btn_red_selector);
					
					mSubmit2.setText(R.string.change);
					// Both buttons are enabled only if every leg still has a selectable passenger;
					// see onClickButton.
					onClickButton();
				}else if(orderState.equals(getString(R.string.order_state_6))){
					mState.setText(R.string.stroke_state_6);//订单已取消
					mStateLayout.setBackgroundResource(R.drawable.border_lefttop_leftbottom_999);
					// Cancelled, failed and system-cancelled orders keep only the left button, now
					// a delete button; the 20dp right margin, converted to pixels, sets it off
					// from the edge.
					findViewById(R.id.label2_layout).setVisibility(View.GONE);
					//显示删除按钮
					mSubmit1.setBackgroundResource(R.drawable.planning_btn_red_selector);
					mSubmit1.setText(R.string.delete);
					mSubmit1.setEnabled(true);
					int margin = SysUtil.dipToPixel(this,20);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.label1_layout).getLayoutParams();
					params.rightMargin = margin;
				}else if(orderState.equals(getString(R.string.order_state_4))){
					hideSubmit();
					mState.setText(R.string.stroke_state_4); //等待退票
					Tips.showTips(R.string.tips_wait_bounce);
				}else if(orderState.equals(getString(R.string.order_state_12))){
					hideSubmit();
					mState.setText(R.string.stroke_state_12);//退票中
					Tips.showTips(R.string.tips_wait_bounce_ing);
				}else if(orderState.equals(getString(R.string.order_state_13))){
					hideSubmit();
					mState.setText(R.string.stroke_state_13);  //等待改签
					Tips.showTips(R.string.tips_wait_change);
				}else if(orderState.equals(getString(R.string.order_state_14))){
					mState.setText(R.string.stroke_state_14); //已完成
					mStateLayout.setBackgroundResource(R.drawable.border_lefttop_leftbottom_green);
					
					mSubmit1.setText(R.string.bounce);
					mSubmit1.setBackgroundResource(R.drawable.planning_btn_red_selector);
					mSubmit2.setText(R.string.change);
					onClickButton();
				}else if(orderState.equals(getString(R.string.order_state_15))){
					mState.setText(R.string.stroke_state_15); //出票失败
					mStateLayout.setBackgroundResource(R.drawable.border_lefttop_leftbottom_red);
					findViewById(R.id.label2_layout).setVisibility(View.GONE);
					mSubmit1.setBackgroundResource(R.drawable.planning_btn_red_selector);
					mSubmit1.setText(R.string.delete);
					mSubmit1.setEnabled(true);
					
					int margin = SysUtil.dipToPixel(this,20);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.label1_layout).getLayoutParams();
					params.rightMargin = margin;
				
				}else if(orderState.equals(getString(R.string.order_state_18))){
					mState.setText(R.string.stroke_state_18); //系统取消
					mStateLayout.setBackgroundResource(R.drawable.border_lefttop_leftbottom_999);
					findViewById(R.id.label2_layout).setVisibility(View.GONE);
					mSubmit1.setBackgroundResource(R.drawable.planning_btn_red_selector);
					mSubmit1.setText(R.string.delete);
					mSubmit1.setEnabled(true);
					
					int margin = SysUtil.dipToPixel(this,20);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.label1_layout).getLayoutParams();
					params.rightMargin = margin;
					
				}else if(orderState.equals(getString(R.string.order_state_39))){
					mState.setText(R.string.stroke_state_39); //已改签:再次改签
					// Only the right button is left here; in this status onClick sends it to
					// PayActivity.
					findViewById(R.id.label1_layout).setVisibility(View.GONE);
					
					int margin = SysUtil.dipToPixel(this,20);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.label2_layout).getLayoutParams();
					params.leftMargin = margin;
					
					mSubmit2.setEnabled(true);
				}else if(orderState.equals(getString(R.string.order_state_40))){
					hideSubmit();
					mState.setText(R.string.stroke_state_40);//已退票
				}
				
				if(mItemJson.has("Allprice")){
					// The regex drops a trailing dot followed by zeros only: "1280.00" shows as
					// "1280", while "1280.50" stays unchanged.
					mPrice.setText("总额:"+mItemJson.getString("Allprice").replaceAll("\\.0+$", "") + "元");
				}else{
					// Without "Allprice" the whole status and price strip is hidden.
					mStateLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * For each leg, builds a QueryPassengerAdapter over that leg's first passenger group with
	 * selection on. If getNoSelect equals the adapter's count for any leg, both buttons are
	 * disabled and a tip shows. A leg whose JSON fails to parse is skipped, and an empty leg array
	 * leaves both buttons enabled.
	 */
	private void onClickButton() {
		boolean onClick = true;
		for (int k = 0; k < mLegArray.length(); k++) {
			try {
				JSONArray passengerArray = mLegArray.getJSONObject(k)
						.getJSONArray("Passagers")
						.getJSONObject(0).getJSONArray("Passager");
				
				QueryPassengerAdapter adapter = new QueryPassengerAdapter(this, passengerArray);
				adapter.setSelect(true);
				int nums = adapter.getNoSelect();
				if(nums == adapter.getCount()){
					onClick = false;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		mSubmit1.setEnabled(onClick);
		mSubmit2.setEnabled(onClick);
		
		if(!onClick){
			Tips.showTips(R.string.tips_no_click);
		}
	}

	private void hideSubmit(){
		// INVISIBLE rather than GONE, so the button area keeps its space in the layout.
		findViewById(R.id.label1_layout).setVisibility(View.INVISIBLE);
		findViewById(R.id.label2_layout).setVisibility(View.INVISIBLE);
	}
	
	//绘制图形
	private void drawMessage(){
		try {
			mDrawLine.setDraw(true);
			JSONObject resultJson = mItemJson.getJSONArray("Trips")
					.getJSONObject(0).getJSONArray("Trip")
					.getJSONObject(0);
			mFrom.setText(resultJson.getString("Fromcity"));
			mTo.setText(resultJson.getString("Tocity"));
			mLegArray = resultJson.getJSONArray("Plan").getJSONObject(0)
					.getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
			
			mDetailWithdrawalDialog = new DetailWithdrawalDialog(this,mLegArray);
			// Made visible only after the dialog exists.
			mDetail.setVisibility(View.VISIBLE);
			
			mDrawLine.addLegs(mLegArray);
			
			JSONObject legJson = mLegArray.getJSONObject(mLegArray.length()-1);
			
			String to = legJson.getString("To");
			String endTime = legJson.getString("Etime");
			
			//第一段行程
			legJson = mLegArray.getJSONObject(0);
			
			String from = legJson.getString("From");
			String startTime = legJson.getString("Stime");
			
			mPassengerArray = legJson.getJSONArray("Passagers")
					.getJSONObject(0).getJSONArray("Passager");
			
			// The title shows the first leg's departure time, and the canvas gets its time and
			// date below.
			mTime.setText(DateUtil.getSelectTime(startTime)); 
			
			mDrawLine.setStartTime(DateUtil.getHHmm(startTime)+getResources().getString(R.string.canvas_go));
			
			mDrawLine.setStartDate(DateUtil.getSelectMonthDaySS(startTime));
			
			mDrawLine.setEndTo("("+to+")");
			mDrawLine.setEndDate(getResources().getString(R.string.canvas_end)+DateUtil.getHHmm(endTime));
			mDrawLine.setFrom(mFrom.getText().toString());
			mDrawLine.setTo(mTo.getText().toString());
			
			// The vehicle label and icon come from the first leg only.
			Mode item = ItemJsonManager.getModel(this, legJson);
			String mode = item.getMode();
			int planIconId = item.getIcon();
			String no = item.getNo();
			
			//飞机需要特殊化处理
			if("1".equals(mode)){
				no = item.getAircomname()+no;
				planIconId = FileUtils.getResId(this, legJson.getString("Aircode"));
            }
			mDrawLine.setImageMap(planIconId);
			
			mDrawLine.setRemark(no+"("+from+")");
			// Started last, after every label and the icon have been handed to mDrawLine.
			playAnimation();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the username and "Orderid", serialized by XmlParamsUtil, as a GET to the "CancelOrder"
	 * endpoint; the reply arrives in onResult. If "Orderid" is missing, no request is sent and no
	 * progress indicator appears.
	 */
	private void requestCancel(){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Username", getUser_2().getUsername());
		try {
			paramsMap.put("Orderid", mItemJson.getString("Orderid"));
			showProgressLoading();
			String params = XmlParamsUtil.getXmlParams(paramsMap);
			
			requestGet(Event.getRootUrl("CancelOrder",params), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as requestCancel but against "CloseOrder", used to delete cancelled or failed
	 * orders.
	 */
	private void requestDelete(){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Username", getUser_2().getUsername());
		try {
			paramsMap.put("Orderid", mItemJson.getString("Orderid"));
			showProgressLoading();
			String params = XmlParamsUtil.getXmlParams(paramsMap);
			requestGet(Event.getRootUrl("CloseOrder",params) , null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Glider applies QuadEaseInOut over 3000 ms and reports each eased value to the listener. The
	 * listener's drawPoint call is what moves the marker along mDrawLine.
	 */
	private void playAnimation(){
		int duration = 3000;
		// Example: a height of 600, start height of 100 and radius of 10 give start = -(600 - 100
		// - 30) = -470, eased toward -50.
		float start = -(mDrawLine.getHeight()-mDrawLine.getStartHeight() - mDrawLine.getRadius()*3.0f);
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(Glider.glide(Skill.QuadEaseInOut,
						duration,
						ObjectAnimator.ofFloat("", "translationY", start, -50.0f),
						new BaseEasingMethod.EasingListener() {
							@Override
							public void on(float elapsedTime, float value, float startTime, float endTime, float duration) {
								
								mDrawLine.drawPoint(elapsedTime, duration, value);
								
								// The share icon appears in the last tenth of the run, after 2700
								// ms of 3000.
								if(elapsedTime > duration - duration/10.0f){
									mShare.setVisibility(View.VISIBLE);
								}
									
							}
						}));
		mAnimatorSet.setDuration(duration);
		mAnimatorSet.start();
	}

	@Override
	public void onClick(View v) {
		// Built fresh on every click and used only by the branches that need them.
		Intent intent = new Intent();
		DialogSetting ds = new DialogSetting();
		switch(v.getId()){
		
		case R.id.detail://退票详情
			mDetailWithdrawalDialog.show();
			break;
			case R.id.passenger_number:
				mPassengerPopup.showPassenger(mPassengerNumber, R.layout.popup_passenger_number, mPassengerArray);
				break;
			case R.id.stroke://行程详情
				intent.setClass(this, PriceDetailActivity.class);
				intent.putExtra("detail", mItemJson.toString());
				intent.putExtra("Passagers", mPassengerArray.toString());
				intent.putExtra("UpdateCompassenger", false);
				launchActivityIntent(intent);
				
				break;
			case R.id.message:
				mMessagePopup.showOrderMessage(mMessage, R.layout.popup_order_message, mItemJson);
				break;
			case R.id.submit1://退票||取消||删除
				// By status: 1 asks to cancel, 3 and 14 open the refund screen, and 6, 15 and 18
				// ask to delete; any other status does nothing here.
				if(orderState.equals(getString(R.string.order_state_1))){
					ds.content =  getResources().getString(R.string.order_cancel);
					final NormalDialog normalDialog = showDialog(ds);
					normalDialog.btnNum(1);
					normalDialog.btnText(getResources().getString(R.string.cancel));
					normalDialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
						@Override
						public void onClickButton() {
							dismissDialog();
							// The cancel request is sent from the dialog's dismiss callback, not
							// straight from the button callback.
							normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									requestCancel();
								}
							});
						}
					});
				}else if(orderState.equals(getString(R.string.order_state_3)) ||
						orderState.equals(getString(R.string.order_state_14))){  //退票
					intent.setClass(this, OrderBounceActivity.class);
					intent.putExtra("detail", mItemJson.toString());
					startActivityForResult(intent, Event.CheckCode);
				}else if(orderState.equals(getString(R.string.order_state_6)) ||
						orderState.equals(getString(R.string.order_state_15)) ||
						orderState.equals(getString(R.string.order_state_18))){
					
					ds.content = getResources().getString(R.string.order_delete);
					final NormalDialog normalDialog = showDialog(ds);
					normalDialog.btnNum(1);
					normalDialog.btnText(getResources().getString(R.string.delete));
					normalDialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
						@Override
						public void onClickButton() {
							dismissDialog();
							normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									requestDelete();
								}
							});
						}
					});
				}
				break;
			case R.id.submit2://改签||支付
				// Statuses 1 and 39 go to PayActivity with the route, "Orderid" and "Allprice"; 3
				// and 14 open the change screen instead.
				if(orderState.equals(getString(R.string.order_state_1)) ||
						orderState.equals(getString(R.string.order_state_39))){
					intent.setClass(this, PayActivity.class);
					try {
						JSONObject resultJson = mItemJson.getJSONArray("Trips")
								.getJSONObject(0).getJSONArray("Trip")
								.getJSONObject(0);
						String from = resultJson.getString("Fromcity");
						String to = resultJson.getString("Tocity");
						
						intent.putExtra("Fromcity",from);
						intent.putExtra("Tocity",to);
						intent.putExtra("Orderid", mItemJson.getString("Orderid"));
						intent.putExtra("Orderprice",mItemJson.getString("Allprice"));
						startActivityForResult(intent, Event.CheckCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(orderState.equals(getString(R.string.order_state_3)) ||
						orderState.equals(getString(R.string.order_state_14))){//改签
					intent.setClass(this, OrderChangeActivity.class);
					intent.putExtra("detail", mItemJson.toString());
					startActivityForResult(intent, Event.CheckCode);
				} 
				break;
			case R.id.share:
				requestUploadShare();
				break;
		}
	}
	
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		String msg = params.getErrorMsg();
		ToastUtil.show(this,msg);
		// A successful cancel or delete response closes this screen and reports Event.CheckCode;
		// responses whose eventCode is Event.CheckCode are shown as a toast only.
		if(params.isSuccess() && params.eventCode != Event.CheckCode){
			setResult(Event.CheckCode);
			finish();
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's result code unchanged, and closes this screen only when it is
		// Event.CheckCode.
		setResult(resultCode);
		if(resultCode == Event.CheckCode){
			finish();
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the line drawing and the countdown.
		mDrawLine.stopDraw();
		mDownTime.stop();
	}

	@Override
	public void onEnd(CountdownView cv) {
		mSubmit2.setEnabled(false);//重复支付按钮
		Tips.showTips(R.string.tips_order_1_overdue);
		mDownTime.setVisibility(View.GONE);
	}
}
