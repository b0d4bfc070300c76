/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener): the outcome of an action
 * (here: a share) on a platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
