/*
 * Drives a looping image carousel on a ViewPager by adding one extra page at each end: a copy of
 * the last image before the first, and a copy of the first after the last. When scrolling settles
 * on an extra page, the pager jumps without animation to the matching real page. onPageSelected
 * tracks the current real page and moves the highlighted dot among the views added by
 * addIndicator. autoPage schedules a Timer whose ticks post to a Handler that advances one page,
 * and touching the pager stops that timer and restarts it when the touch ends.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belmetec.android.R;
import com.belmetec.android.factory.ImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagePageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnTouchListener{
	private Context context;
	private List<SimpleDraweeView> imgs = new ArrayList<SimpleDraweeView>();
	private ImageManager imageLoader;
	
	private static final int SelectAlpha = 220;//选中时候的Alpha
	private static final int UnSelectAlpha = 150;//未选中时候的Alpha

	private JSONArray paramArray;
	private ViewPager viewPager;
	/**
	 * Current page index in the padded pager. Each selection brings it back into 1..imageLength,
	 * and the arrow views and the timer step it up or down.
	 */
	private int page = 0;
	private ViewGroup group;
	private ImageView currentIndtor;
	/**
	 * Set on every selection, so that onPageScrollStateChanged applies the wrap-around jump only
	 * after a scroll has settled.
	 */
	private boolean mChange = false;
	private int imageLength = 0;
	private boolean isAuto;
	/**
	 * 构造
	 * @param paramArray 图片数组，元素为int或String，int为图片资源，String为网络图片 
	 * @param viewPager 图片的pager
	 */
	public ImagePageAdapter(Context context, JSONArray paramArray, ViewPager viewPager) {
		this.context = context;
		this.viewPager = viewPager;
		this.paramArray = paramArray;
		// The length must be known before initView, which sizes the page list from it.
		imageLength = paramArray.length();
		imageLoader = ImageManager.getInstance();
		initView();
	}
	private void initView(){
		// The pager's layout params must already exist, since every page view is given their width
		// and height.
		int w = viewPager.getLayoutParams().width;
		int h = viewPager.getLayoutParams().height;
		

		// imageLength + 2 pages: with three images, the pages show images 2, 0, 1, 2, 0.
		for(int i = 0; i < imageLength + 2; i++){
			SimpleDraweeView iv = new SimpleDraweeView(context);  
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgs.add(iv);
		}
		viewPager.setOnPageChangeListener(this);  
		viewPager.setAdapter(this);//设置页面适配器  
		// Starts on page 1, the first real image, so that page 0 can be reached by swiping back.
		viewPager.setCurrentItem(1);
		viewPager.setOnTouchListener(this);
	}
	@Override  
	public int getCount() {  
		return imgs.size();  
	}  
  
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {  
		SimpleDraweeView iv = imgs.get(position);  
		try {
			Object param;
			// Page 0 shows the last image, the final page shows the first, and every other page
			// shows the image one index lower. String entries load through the image manager, and
			// Integer entries are drawable resources.
			if(position == 0){
				param = paramArray.get(imageLength - 1);
			} else if(position == imgs.size() - 1){
				param = paramArray.get(0);
			} else
				param = paramArray.get(position - 1);
			
			if(param instanceof String) {
				imageLoader.loadImageWork(iv, (String) param);
			} else if(param instanceof Integer){
				iv.setImageResource((Integer)param);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		container.addView(iv);  
		return iv;  
	}  
  
	@Override  
	public boolean isViewFromObject(View view, Object object) {  
		return view == object;  
	}  
  
	@Override  
	public void destroyItem(ViewGroup container, int position, Object object) {  
		container.removeView(imgs.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is idle; the jump is not animated, so the copy and the real page swap without
		// visible motion.
		if(state == 0 && mChange){
			mChange = false;
			viewPager.setCurrentItem(page, false);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int i) {
		mChange = true;
		// With three images, selecting page 0 maps to 3 and selecting page 4 maps to 1.
		if( i == 0 ) page = imageLength;
		else if( i == imageLength + 1) page = 1;
		else page = i;

		// Indicator dots exist only after addIndicator; the dot for real page p is child p - 1.
		if(currentIndtor != null){
			currentIndtor.setBackgroundResource(R.drawable.gray_circle);
			currentIndtor.getBackground().setAlpha(UnSelectAlpha);
			currentIndtor = (ImageView) group.getChildAt(page - 1);
			currentIndtor.setBackgroundResource(R.drawable.red_circle);
			currentIndtor.getBackground().setAlpha(SelectAlpha);
		}
	}
	public void setLeftView(View view){
		if(viewPager != null)
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stepping back from page 1 reaches page 0, the copy of the last image, which
					// onPageSelected then maps back to the real page.
					page--;
					viewPager.setCurrentItem(page);
				}
			});
	}
	public void setRightView(View view){
		if(viewPager != null)
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					right();
				}
			});
	}
	private void right(){
		page++;
		viewPager.setCurrentItem(page, true);
	}
	/**
	 * 指示器
	 * @param view  放置指示器的ViewGroup
	 */
	public void addIndicator(View view){
		// No dots are added for a single image or none; any existing children of the container are
		// removed first.
		if(imageLength > 1 && view != null){
			group = (ViewGroup) view;
			int size = imgs.size() - 2;
			((ViewGroup)view).removeAllViews();
			for(int i = 0; i < size; i ++){
				ImageView imgView = new ImageView(context);
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20,20);
				params_linear.setMargins(7,10,7,10);
				imgView.setLayoutParams(params_linear);
				if(i == 0) {
					imgView.setBackgroundResource(R.drawable.red_circle);
					currentIndtor = imgView;
					imgView.getBackground().setAlpha(SelectAlpha);
				}else {
					imgView.setBackgroundResource(R.drawable.gray_circle);
					imgView.getBackground().setAlpha(UnSelectAlpha);
				}
				group.addView(imgView);
			}
		}
	}
	
	private Timer timer;
	private TimerTask task;
	/**
	 * 自动循环播放
	 * @param time 间隔时间
	 */
	public void autoPage(long time){
		// Runs only with more than one image; any previous timer is cancelled first, so only one
		// schedule is active.
		if(imageLength > 1){
			stopAuto();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// The Timer thread only posts a message; the Handler, tied to the looper of
					// the thread that created the adapter, calls right() on that thread.
					handler.sendEmptyMessage(0);
				}
			};
			timer.schedule(task, time, time);
			isAuto = true;
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			right();
		}
	};
	public void stopAuto(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(task != null){
			task.cancel();
			task = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Applies only once autoplay has started. Press, move and cancel stop the timer, and any
		// other action, such as lifting the finger, restarts it at 5000 ms whatever interval was
		// first given. Returning false lets the pager still handle the touch.
		if(isAuto)
			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE|| event.getAction() == MotionEvent.ACTION_CANCEL){
				stopAuto();
			} else
				autoPage(5000);
		return false;
	}
  
}
