package com.belmetec.android.fragment;

import com.belmetec.android.activity.MainActivity;

/**
 * 欢迎界面：停留片刻后交给MainActivity进入首页
 */
public class WelcomeFragment extends BaseHomeFragment {

	/** How long the welcome screen stays before the home screen replaces it. */
	private static final long WELCOME_TIME = 2000L;

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				((MainActivity) activity).onStartHome();
			}
		}, WELCOME_TIME);
	}
}
