package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.factory.ItemJsonManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassengerAdapter extends BaseHomeAdapter{
	private boolean isSelect;
	public PassengerAdapter(Context context, JSONArray jsonArray){
		super(context, jsonArray);
	}
	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_passenger, null);
	}
	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		ImageView mIcon = obtainView(R.id.icon);
		ImageView mSelect = obtainView(R.id.select);
		TextView mCertificate = obtainView(R.id.certificate);
		TextView mName = obtainView(R.id.name);
		TextView mState = obtainView(R.id.state);
		// Reset on every bind because rows are recycled.
		mCertificate.setVisibility(View.VISIBLE);
		// Positions past the array length are hidden rather than bound.
		if(position >= jsonArray.length()){
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			JSONObject itemJson = get(position);
			String idType = itemJson.getString("Id_Type");
			// "1" and "2" set text and enabled state; any other value leaves the recycled row's
			// values.
			if("1".equals(idType)){
				mCertificate.setEnabled(true);
				mCertificate.setText(R.string.passenger_identification);
			} else if("2".equals(idType)){
				mCertificate.setEnabled(false);
				mCertificate.setText(R.string.passenger_pasport);
			}
			mName.setText(itemJson.getString("Name"));
			String pType = null;
			// Either key spelling is accepted; with neither, a null type is passed on.
			if(itemJson.has("P_type"))
				pType = itemJson.getString("P_type");
			else if(itemJson.has("P_Type"))
				pType = itemJson.getString("P_Type");
			String sex = itemJson.getString("Sex");
			int iconId = ItemJsonManager.getPeopleResId(pType, sex);
			mIcon.setImageResource(iconId);
			
			// The marker is only touched in select mode; a missing Select counts as unselected.
			if(isSelect){
				boolean isSelect = false;
				if(itemJson.has("Select")){
					isSelect = itemJson.getBoolean("Select");
				}
				if(isSelect){
					mSelect.setVisibility(View.VISIBLE);
				} else {
					mSelect.setVisibility(View.GONE);
				}
			}
			// The layout may lack a state view, hence the null check.
			if(mState != null && itemJson.has("Orderstate")){
				// Orderstate goes to setText(int) as a string resource id; -1 hides the view.
				int state = itemJson.getInt("Orderstate");
				if(state != -1){
					mState.setVisibility(View.VISIBLE);
					mState.setText(state);
				} else
					mState.setVisibility(View.GONE);
			}
		}
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
