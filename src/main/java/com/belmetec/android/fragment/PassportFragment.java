/*
 * Passport entry form inside PassengerAddActivity, used to add a passenger or, when the launching
 * intent carries a Passenger with id type "2", to edit one. onInitView finds the views, then
 * onInitValue wires clicks, builds two date pickers and prefills fields. Picker callbacks write
 * the chosen values back into the text views. addPasport validates the form, derives the passenger
 * category from the birthday and passes everything to the activity's requestAddParams.
 */
package com.belmetec.android.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.date.time.library.date.DatePickerDialog;
import com.belmetec.android.R;
import com.belmetec.android.activity.PassengerAddActivity;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.DateManager;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.util.Calendar;

/**
 * 护照
 */
public class PassportFragment extends BaseHomeFragment implements OnOpenItemClick{
	/**
	 * onOpenItemClick indexes this array with the picked position, so the list shown and this
	 * array must stay in the same order.
	 */
	private final String[] mSexs = {"男","女"};
	private PassengerAddActivity mActivity;
	
	private EditText mSurName,mName;
	private TextView mPaper,mNumber,mSex,mBirthday,mNationality,mTime;

	private int p_type = 1;//1:成人；2儿童；3婴儿
	/**
	 * Passed as the type argument of requestAddParams; onInitValue sets it to 0 only when
	 * prefilling from a record with id type "2".
	 */
	private int type=1;//编辑已有护照时为0

	
	private DateManager mEffectiveDate,mBirthdayDate;
	
	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mSurName = (EditText) findViewById(R.id.surname);
		mName = (EditText) findViewById(R.id.name);
		mPaper = (TextView) findViewById(R.id.paper);
		mNumber = (TextView) findViewById(R.id.number);
		mSex = (TextView) findViewById(R.id.sex);
		mBirthday = (TextView) findViewById(R.id.birthday);
		mNationality = (TextView) findViewById(R.id.nationality);
		mTime = (TextView) findViewById(R.id.time);
	}
	
	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		mActivity = (PassengerAddActivity) getActivity();
		mPaper.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		mNationality.setOnClickListener(this);
		mTime.setOnClickListener(this);
		// The birthday picker starts at today; the expiry picker below starts at the same month
		// and day ten years later.
		mBirthdayDate = new DateManager(activity, null, Calendar.getInstance());
		mBirthdayDate.setOnDateSetListener(mBirthdayChanger);
		mBirthdayDate.setTitle(getResources().getString(R.string.date_birthday));

		Calendar maxCalendar = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		int sYear = calendar.get(Calendar.YEAR);
		int sMonth = calendar.get(Calendar.MONTH);
		int sDay = calendar.get(Calendar.DAY_OF_MONTH);
		maxCalendar.set(sYear + 10, sMonth, sDay);
		mEffectiveDate = new DateManager(activity, null, maxCalendar);
		mEffectiveDate.setOnDateSetListener(mEffectiveChanger);
		mEffectiveDate.setTitle(getResources().getString(R.string.date_effective));

		Passenger detail = (Passenger) mActivity.getIntent().getParcelableExtra("detail");
		if(detail != null){
			String iDTpye = detail.getIdType();
			if("2".equals(iDTpye)){
				mSurName.setText(detail.getLastName());
				mName.setText(detail.getFirstName());
				mNumber.setText(detail.getIdNo());
				mSex.setText(detail.getSex());
				mBirthday.setText(detail.getBirthday());
				mTime.setText(detail.getExpDate());
				
				// Clearing the listener set earlier in this method stops the document-type picker
				// from opening while an existing passport is edited.
				mPaper.setOnClickListener(null);
				type=0;
			}
		}
	}

	private DatePickerDialog.OnDateSetListener mEffectiveChanger = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
			// The month is shifted by one before formatting, matching the zero-based Calendar
			// months the pickers are seeded with.
			mTime.setText(DateUtil.getOnlySelectTime(year, monthOfYear + 1, dayOfMonth));
		}
	};

	private DatePickerDialog.OnDateSetListener mBirthdayChanger = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
			mBirthday.setText(DateUtil.getOnlySelectTime(year, monthOfYear + 1, dayOfMonth));
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paper:
			mActivity.showPickerPopup();
			break;
		case R.id.sex:
			// Passes this fragment as the listener so the chosen entry comes back through
			// onOpenItemClick.
			activity.showPickerPopup(mSexs, this);
			break;
		case R.id.birthday:
			mBirthdayDate.show();
			break;
		case R.id.time:
			mEffectiveDate.show();
			break;
		}
	}
	
	public void addPasport(){
		String surName = mSurName.getText().toString().trim();
		String name = mName.getText().toString().trim();
		int tip=2;
		String pNo = mNumber.getText().toString().trim();
		String mF = mSex.getText().toString();
		String birthday = mBirthday.getText().toString();
		mNationality.getText().toString();
		String time = mTime.getText().toString();
		
		// Checks run in form order and stop at the first empty field, showing that field's hint as
		// the message; only the three text entries also get focus.
		if (TextUtils.isEmpty(surName)) {
			ToastUtil.show(mActivity, mSurName.getHint().toString());
			mSurName.requestFocus();
		}else if (TextUtils.isEmpty(name)) {
			ToastUtil.show(mActivity, mName.getHint().toString());
			mName.requestFocus();
		}else if (TextUtils.isEmpty(pNo)) {
			ToastUtil.show(mActivity, mNumber.getHint().toString());
			mNumber.requestFocus();
		}else if (TextUtils.isEmpty(birthday)) {
			ToastUtil.show(mActivity, mBirthday.getHint().toString());
		}else if (TextUtils.isEmpty(time)) {
			ToastUtil.show(mActivity, mTime.getHint().toString());
		}else{

			long long_birth = DateUtil.formatDay(mBirthday.getText().toString());

			//不超过12岁为儿童，不超过2岁为婴儿
			p_type = 1;
			// The birthday value is compared with 4380 and 730 as day counts: 800 exceeds 730 but
			// not 4380, giving 2; 500 gives 3; 5000 keeps 1. p_type is reset just above so an
			// earlier call's result does not carry over.
			if(long_birth<=12*365){
				p_type = 2;
				if(long_birth<=2*365){
					p_type = 3;
				}
			}


			// Surname and given name are joined with no separator, so "Wang" and "Wu" become
			// "WangWu".
			String username = surName + name;
			// Nothing is sent when the activity's isAdd rejects this passport number.
			if(mActivity.isAdd(pNo)){
				mActivity.requestAddParams(username,"CN" , "170", tip, pNo, surName, name, time, type,p_type,mF,birthday);
			}
		}
	}

	@Override
	public void onOpenItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is used directly as an index into mSexs, so it must be 0 or 1.
		mSex.setText(mSexs[pos]);
	}
	
}
