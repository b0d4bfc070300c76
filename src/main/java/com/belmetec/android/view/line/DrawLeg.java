/*
 * Draws one transfer point of a trip: a scaled transfer icon, the transfer city, an arrival line,
 * a departure line, and the next vehicle's icon with its remark. The constructor reads every text
 * from the leg JSON prepared by DrawStroke.addLegs. The position stays unset until DrawStroke's
 * onDraw calls setY and setX as the animated line passes the point. After that, drawCanvas(Canvas)
 * lays the texts out to the right or to the left of the icon, depending on the side given with
 * setY.
 */
package com.belmetec.android.view.line;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;

import org.json.JSONObject;

/**
 * 中转点
 */
public class DrawLeg extends DrawCanvas {

	/** 城市 */
	private DrawCity mDrawCity;
	private DrawText mDrawStart;
	private DrawText mDrawEnd;
	/** 航班 */
	private DrawIcon mDrawPlane;
	private DrawText mDrawRemark;

	/** 中转标志图片 */
	private Bitmap mIconMap;
	/**
	 * Leg object from DrawStroke.addLegs, which adds "TEndtime", "day", "TTo" and sometimes
	 * "Fromcity" from the previous segment.
	 */
	private JSONObject mLegJson;

	private float x = 0;
	private float y = 0;
	/**
	 * When true, the texts are right-aligned to the left of the icon instead of starting after it.
	 */
	private boolean isLeft;

	public DrawLeg(View view, int resId, JSONObject json) {
		super(view);
		this.mLegJson = json;
		mIconMap = BitmapFactory.decodeResource(view.getResources(), resId);
		// getWidth and getHeight report this scaled bitmap, so every layout offset relative to the
		// icon uses the 0.8 size.
		mIconMap = onScaleImage(mIconMap, 0.8f);
		
		onInitPlanning();
	}
	
	/**
	 * Any exception stops the build part-way and leaves the remaining parts null. mDrawRemark is
	 * assigned last, so a non-null remark means every part was built.
	 */
	private void onInitPlanning(){
		try {
			Mode item = ItemJsonManager.getModel(context, mLegJson);

			mDrawCity = new DrawCity(mView);
			mDrawCity.setMaxSize(12);
			mDrawCity.setAutoLine(true);
			String mCity;
			// addLegs writes "Fromcity" when the previous segment is mode "3". Otherwise the leg's
			// own lowercase key is used.
			if (mLegJson.has("Fromcity")) {
				mCity = mLegJson.getString("Fromcity");
			} else {
				mCity = mLegJson.optString("fromcity");
			}
			mDrawCity.setCity(mCity);
			mDrawStart = new DrawText(mView, 10);

			// sTime is the previous segment's arrival and eTime is this leg's departure, so day
			// labels the gap between the two and is appended to the departure line.
			String sTime = mLegJson.getString("TEndtime");
			String eTime = item.getStartTime();
			String day = DateUtil.formatDay(sTime, eTime);
			mDrawStart.setText(getResources().getString(
					R.string.canvas_reach)
					+ DateUtil.getHHmm(sTime)
					+ mLegJson.getString("day")
					+ "("
					+ mLegJson.getString("TTo") + ")");
			mDrawEnd = new DrawText(mView, 10);
			mDrawEnd.setText(getResources().getString(
					R.string.canvas_start)
					+ DateUtil.getHHmm(eTime)
					+ day + "(" + item.getFrom() + ")");

			int planIconId = item.getIcon();
			String no = item.getNo();
			mDrawPlane = new DrawIcon(mView);
			mDrawPlane.setImageMap(planIconId);

			mDrawRemark = new DrawText(mView, mView.getResources().getColor(
					R.color.color_999999), 10);
			mDrawRemark.setText(item.getAircomname() + no);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws only the transfer bitmap, with its top-left corner at the given point. The texts are
	 * placed by the no-argument overload.
	 */
	public void drawCanvas(Canvas canvas, float x, float y) {
		super.drawCanvas(canvas, x, y);

		canvas.drawBitmap(mIconMap, x, y, mPaint);
	}

	public void drawCanvas(Canvas canvas) {
		// Nothing is drawn until DrawStroke has given both coordinates a non-zero value, nor
		// when the leg texts could not be read.
		if (x > 0 && y > 0 && mDrawRemark != null) {
			drawCanvas(canvas, x, y);

			// maybe set on left
			if (!isLeft) {
				// draw city
				float cX = x + getWidth();
				// Text starts one third of the way down the icon.
				float cY = y + getHeight() / 3f;
				mDrawCity.drawCanvas(canvas, cX, cY);
				if (mDrawCity.isAutoLine()) {
					// With auto-line, the text block moves right by half the city width plus a
					// tenth, e.g. a 100 px city gives 50 + 10 = 60 px. Without it, the block moves
					// by the full width plus a tenth (110 px) and is raised by half the city
					// height.
					cX += mDrawCity.getWidth() / 2 + mDrawCity.getWidth() / 10f;
				} else {
					cX += mDrawCity.getWidth() + mDrawCity.getWidth() / 10f;
					cY -= mDrawCity.getHeight() / 2f;
				}
				mDrawStart.drawCanvas(canvas, cX, cY);
				// The departure line sits one arrival-line height plus a sixth below the arrival
				// line.
				cY += mDrawStart.getHeight() + mDrawStart.getHeight() / 6f;
				mDrawEnd.drawCanvas(canvas, cX, cY);

				// draw plane
				cX = x + getWidth();
				cY += mDrawEnd.getHeight() / 4f;
				mDrawPlane.drawCanvas(canvas, cX, cY);
				mDrawRemark.drawCanvas(canvas, cX + mDrawPlane.getWidth()
						+ mDrawPlane.getWidth() / 4f, cY
						+ mDrawRemark.getPaintSize());
			} else {
				// Mirror layout: the city ends at the icon's left edge, or is centred on it when
				// auto-line is on.
				float cX = x - mDrawCity.getWidth();
				float cY;
				if(mDrawCity.isAutoLine()){
					cX = x - mDrawCity.getWidth() / 2;
				}
				cY = y + getHeight() / 3f;
				mDrawCity.drawCanvas(canvas, cX, cY);
				if(!mDrawCity.isAutoLine() || mDrawCity.getCity().length() != 4){
					cY -= mDrawCity.getHeight() / 2f;
				}
				// Each line is shifted left by its own measured width, so the texts end at cX.
				mDrawStart.drawCanvas(canvas, cX - mDrawStart.getWidth(), cY);
				cY += mDrawStart.getHeight() + mDrawStart.getHeight() / 4f;
				mDrawEnd.drawCanvas(canvas, cX - mDrawEnd.getWidth(), cY);

				// draw plane
				cX = x - mDrawRemark.getWidth() - mDrawPlane.getWidth();
				cY += mDrawEnd.getHeight() / 4f;
				mDrawPlane.drawCanvas(canvas, cX, cY);
				mDrawRemark.drawCanvas(canvas, cX + mDrawPlane.getWidth()
						+ mDrawPlane.getWidth() / 4f, cY
						+ mDrawRemark.getPaintSize());
			}
		}
	}
	
	public void setX(float x){
		// Write-once while 0: after the first placement, later calls are ignored, so the leg stays
		// where the line first reached it.
		if(this.x == 0){
			this.x = x;
		}
	}
	
	public float getX(){
		return x;
	}
	
	public void setY(float y, boolean isLeft){
		// Only the first call fixes y and the side together. Later calls cannot flip the leg to
		// the other side.
		if(this.y == 0){
			this.y = y;
			setLeft(isLeft);
		}
	}
	
	public float getY(){
		return y;
	}
	
	public void setLeft(boolean left){
		this.isLeft = left;
	}
	
	@Override
	public float getWidth() {
		return mIconMap.getWidth();
	}

	@Override
	public float getHeight() {
		return mIconMap.getHeight();
	}

}
