/*
 * Toggles a group of views with a slide animation when an image button, or an optional second
 * view, is clicked, and swaps the button's icon to match. Views added through addSyncView form the
 * group. Only the first view is animated, and its isShown state decides whether the group is shown
 * or hidden. Every view in the group has its visibility changed. Showing sets all of them VISIBLE
 * at once while the first slides into place. Hiding slides the first view away and sets all of
 * them GONE only when that animation ends.
 */
package com.belmetec.android.factory;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.belmetec.android.R;

import java.util.ArrayList;
import java.util.List;

public class QueryAnimation implements View.OnClickListener, Animation.AnimationListener {

	private List<View> syncViews;
	private ImageButton onClickView;
	private TranslateAnimation mShow;
	private TranslateAnimation mHide;
	/**
	 * Icon set when the group is shown; mHideId is set when a hide starts. Both can be replaced
	 * through the setters.
	 */
	private int mShowId = R.drawable.query_up;
	private int mHideId = R.drawable.query_down;
	
	public QueryAnimation(ImageButton onClickView) {
		this.onClickView = onClickView;
		this.onClickView.setOnClickListener(this);
		init();
	}
	
	public QueryAnimation(ImageButton onClickView, View convertView) {
		this(onClickView);
		convertView.setOnClickListener(this);
	}
	
	private void init() {
		syncViews = new ArrayList<View>();
		// Starts one own height above its resting place (-1.0 relative to self) and slides down to
		// 0 over 300 ms.
		mShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
			    0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			  mShow.setDuration(300L);

			  this.mHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
			    0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F);
			  mHide.setDuration(300L);
			  // Only the hide animation gets this listener, so onAnimationEnd runs only after
			  // hiding.
			  mHide.setAnimationListener(this);
	}
	
	public void addSyncView(View view) {
		syncViews.add(view);
	}
	
	@Override
	public void onClick(View v) {
		// At least one view must be added before the first click; an empty group makes get(0)
		// throw.
		View tempView = syncViews.get(0);
		if (tempView.isShown()) {
			onClickView.setImageResource(mHideId);
			tempView.startAnimation(mHide);
	    } else {
	      show();
	    }
	}
	
	public void show() {
		View tempView = syncViews.get(0);
	    if (!tempView.isShown()) {
	      onClickView.setImageResource(mShowId);
	      tempView.startAnimation(mShow);
	      for (View view : syncViews) {
	        view.setVisibility(View.VISIBLE);
	      }
	    }
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		for(View view : syncViews) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	public void setHideId(int hideId) {
		this.mHideId = hideId;
	}
	
	public void setShowId(int showId) {
		this.mShowId = showId;
	}

}
