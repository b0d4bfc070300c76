package com.belmetec.android.view.explosion;

/**
 * ExplosionField 的监听（ExplosionField 只保存它）
 */
public interface ExplosionListener {
}
