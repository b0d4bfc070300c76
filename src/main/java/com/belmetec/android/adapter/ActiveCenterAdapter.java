/*
 * Binds each entry to a row showing its title and an image loaded through the base adapter's image
 * loader.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenActive;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 活动中心：活动图片和标题
 */
public class ActiveCenterAdapter extends BaseHomeAdapter {

	public ActiveCenterAdapter(Context context, List<OpenActive> actives) {
		super(context, actives);
	}

	/**
	 * Public access to the base adapter's getItem. The item comes back as Object, so callers cast
	 * it to OpenActive.
	 */
	public Object getItemAt(int position) {
		return getItem(position);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_active_center, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenActive active = get(position);
		// The image URL is handed to the loader as given, with no check for an empty value.
		imageLoader.loadImageWork((SimpleDraweeView) obtainView(R.id.image), active.getActivityImgUrl());
		((TextView) obtainView(R.id.title)).setText(active.getTitle());
	}
}
