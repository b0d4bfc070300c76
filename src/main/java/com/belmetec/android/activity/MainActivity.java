/*
 * Hosts the app's home screen. onCreate prepares the city and search-history stores and the
 * analytics channel, and onInitValue shows WelcomeFragment before GoFragment takes over through
 * onStartHome. Both fragments go through switchContent, which replaces the single container view.
 * Back presses first close GoFragment's drawers and then need a second press within two seconds to
 * finish. Result codes from started screens reload or pull-refresh GoFragment.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;

import com.belmetec.android.R;
import com.belmetec.android.db.CityDao;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.factory.AMapManager;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.fragment.BaseHomeFragment;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.android.fragment.WelcomeFragment;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.StatusBarCompat;
import com.belmetec.android.util.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 欢迎界面
 */
public class MainActivity extends BasePullRefreshActivity {
	private long exitTime = 0;
	/**
	 * go首页
	 */
	private GoFragment mGoFragment;
	private WelcomeFragment mWelcomeFragment;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CityDao.getSessionDao(this).onInitCity(this);
		SearchHistoryDao.getSessionDao(this).init();
		/** 启动混淆数据 **/
		AnalyticsConfig.enableEncrypt(true);
		// The channel is the app_channel string followed by the saved "channel" value.
		// String.valueOf on a null Object yields the text "null", so an unsaved value still
		// produces a channel string.
		AnalyticsConfig.setChannel(getString(R.string.app_channel)+String.valueOf((Object) SharedManager.getData("channel")));
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		StatusBarCompat.compat(this, Color.BLACK);
		AMapManager.getInstance(this).startMap();
		mGoFragment = new GoFragment();
		mWelcomeFragment = new WelcomeFragment();
		// Both fragments are created here, so onBackPressed and onActivityResult, which
		// dereference mGoFragment, depend on this having run.
		switchContent(mWelcomeFragment, false);
	}

	public void switchContent(BaseHomeFragment to, boolean isAnima) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (isAnima) {
			transaction.setCustomAnimations(android.R.anim.fade_in, R.anim.zoomout);
		}
		transaction.replace(R.id.container, to);
		transaction.commit();
		// commit only schedules the transaction, so onCustomVoid can run before the fragment's
		// view has been created.
		to.onCustomVoid(this);
	}

	/** start home **/
	public void onStartHome() {
		switchContent(mGoFragment, true);
		// The update request is delayed 1000 ms after the animated switch to the home fragment.
		// The Handler posts to the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestUpdateParams(true);
			}
		}, 1000L);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMapManager.getInstance(this).stopMap();
	}

	/** 自建Back返回按钮 **/
	@Override
	public void onBackPressed() {
		// When the drawer layout is null, the back press is swallowed and nothing happens.
		if (mGoFragment.mDrawerLayout != null) {
			if (mGoFragment.mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mGoFragment.mDrawerLayout.closeDrawer(Gravity.START);
			} else if (mGoFragment.mDrawerLayout.isDrawerOpen(Gravity.END)) {
				mGoFragment.mDrawerLayout.closeDrawer(Gravity.END);
			} else {
				exitApp();
			}
		}
	}

	protected void exitApp() {
		// exitTime starts at 0, so the first press always shows the toast. A second press 1500 ms
		// later falls within 2000 ms and finishes; one 2500 ms later only shows the toast again
		// and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.show(getApplicationContext(), R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode alone, not requestCode. OrderBounceActivity returns
		// Event.CheckCode after a successful refund request.
		if (resultCode == Event.LoginCode) {
			mGoFragment.onReload();
		}else if(resultCode == Event.CheckCode){
			mGoFragment.doPullRefreshing();
		}
	}
}
