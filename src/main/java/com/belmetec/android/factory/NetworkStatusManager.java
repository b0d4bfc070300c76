package com.belmetec.android.factory;

import android.content.Context;

import com.work.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态监听。
 * The work is done by com.work.util.NetworkUtils (the connectivity receiver); this class gives
 * it the names the activities use.
 */
public class NetworkStatusManager {

	public enum State {
		CONNECTED, DISCONNECTED
	}

	public interface OnNetworkChangeListener {
		void onNetworkChange(State state);
	}

	private static NetworkStatusManager instance;

	/** Each listener's wrapper, so removeListener can find it again. */
	private final Map<OnNetworkChangeListener, NetworkUtils.StateListener> listeners =
			new HashMap<OnNetworkChangeListener, NetworkUtils.StateListener>();

	private NetworkStatusManager() {
	}

	/** Registers the connectivity receiver. Runs once, in the Application. */
	public static void init(Context context) {
		NetworkUtils.initialize(context);
		instance = new NetworkStatusManager();
	}

	public static NetworkStatusManager getInstance() {
		return instance;
	}

	public static boolean checkIsWifi(Context context) {
		return NetworkUtils.isWifiConnected(context);
	}

	public void putNetworkChanger(final OnNetworkChangeListener listener) {
		NetworkUtils.StateListener wrapper = new NetworkUtils.StateListener() {
			@Override
			public void onStateChanged(NetworkUtils.State newState) {
				listener.onNetworkChange(toState(newState));
			}
		};
		listeners.put(listener, wrapper);
		NetworkUtils.getInstance().addListener(wrapper);
	}

	public void removeListener(OnNetworkChangeListener listener) {
		NetworkUtils.getInstance().removeListener(listeners.remove(listener));
	}

	/**
	 * DISCONNECTED only once the system has reported the loss; before the first connectivity
	 * broadcast the state is not known and counts as connected, so requests are still tried.
	 */
	public State getState() {
		return toState(NetworkUtils.getInstance().getState());
	}

	/** 2G / 3G / 4G / WIFI / UNKNOWN */
	public String getNetworkTypeName() {
		return NetworkUtils.getInstance().getNetworkTypeName();
	}

	private static State toState(NetworkUtils.State state) {
		return state == NetworkUtils.State.DISCONNECTED ? State.DISCONNECTED : State.CONNECTED;
	}
}
