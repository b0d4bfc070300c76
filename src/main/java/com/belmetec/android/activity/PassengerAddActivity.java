/*
 * Adds or edits a frequent passenger and saves it with an UpdateCompassenger request. Choosing a
 * document type picks one of two forms: a PassportFragment that does its own saving, or the
 * activity's own name, number and height fields. While a number is typed for the first document
 * type, validatePaper derives birthday, sex and passenger type from it and shows the height field
 * for younger passengers. Saving checks the fields in a fixed order, rejects numbers already held
 * by the list passed in, then builds a nested map that XmlParamsUtil turns into request
 * parameters. An "OK" answer ends the screen with Event.CheckCode so the list screen reloads.
 */
package com.belmetec.android.activity;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.fragment.PassportFragment;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @type 添加乘客
 */
public class PassengerAddActivity extends LoginTipsActivity implements View.OnClickListener,
		OnOpenItemClick,TextWatcher
{
	private RelativeLayout mHeightLayout;
	private EditText mHeight,mPaperType;
	private ClearEditText mName;
	private EditText mNumber;
	private TextView mPaper;
	/**
	 * ID list from the calling screen, used only by isAdd for duplicate checks; null when the
	 * caller sent none.
	 */
	private List<Passenger> mPassengers;
	private FragmentTransaction mTransaction;
	private PassportFragment mPassportFragment;
	/**
	 * Index 0 is the only type checked by validatePaper and sent as Idtype 1; any other text,
	 * including a custom one, is sent as Idtype 3.
	 */
	private final String[] mPapers = {"身份证","护照", "其他"};

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mName = (ClearEditText) findViewByIds(R.id.name);
		mPaper = (TextView) findViewByIds(R.id.paper);
		mNumber = (EditText) findViewByIds(R.id.number);
		mHeight = (EditText) findViewByIds(R.id.height);
		mHeightLayout = (RelativeLayout) findViewByIds(R.id.height_layout);
		mPaper.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		mPassengers = (List<Passenger>) getIntent().getSerializableExtra("Passagers");
		mNumber.addTextChangedListener(this);
		setTitleName("添加常旅乘客");
		setRightView(R.string.save);
		mPassportFragment = new PassportFragment();
		// The passport fragment is always added, then hidden unless an edited passenger has Idtype
		// "2", in which case it stays shown and the plain fields remain blank.
		mTransaction = getSupportFragmentManager().beginTransaction();
		mTransaction.add(R.id.container, mPassportFragment);
		Passenger item = (Passenger) getIntent().getParcelableExtra("detail");
		if(item != null)
		{
			String idType = item.getIdType();
			if (!"2".equals(idType))
			{
				mName.setText(item.getName());
				mTransaction.hide(mPassportFragment);
				if ("1".equals(idType))
					mPaper.setText(mPapers[0]);
				else
					mPaper.setText(mPapers[2]);
				mNumber.setText(item.getIdNo());
				mHeight.setText(String.valueOf(item.getHeight()));
				// Editing sends Type 0 instead of the default 1, and the document type is locked
				// by removing its click listener.
				type = 0;
				mPaper.setOnClickListener(null);
			}
		}
		else
			mTransaction.hide(mPassportFragment);
		mTransaction.commit();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paper:
			showPickerPopup();
			break;
		case R.id.yes:
			dismissDialog();
			// Runs for the custom-type dialog opened from onOpenItemClick; a blank entry leaves
			// the shown type unchanged.
			String paperType = mPaperType.getText().toString().trim();
			if(!TextUtils.isEmpty(paperType))
				mPaper.setText(paperType);
			break;
		case R.id.no:
			dismissDialog();
			break;
		}
	}
	
	public void showPickerPopup() {
		showPickerPopup(mPapers,this);
	}

	@Override
	public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A fresh transaction is needed each time because the one from onInitValue has already
		// been committed.
		mTransaction = getSupportFragmentManager().beginTransaction();
		switch (position) {
		case 1:
			mTransaction.show(mPassportFragment);
			mTransaction.commit();
			break;
		case 2:
			mTransaction.hide(mPassportFragment);
			mTransaction.commit();
			DialogSetting ds = new DialogSetting();
			NormalDialog dialog = showDialog(ds);
			dialog.setContentView(R.layout.dialog_paper);
			dialog.findViewById(R.id.yes).setOnClickListener(this);
			dialog.findViewById(R.id.no).setOnClickListener(this);
			// Kept so the yes button in onClick can read the typed document name after the dialog
			// closes.
			mPaperType = (EditText) dialog.findViewById(R.id.paper_type);
			break;

		default:
			mTransaction.hide(mPassportFragment);
			mTransaction.commit();
			mPaper.setText(mPapers[position]);
			break;
		}
			
			
		
	}
	
	@Override
	public void onRightClickListener(View view) {
		super.onRightClickListener(view);
		// With the passport fragment shown, saving is handed to it and none of the checks below
		// run.
		if (mPassportFragment.isVisible()) {
			mPassportFragment.addPasport();
		} else {
		String username = mName.getText().toString().trim();
		String paperType = mPaper.getText().toString();
		String number = mNumber.getText().toString().trim();
		String height = mHeight.getText().toString().trim();
		// Checks run in order and stop at the first failure, moving focus to that field; height is
		// only required while its field is visible.
		if(TextUtils.isEmpty(username)) {
			ToastUtil.show(this, mName.getHint().toString());
			mName.requestFocus();
		}else if(!SysUtil.filterChinese(username)) {
			ToastUtil.show(this,R.string.tips_name);
			mName.requestFocus();
		}else if(TextUtils.isEmpty(number)) {
			ToastUtil.show(this,mNumber.getHint().toString());
			mNumber.requestFocus();
		}
		else if(mHeight.isShown() && TextUtils.isEmpty(height)) {
			ToastUtil.show(this,mHeight.getHint().toString());
			mHeight.requestFocus();
		}else if(mPapers[0].equals(paperType)&&!validatePaper(number))
			ToastUtil.show(this, R.string.tips_paper);
		else {
			int idType ;

			if(mPapers[0].equals(paperType))
				idType = 1;
			else
				idType = 3;

			//默认给身高
			if(TextUtils.isEmpty(height))
				height = "170";
			if(isAdd(number)) {
				// The first character becomes Last_Name and the rest First_Name; a three-character
				// name gives one and two characters.
				String lastName = username.substring(0,1);
				String firstName = username.substring(1);
				String expDate = "";
				requestAddParams(username,"CN",height,idType,number,
						lastName,firstName,expDate,type,p_type,mSex,mBirthday);
			}
		}
	  }
	}
	
	/**
	 * @method 是否已存在该乘客
	 * @param idno
	 * @return
	 */
	public boolean isAdd(String idno)
	{
		// Compares ID numbers exactly; with no list passed in, every number is accepted.
		if(mPassengers != null)
		for(Passenger passenger : mPassengers)
			if(passenger.getIdNo().equals(idno)) 
			{
				ToastUtil.show(this,R.string.tips_passenger_exist);
				return false;
			}
		return true;
	}
	
	/**
	 * @method 请求添加乘客接口
	 * @param username
	 * @param nationality
	 * @param height
	 * @param idType
	 * @param number
	 * @param lastName
	 * @param firstName
	 * @param expDate
	 */
	private int type=1;
	public void requestAddParams(String username, String nationality,
			String height, int idType, String number, String lastName,
			String firstName, String expDate,int type,int pType,String sex,String birthday) {
		HashMap<String ,Object> paramsMap = new HashMap<>();
		paramsMap.put("Username",getUser_2().getUsername());
		HashMap<String, Object> compassenger = new HashMap<>();
		compassenger.put("Type",type);
		compassenger.put("Name",username);
		compassenger.put("P_type",pType);	//乘客类型[1-成人 2-儿童 3-婴儿]
		compassenger.put("Sex",sex);
		compassenger.put("Birthday",birthday);
		compassenger.put("Nationality",nationality);
		compassenger.put("Height",height);
		//idcard不是以列表的形式发过去
		HashMap<String, Object> idcard = new HashMap<>();
		idcard.put("Idtype",idType);
		idcard.put("Idno",number);
		idcard.put("Last_Name",lastName);
		idcard.put("First_Name",firstName);
		idcard.put("EXP_Date",expDate);
		// Idcard and Compassenger are sent as single nested maps rather than lists, giving
		// Compassengers → Compassenger → Idcards → Idcard.
		HashMap<String ,HashMap> idcardParams = new HashMap<>();
		idcardParams.put("Idcard",idcard);
		compassenger.put("Idcards",idcardParams);
		HashMap<String ,HashMap> compassengerParams = new HashMap<>();
		compassengerParams.put("Compassenger",compassenger);
		paramsMap.put("Compassengers",compassengerParams);
		String params = XmlParamsUtil.getXmlParams(paramsMap);
		showProgressLoading();
		requestGet(Event.getRootUrl("UpdateCompassenger",params),null);
	}
	
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		if("OK".equals(params.get("Code"))) {
			// Event.CheckCode is the result PassengerActivity listens for to pull a fresh list.
			setResult(Event.CheckCode);
			finish();
		}else{
			ToastUtil.show(this, (String)params.get("Error"));
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	/**
	 * Filled only by validatePaper; stays null for numbers it never matched.
	 */
	private String mBirthday;
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String paperType = mPaper.getText().toString();
		String number = s.toString().trim();
		// Only the first document type is checked live; its return value is ignored here and used
		// only to update the derived fields and the height field.
		if(mPapers[0].equals(paperType)) 
			validatePaper(number);
	}
	
	private boolean validatePaper(String number) {
		// Accepts 15 characters (14 digits plus one digit or letter) or 18 (17 plus one).
		Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		Matcher idNumMatcher = idNumPattern.matcher(number);
		if(idNumMatcher.matches())
		{
			//提取出生日期
			Pattern birthDatePattern = Pattern.compile(number.length() == 15
					? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*"); 
			Matcher birthDateMather = birthDatePattern.matcher(number);
			if(birthDateMather.find())
			{
				String year=birthDateMather.group(1);
				if(year.length() == 2)
					year = "19" + year;
				String month=birthDateMather.group(2);
				String date=birthDateMather.group(3);
				mBirthday = year + "-" + month + "-" + date;
			}
			//计算出生天数
			long day = DateUtil.formatDay(mBirthday);
			//判断是否为小孩或者儿童 
			if(day < 4380)
			{
				p_type = 2;
				if(day<730)
					p_type = 3;
				// 儿童、婴儿要填身高
				if(!mHeightLayout.isShown())
				{
					mHeightLayout.setVisibility(View.VISIBLE);
				}
				
			}else
			{
				p_type = 1;
				if(mHeightLayout.isShown()){
					mHeightLayout.setVisibility(View.GONE);
					Tips.removeTips();
				}
			}
			//判断性别
			int sexIndex = number.length() == 15 ? number.length()-1 : number.length()-2;
			if(Character.digit(number.charAt(sexIndex), 10) % 2 == 1)
				mSex = getString(R.string.go_man);
			else
				mSex = getString(R.string.go_woman);
			return true;
		}
		return false;
	}
	/**
	 * Set only by validatePaper, so it stays null unless a number has matched.
	 */
	private String mSex;
	//乘客类型[1-成人 2-儿童 3-婴儿]
	private int p_type=1;
}
