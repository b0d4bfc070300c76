/*
 * Animates a trip timeline view: a dashed path grows as drawPoint is called, and labels, icons and
 * circles appear one after another as each previous element reports isDrawOver. A Timer posts to a
 * Handler every 10 ms to invalidate the view while labels fade in. onDraw cancels the timer once
 * every label is finished, or once a stop was requested and the background is done. Transfer legs
 * built by addLegs are positioned the first time the line's x passes each leg's slot. saveImage
 * renders the current state to a PNG file.
 */
package com.belmetec.android.view.line;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.DiskFileUtils;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawStroke extends View {

	private Paint mLinePaint = new Paint();
	private Path path = new Path();
	/**
	 * Latest line point from drawPoint. onDraw also uses it to place transfer legs.
	 */
	private float x, y;
	private boolean start = false;
	private float mRadius = 10;

	private boolean isDraw = false;
	/** 画结束的线条点 */
	private float endX, endY;
	/**
	 * Zero until the line first reaches the end area. Nonzero enables the end circle and the
	 * destination icon.
	 */
	private float endCircleY = 0;
	/** 画背景 */
	private DrawBackground mDrawBackground;
	/** 画出发的icon */
	private DrawIcon mDrawFromIcon;
	/** 画到达的icon */
	private DrawIcon mDrawToIcon;
	/** 画航班 */
	private DrawIcon mDrawPlane;
	private DrawCity mDrawFromCity;
	private DrawCity mDrawToCity;
	/** 出发时间 */
	private DrawText mDrawStartDate;
	private DrawText mDrawStartTime;
	/** 达到时间 */
	private DrawText mDrawEndDate;
	private DrawText mDrawEndTo;
	/** 备注 */
	private DrawText mDrawRemark;
	/** 画出发的圆圈 */
	private DrawCircle mStartCircle;
	/** 画到达的圆圈 */
	private DrawCircle mEndCircle;
	private ArrayList<DrawLeg> mTransfers;
	/**
	 * One more than the number of transfers, because the first segment is counted too. The view
	 * width is split into this many slots.
	 */
	private int legNumber;

	/** 定时器,控制重绘时间 */
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * A request only: the timer is cancelled in onDraw, after the background reports it has
	 * finished.
	 */
	private boolean mStopTask;

	/**
	 * Handler() binds to the creating thread's Looper, so the Timer thread's messages cause
	 * invalidate() on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		};
	};

	public DrawStroke(Context context) {
		this(context, null);
	}

	public DrawStroke(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawStroke(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mDrawBackground = new DrawBackground(this);
		this.mDrawFromIcon = new DrawIcon(this, R.drawable.canvas_start, 0.8f);
		this.mDrawToIcon = new DrawIcon(this, R.drawable.canvas_end, 0.8f);
		this.mDrawPlane = new DrawIcon(this, R.drawable.plane_3u);
		this.mDrawFromCity = new DrawCity(this);
		this.mDrawToCity = new DrawCity(this);
		this.mDrawStartDate = new DrawText(this);
		this.mDrawStartTime = new DrawText(this);
		this.mDrawEndDate = new DrawText(this);
		this.mDrawEndTo = new DrawText(this, getResources().getColor(
				R.color.color_999999), 12);
		this.mDrawRemark = new DrawText(this, getResources().getColor(
				R.color.color_999999), 10);
		this.mStartCircle = new DrawCircle(this);
		this.mEndCircle = new DrawCircle(this);

		mRadius = mStartCircle.getRadius();
		mLinePaint.setColor(getResources().getColor(R.color.title_color));
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(SysUtil.dipToPixel(getContext(), 3));
		mLinePaint.setStyle(Paint.Style.STROKE);
		float effectDp = SysUtil.dipToPixel(context, 5);
		// Dash pattern of 5 dp on and 5 dp off, with phase 1.
		PathEffect effect = new DashPathEffect(new float[] { effectDp,
				effectDp, effectDp, effectDp }, 1);
		mLinePaint.setPathEffect(effect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float mCitySize = mDrawFromCity.getPaintSize();
		canvas.drawColor(Color.WHITE);

		// 画背景
		mDrawBackground.drawCanvas(canvas, getWidth() / 2, getHeight() / 2);
		// A pending stop request is honoured only after the background animation completes. Until
		// then the timeline keeps drawing.
		if (mStopTask && mDrawBackground.isDrawOver()) {
			stopDraw();
		} else {
			float xy = mRadius * 2;
			// 画icon
			if (isDraw) {
				// The origin icon is drawn only in draw mode, and the rest of the origin chain
				// waits on its isDrawOver.
				mDrawFromIcon.drawCanvas(canvas, xy, xy);
			}

			float cX = xy + mDrawFromIcon.getWidth();
			float cY = xy + mCitySize;
			// 画出发城市
			if (mDrawFromIcon.isDrawOver()) {
				mDrawFromCity.drawCanvas(canvas, cX, cY);
			}

			// 画出发时间和日期
			float dateX = cX + mDrawFromCity.getWidth() + mRadius;
			if (mDrawFromCity.isDrawOver()) {
				mDrawStartTime.drawCanvas(canvas, dateX, cY + mRadius);
			}
			if (mDrawStartTime.isDrawOver()) {
				mDrawStartDate.drawCanvas(canvas, dateX,
						cY - mDrawStartDate.getHeight() / 2 - mRadius / 2);
			}

			// 画航班
			cY += mDrawPlane.getHeight() / 1.5f;
			cX += mRadius;
			if (mDrawStartDate.isDrawOver()) {
				mDrawPlane.drawCanvas(canvas, cX, cY);
			}
			if (mDrawPlane.isDrawOver()) {
				mDrawRemark.drawCanvas(canvas, cX + mDrawPlane.getWidth()
						+ mRadius, cY
						+ mDrawRemark.getPaintSize());
			}

			// 画起点的圆圈
			if (mDrawFromIcon.isDrawOver()) {
				// The start circle is centred under the origin icon.
				mStartCircle.drawCanvas(canvas, xy + mDrawFromIcon.getWidth()
						/ 2 - mRadius, mDrawFromIcon.getHeight() + xy + mRadius);
			}

			canvas.drawPath(path, mLinePaint);

			// 画中转点
			if (mTransfers != null && mTransfers.size() > 0) {
				// getWidth() and legNumber are ints, so the slot width is truncated. For example,
				// 1000 px and 3 slots give 333, so the transfers sit at 333 and 666.
				float legX = getWidth() / legNumber;
				for (int m = 0; m < mTransfers.size(); m++) {
					DrawLeg mLeg = mTransfers.get(m);
					float pointX = legX * (m + 1);
					if (legNumber == 3 && m > 0) {
						// With three slots, later transfers move left by half a leg width. With
						// four slots, the last one moves by a full width and the middle ones by a
						// quarter.
						pointX -= mLeg.getWidth() / 2;
					}
					if (legNumber == 4 && m > 0) {
						if (m == mTransfers.size() - 1) {
							pointX -= mLeg.getWidth();
						} else {
							pointX -= mLeg.getWidth() / 4;
						}
					}
					if (x >= pointX) {
						// Transfers past mid-width use the left layout at the line point. With
						// only one transfer, the leg is centred horizontally above the point. With
						// three or four slots, the leg is vertically centred and uses the right
						// layout.
						if (legNumber > 2 && x > getWidth() / 2) {
							mLeg.setY(y, true);
							mLeg.setX(x);
						} else if (legNumber == 2) {
							mLeg.setY(y - mLeg.getHeight(), false);
							mLeg.setX(x - mLeg.getWidth() / 2);
						} else if (legNumber == 3) {
							mLeg.setY(y - mLeg.getHeight() / 2, false);
							mLeg.setX(x);
						} else if (legNumber == 4) {
							mLeg.setY(y - mLeg.getHeight() / 2, false);
							mLeg.setX(x);
						}
					}
					// Called every frame. The leg draws nothing until its coordinates are set.
					mLeg.drawCanvas(canvas);
				}
			}

			// 未初始化终点x,y坐标就设置绘图区域
			if (endX <= 0) {
				endX = getWidth() - mDrawToIcon.getWidth();
				endY = getHeight() - mDrawToIcon.getHeight();
			}
			float to = endX - mRadius / 2;
			// 判断是否画结束点
			if (endCircleY != 0) {
				// 画到达点的圆圈
				mEndCircle.drawCanvas(canvas, to - mRadius / 2, endCircleY
						- mRadius / 2);
				// 画到达
				mDrawToIcon.drawCanvas(canvas, endX, endY);
			}
			// 画到达的城市
			cX = to - mDrawToCity.getWidth() - mRadius;
			// Destination texts are right-aligned so that they end just left of the end circle.
			cY = endY + mDrawToIcon.getHeight() / 2 + mDrawToCity.getHeight();
			if (mDrawToIcon.isDrawOver()) {
				mDrawToCity.drawCanvas(canvas, cX, cY);
			}

			// 画到达的时间、地点和日期
			cY += mRadius;
			if (mDrawToCity.isDrawOver()) {
				mDrawEndTo.drawCanvas(canvas, cX - mDrawEndTo.getWidth()
						- mRadius, cY);
			}
			if (mDrawEndTo.isDrawOver()) {
				mDrawEndDate
						.drawCanvas(canvas, cX - mDrawEndDate.getWidth()
								- mRadius, cY - mDrawEndDate.getHeight()
								- mRadius / 2);
			}

			// 判断是否需要停止重绘
			if (mDrawEndDate.isDrawOver() && !mDrawStartTime.isTextNull()
					&& !mDrawRemark.isTextNull()) {
				stopDraw();
			}
		}
	}

	/**
	 * day/dayTime gives the progress fraction. For example, 6/12 on a 600 px view with a 40 px
	 * origin icon gives x = 300 + 20 = 320. y is the view height plus middleTime.
	 */
	public void drawPoint(float day, float dayTime, float middleTime) {
		float p = day / dayTime;
		x = getWidth() * p + mDrawFromIcon.getWidth() / 2;
		y = getHeight() + middleTime;
		if (x > endX - mRadius / 2) {
			// 线条到达终点后画到达点
			if (endCircleY == 0) {
				endCircleY = y;
			}
			drawTask();
		} else {
			// A point before the end area clears the arrival state and extends the path. The first
			// point moves to (x, y) without drawing.
			endCircleY = 0;
			if (!start) {
				path.moveTo(x, y);
				start = true;
			}
			path.lineTo(x, y);
			invalidate();
		}
	}

	/**
	 * Resets the path and every element's animation state, but keeps the texts, the transfer list
	 * and the end point.
	 */
	public void clear() {
		path.reset();
		start = false;
		mDrawFromIcon.onRest();
		mDrawFromCity.onRest();
		mDrawToIcon.onRest();
		mDrawPlane.onRest();
		mDrawToCity.onRest();
		mDrawStartDate.onRest();
		mDrawStartTime.onRest();
		mDrawEndDate.onRest();
		mDrawEndTo.onRest();
		mDrawRemark.onRest();
		mStartCircle.onRest();
		mEndCircle.onRest();
		endCircleY = 0;
		if (mTransfers != null && mTransfers.size() > 0) {
			for (DrawLeg mLeg : mTransfers) {
				mLeg.onRest();
			}
		}
		invalidate();
	}

	public void drawTask() {
		// Does nothing while a task exists. Otherwise it clears any stop request and starts
		// invalidating every 10 ms, immediately.
		if (mTask == null) {
			stopTask();
			mStopTask = false;
			mTask = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTask, 0, 10);
		}
	}

	public void stopTask() {
		mStopTask = true;
	}

	public void stopDraw() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	/** 清除画布各个控件状态重新绘制 */
	public void drawRest() {
		// The timer is cancelled first, so drawTask then creates a fresh one.
		stopDraw();
		clear();
		drawTask();
	}

	public float getStartHeight() {
		return mDrawFromIcon.getHeight();
	}

	public float getRadius() {
		return mRadius;
	}

	public void setFrom(String mFrom) {
		mDrawFromCity.setCity(mFrom);
	}

	public void setTo(String mTo) {
		mDrawToCity.setCity(mTo);
	}

	public void setStartTime(String mTime) {
		mDrawStartTime.setText(mTime);
	}

	public void setStartDate(String mDate) {
		mDrawStartDate.setText(mDate);
	}

	public void setEndTo(String mTime) {
		mDrawEndTo.setText(mTime);
	}

	public void setEndDate(String mDate) {
		mDrawEndDate.setText(mDate);
	}

	public void setRemark(String remark) {
		mDrawRemark.setText(remark);
	}

	public void setImageMap(int resId) {
		mDrawPlane.setImageMap(resId);
	}

	public void setDraw(boolean isDraw) {
		// The background's draw position is set to the opposite of the draw-mode flag.
		mDrawBackground.setDrawPosition(!isDraw);
		this.isDraw = isDraw;
	}

	public boolean isDrawLineOver() {
		return endCircleY != 0;
	}

	public void addLegs(JSONArray array) {
		// Element 0 is the first segment and never becomes a leg. Each later element with mode
		// "1", "2" or "3" becomes a transfer, and other modes are skipped. A JSONException skips
		// only that element, unless element 0 itself is missing.
		legNumber = 1;
		mTransfers = new ArrayList<DrawLeg>();
		try {
			JSONObject tempJson = array.getJSONObject(0);
			for (int i = 1; i < array.length(); i++) {
				try {
					JSONObject mJson = array.getJSONObject(i);
					Mode item = ItemJsonManager.getModel(getContext(), mJson);
					String mode = item.getMode();
					if ("1".equals(mode) || "2".equals(mode)
							|| "3".equals(mode)) {
						Mode titem = ItemJsonManager.getModel(getContext(),
								tempJson);
						String endTime = titem.getEndTime();
						String to = titem.getTo();
						// These puts modify the caller's JSON objects. DrawLeg reads them for its
						// arrival line.
						mJson.put("TEndtime", endTime);

						String day = DateUtil
								.formatDay(titem.getStartTime(), endTime);

						mJson.put("day", day);
						mJson.put("TTo", to);

						if ("3".equals(titem.getMode())) {
							if (tempJson.has("to")) {
								mJson.put("Fromcity", titem.getTo());
							} else {
								mJson.put("Fromcity",
										tempJson.getString("tocity"));
							}
						}
						// The accepted leg becomes the previous segment for the next one, so
						// skipped elements never feed arrival data.
						tempJson = mJson;
						legNumber++;
						mTransfers.add(new DrawLeg(this,
								R.drawable.canvas_transfer, mJson));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 保存图片 */
	public File saveImage(String imageName) {
		// draw() renders the view's current animation state into the bitmap, not the final frame.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.draw(canvas);

		boolean isExist = DiskFileUtils.hasSDCardMounted();
		if (isExist) {
			// 获取保存目录
			File sdCardDir = Environment.getExternalStorageDirectory();
			// The file is written in the root of the external storage directory, and an existing
			// file with that name is overwritten.
			File file = new File(sdCardDir, File.separator + imageName);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality argument has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
				return file;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(getContext(), R.string.tips_share_sdcard);
		}
		// null is returned when storage is not mounted (after the toast) or when the file cannot
		// be opened or written.
		return null;
	}
}
