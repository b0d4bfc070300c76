/*
 * Shows the user's frequent passengers in a five-column grid, with the adapter's last cell
 * reserved for adding a passenger, and works in either a pick mode or an edit mode. Rows cached by
 * PassengerDao are shown first, then requestGetParams always asks the server for the list.
 * onResult either drops one deleted passenger or replaces the whole local table with the parsed
 * server list. Ticks passed in under "detail" are applied by onSelectPassenger after each load. In
 * pick mode the right button returns the ticked passengers; add and edit screens report back with
 * Event.CheckCode, which triggers a refresh.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerListAdapter;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 乘客列表，常旅乘客
 */
public class PassengerActivity extends BasePullRefreshActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private GridView mGridView;
	private PassengerListAdapter mAdapter;
	private PassengerDao mPassengerDao;
	/**
	 * Pick mode; read from the "Select" extra and defaulting to true, it decides whether a tap
	 * toggles a tick or opens the edit screen.
	 */
	private boolean isSelect = true;
	/**
	 * Passengers already chosen by the caller; used only to pre-tick matching ids, and may be
	 * null.
	 */
	private List<Passenger> mSelectPassengers;//选择的乘客数组

	@Override
	public void onInitView() throws Exception
	{
		super.onInitView();
		mGridView = getGridView();
		mGridView.setNumColumns(5);
		// 20dp of padding on all sides and between columns, then 5dp between rows; the selector is
		// a fully transparent ColorDrawable(0).
		int pad = SysUtil.dipToPixel(this,20);
		mGridView.setPadding(pad,pad,pad,pad);
		mGridView.setHorizontalSpacing(pad);
		pad = SysUtil.dipToPixel(this,5);
		mGridView.setVerticalSpacing(pad);
		mGridView.setSelector(new ColorDrawable(0));
	}
	
	@Override
	public void onInitValue() throws Exception
	{
		super.onInitValue();
		mPassengerDao = PassengerDao.getSessionDao(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		isSelect = getIntent().getBooleanExtra("Select",true);
		if(isSelect)
			setRightView(R.string.at_ok);
		
		setTitleName("常旅乘客");
		mSelectPassengers = (List<Passenger>)
				getIntent().getSerializableExtra("detail");
		List<Passenger> list = mPassengerDao.list();
		// Cached rows are shown at once; with an empty cache a loading view is shown until the
		// network request below answers, and that request runs in both cases.
		if(list != null && list.size()>0)
		{
			setAdapter(list);
			onSelectPassenger();
		}
		else
			showProgressLoading();
		requestGetParams();
	}

	@Override
	public View customContentView()
	{
		setLoad(false);
		return createRefreshGridView();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		super.onPullDownToRefresh(refreshView);
		requestGetParams();
	}

	/**
	 * @method 获取乘客数据
	 */
	private void requestGetParams()
	{
		HashMap<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("Username",getUser_2().getUsername());
		paramsMap.put("Searchtype","");
		paramsMap.put("Searchinfo","");
		// Sent with the default event code, so onResult treats the answer as a full list reload.
		requestGet(Event.getRootUrl("SeachCompassenger",XmlParamsUtil.getXmlParams(paramsMap)),null);
	}

	/**
	 * @method 删除乘客
	 * @param position
	 */
	private void requestDeleteParams(int position)
	{
		// The passenger is fetched now and attached to the request through setParamsList, so
		// onResult can remove exactly this object even if positions shift before the answer
		// arrives.
		Passenger item = (Passenger) mAdapter.get(position);
		HashMap<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("Username",getUser_2().getUsername());
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("Id", item.getId());
		paramsMap.put("Data",dataMap);
		String params = XmlParamsUtil.getXmlParams(paramsMap);
		showProgressLoading(true);
		requestGet(Event.getRootUrl("DeleteCompassenger",params),
				null,Event.SubmitCode).setParamsList(item);
	}

	@Override
	public void onResult(RequestParams params) throws Exception
	{
		super.onResult(params);
		setEmptyView(R.layout.empty_date_item_02);
		if(params.isSuccess())
		{
			if(params.eventCode==Event.SubmitCode)
			{
				// Position 0 of the request's params list is the Passenger attached in
				// requestDeleteParams; it is removed from both the database and the adapter's
				// list.
				Passenger passenger = (Passenger) params.getPositionParams(0);
				mPassengerDao.delete(passenger);
				mAdapter.list.remove(passenger);
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				JSONArray resultArray = null;
				try
				{
					// Expects Compassengers[0].Compassenger as an array; any error in this path
					// leaves resultArray null, so the list stays empty and the local table below
					// is cleared.
					resultArray = ((JSONArray)params.get("Compassengers"))
							.getJSONObject(0).getJSONArray("Compassenger");
				}
				catch (Exception e) {}
				List<Passenger> list = new ArrayList<>();
				if(resultArray != null)
					for(int i=0;i<resultArray.length();i++)
					{
						JSONObject object = resultArray.getJSONObject(i);
						//普通乘客数据
						long id = object.getLong("Id");
						String name = object.getString("Name");
						String pType = object.getString("P_type");
						String birthday = object.getString("Birthday");
						int height = object.getInt("Height");
						String nationality = object.getString("Nationality");
						String sex = object.getString("Sex");
						//身份证信息
						JSONObject object2 = object.getJSONArray("Idcard")
								.getJSONObject(0);
						String idType = object2.getString("Idtype");
						String lastName = object2.getString("Last_Name");
						String firstName = object2.getString("First_Name");
						String idNo = object2.getString("Idno");
						String expDate = "";
						if(object2.has("EXP_Date"))
							expDate = object2.getString("EXP_Date");
						//多条数据封装
						list.add(new Passenger(id,name,pType,birthday,height,
								nationality,sex, idType,lastName,firstName,idNo,expDate));
					}
				// The local table is fully replaced, then re-read through the DAO so the adapter
				// shows the stored rows.
				mPassengerDao.deleteAll();
				mPassengerDao.insertInTx(list);
				list = mPassengerDao.list();
				setAdapter(list);
			}
			onSelectPassenger();
		}
		else
			ToastUtil.show(this,params.getErrorMsg());
	}

	/**
	 * @method 乘客列表填充
	 * @param list
	 */
	private void setAdapter(List<Passenger> list)
	{
		// The adapter is created once and given the pick mode; later loads only swap its contents
		// with replaceAll.
		if(mAdapter == null)
		{
			mAdapter = new PassengerListAdapter(this,list);
			//下单选择乘客进入
			mAdapter.setSelect(isSelect);
			mGridView.setAdapter(mAdapter);
		}
		else
			mAdapter.replaceAll(list);
	}

	/**
	 * @method 选择已选乘客
	 * @throws JSONException
	 */
	private void onSelectPassenger() throws JSONException
	{
		if(mSelectPassengers != null)
		{
			// getCount() - 1 leaves out the trailing add cell, which has no passenger; for 4
			// passengers getCount() is 5 and indexes 0 to 3 are checked.
			int count = mAdapter.getCount() - 1;
			for(int i = 0 ; i < count; i++)
			{
				Passenger item = (Passenger) mAdapter.get(i);
				for(Passenger passenger : mSelectPassengers)
				{
					// Matches by id, so ticks survive a reload that builds new Passenger objects.
					if(passenger.getId().equals(item.getId()))
					{
						item.setSelect(true);
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// PassengerAddActivity sets Event.CheckCode after a successful save, so the list is pulled
		// again from the server.
		if(resultCode==Event.CheckCode)
			doPullRefreshing();
	}

	@Override
	public void onRightClickListener(View view)
	{
		super.onRightClickListener(view);
		if(mAdapter == null)
			ToastUtil.show(this,R.string.tips_please_add_passenger);
		else
		{
			List<Passenger> array = mAdapter.getSelectArray();
			if(array.size()==0)
				ToastUtil.show(this,R.string.tips_please_select_passenger);
			else
			{
				// A selection alone is not enough: the adapter's people number must also be
				// non-zero before the result is returned.
				int peopleNumber = mAdapter.getPeopleNumber();
				if(peopleNumber ==0)
					ToastUtil.show(this,R.string.tips_please_select_people);
				else
				{
					Intent intent = new Intent();
					intent.putExtra("detail",(Serializable)array);
					intent.putExtra("Number",peopleNumber);
					// The ticked passengers go back under "detail", the same key this screen reads
					// on start, together with the "Number" count.
					setResult(Event.PassengerCode, intent);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		if(position == mAdapter.getCount() -1)
		{
			//最后一项为添加乘客
			Intent intent = new Intent(this, PassengerAddActivity.class);
			if(mAdapter != null && mAdapter.getCount() - 1 > 0)
				intent.putExtra("Passagers",(Serializable)mAdapter.list);
			startActivityForResult(intent, Event.CheckCode);
		}
		else
		{
			final Passenger item = (Passenger) parent.getItemAtPosition(position);
			if (isSelect)
			{
				// Toggles the tick on the passenger object itself; the adapter then redraws it.
				boolean isSelect = item.isSelect();
				item.setSelect(!isSelect);
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				Intent intent = new Intent(this,PassengerAddActivity.class);
				intent.putExtra("detail",item);
				startActivityForResult(intent, Event.CheckCode);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id)
	{
		// The last position is the add cell and holds no passenger to delete.
		if(position == mAdapter.getCount() -1)
			return true;
		Passenger item = (Passenger) parent.getItemAtPosition(position);
		DialogSetting ds = new DialogSetting();
		ds.title = item.getName();
		ds.isShowTitle = true;
		ds.content = "是否删除该乘客";
		showDialog(ds).btnNum(1).btnText(getResources()
				.getString(R.string.delete)).setOnClickDialog(new BaseAlertDialog.OnDialogButton()
		{
			@Override
			public void onClickButton()
			{
				dismissDialog();
				// The delete request is sent only after the user confirms in the dialog, using the
				// position captured when the item was pressed.
				requestDeleteParams(position);
			}
		});
		return true;
	}
}
