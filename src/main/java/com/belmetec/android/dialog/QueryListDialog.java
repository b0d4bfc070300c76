/*
 * Runs a bottom-sheet booking form for one trip item held as JSON. It collects passengers, a
 * contact, an optional delivery address, insurance and agreement consent, totals the fare across
 * the trip's legs, and builds an XML order request that goes to a DialogSelectListener. The
 * current picks live in view tags: the passenger list on mPassenger, the Contacts on
 * mContactMobile and the Address on mAddress. setItemJson and setSafeJson must be called before
 * the views are initialised, because initValue reads both. Row taps pass the current pick to the
 * listener, and the host answers through setPassenger, setContacts or setAddress.
 */
package com.belmetec.android.dialog;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.activity.WebActivity;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.property.Mode;
import com.belmetec.android.property.PassengerPrice;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.BottomBaseDialog;
import com.belmetec.android.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter on the base dialog is this class itself, so chained builder calls inherited
 * from it return QueryListDialog.
 */
public class QueryListDialog extends BottomBaseDialog<QueryListDialog> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * The tag of this view holds the selected List<Passenger>, which later calls read back. The
     * price, insurance and order code depend on that tag, so it must only be set to such a list or
     * to null.
     */
    private TextView mPassenger;
    private TextView mContactName;
    private TextView mContactMobile;
    private TextView mPrice;
    private TextView mSafe;
    private TextView mAddressName;
    private TextView mAddress;
    private TextView mUser12306;
    private TextView mAgreement;
    private AppCompatCheckBox mCheckAddress;
    private AppCompatCheckBox mCheckBoxSafe;
    private AppCompatCheckBox mCheckAgreement;
    private Button mSubmit;
    private View mUser12306Layout;
    private View mAddressLayout;

    /**
     * The trip item. Its "legs" array drives pricing and the order legs. Submitting also writes
     * summary fields back into it, such as Linkname, Insurance and insurance_remake.
     */
    private JSONObject mItemJson;
    /**
     * Read once from the item's "mode" key in initValue and forwarded to the listener on row taps.
     * setPassenger declares a local of the same name, so it never changes this field.
     */
    private String mode;
    private DialogSelectListener onDialogSelectListener;
    /**
     * Insurance product JSON; "name", "price", "insurance_remake" and "idNo" are read from it.
     */
    private JSONObject mSafeJson;
    private BaseHomeActivity activity;
    /**
     * Passenger count from the last setPassenger call. It is shown in the insurance text and
     * decides whether filterCabinChildrenOrBaby applies.
     */
    private int  mPassengerNumber;
    private UserDao mUserDao;
    /**
     * Last number passed to setPassenger, replayed when setItemJson swaps the item and
     * recalculates.
     */
    private int mPeopleNumber=1;

    /**
     * Keeps the activity, whose showDialog and dismissDialog the insurance-info tap uses, and the
     * session UserDao that submit checks for the train account.
     */
    public QueryListDialog(BaseHomeActivity activity, View animateView) {
        super(activity, animateView);
        this.activity=activity;
       mUserDao=UserDao.getSessionDao(activity);
    }

    @Override
    public View onCreateView() {
        // The view is inflated with a null parent, and the base dialog attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_canvas,null);
       return view;
    }

    /**
     * Binds the views, registers one shared click listener, then fills in defaults. initValue must
     * run last because it writes into the views bound here.
     */
    @Override
    public void onInitView() {
        mPassenger =(TextView)findViewById(R.id.passenger);
        mContactName =(TextView)findViewById(R.id.name);
        mContactMobile =(TextView)findViewById(R.id.mobile);
        mPrice =(TextView)findViewById(R.id.price);
        mSafe =(TextView)findViewById(R.id.safe);
        mAddressName =(TextView)findViewById(R.id.address_name);
        mAddress =(TextView)findViewById(R.id.address);
        mUser12306 =(TextView)findViewById(R.id.username12306);
        mAgreement =(TextView)findViewById(R.id.agreement);
        mCheckAddress =(AppCompatCheckBox)findViewById(R.id.checkbox_address);
        mCheckBoxSafe=(AppCompatCheckBox)findViewById(R.id.checkbox_safe);
        mCheckAgreement =(AppCompatCheckBox)findViewById(R.id.checkbox_agreement);
        mUser12306Layout =findViewById(R.id.username12306_layout);
        mAddressLayout=findViewById(R.id.address_layout);
        mSubmit =(Button)findViewById(R.id.submit);

        mAgreement.setOnClickListener(this);
        // Only the address checkbox gets a change listener. The insurance checkbox is read
        // directly when needed.
        mCheckAddress.setOnCheckedChangeListener(this);
        mAddressLayout.setOnClickListener(this);
        mUser12306Layout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        findViewById(R.id.safe_layout).setOnClickListener(this);
        findViewById(R.id.price_layout).setOnClickListener(this);
        findViewById(R.id.passenger_layout).setOnClickListener(this);
        findViewById(R.id.contacts_layout).setOnClickListener(this);
        // label7_layout, like username12306_layout, has no case of its own in onClick, so it falls
        // to the default branch.
        findViewById(R.id.label7_layout).setOnClickListener(this);

        initValue();
    }

    private void initValue() {
        try {
            // Runs before the "mode" lookup so the insurance text is set even if that lookup
            // throws.
            setSafe();
            mode = mItemJson.getString("mode");
            // With this row hidden, isShown() is false, so the train-account check on submit is
            // skipped.
            mUser12306Layout.setVisibility(View.GONE);


                // A stored default contact and address are prefilled. If "mode" is missing, the
                // JSONException skips both.
                Contacts contacts=ContactsDao.getSessionDao(context).getDefault();
                if(contacts!=null){
                    setContacts(contacts);
                }


                Address address=AddressDao.getSessionDao(context).getDefault();
                if(address!=null){
                    setAddress(address);
                }




        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the insurance text as name, "x", then the passenger count. For example a name of "A"
     * with 2 passengers gives "Ax2". It also copies the insurance "price" into the item under
     * "insurance_remake".
     */
    private void setSafe(){
        String safe=null;
        try {
            // If "name" is missing, safe stays null and that is what the view is given.
            safe = mSafeJson.getString("name")+"x"+mPassengerNumber;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mItemJson.put("insurance_remake", mSafeJson.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called again at the end of setPassenger so the count in this text follows the selection.
        mSafe.setText(safe);
    }


    @Override
    public void onClick(View v) {
        // Every registered view comes through here, and the id picks the action.
        switch (v.getId()){
        // Submit checks passengers, contact, address (only when delivery is ticked), train account
        // (only when its row is visible) and agreement, in that order. The first failure shows a
        // toast and stops; the toast shows that row's current text.
        case R.id.submit:
            if(mPassenger.getTag()==null){
                ToastUtil.show(context,mPassenger.getText().toString());
                break;
            }
           // The contact check uses the mobile view's tag, because setContacts stores the Contacts
           // there, but the toast shows the name view's text.
           if(mContactMobile.getTag()==null){
               ToastUtil.show(context,mContactName.getText().toString());
               break;
           }
           if(mCheckAddress.isChecked() && mAddress.getTag()==null){
               ToastUtil.show(context,mAddressName.getText().toString());
               break;
           }
           if(mUser12306Layout.isShown() && TextUtils.isEmpty(mUserDao.user().getTrainUser()) ){
               ToastUtil.show(context,mUser12306.getText().toString());
               break;
           }
           if(!mCheckAgreement.isChecked()){
               ToastUtil.show(context,R.string.tips_agreement);
               break;
           }
            requestCreateOrderParams();
        break;
        case R.id.passenger_layout:
            // The current pick is copied onto the tapped row's tag so the listener can preselect
            // it. The contacts and address rows do the same.
            v.setTag(mPassenger.getTag());
            onDialogSelectListener.onSelectParameter(v,mode);
            break;
        case R.id.contacts_layout:
            v.setTag(mContactMobile.getTag());
            onDialogSelectListener.onSelectParameter(v,mode);
            break;
         case R.id.price_layout:
            // Pricing needs a passenger list, so it is blocked until one is chosen, with the same
            // toast as submit.
            if(mPassenger.getTag()==null){
                ToastUtil.show(context,mPassenger.getText().toString());
                break;
            }
             List<Passenger> passengers= (List<Passenger>) mPassenger.getTag();
            onDialogSelectListener.onSelectParameter(v,passengers);
            break;
        case R.id.address_layout:
            v.setTag(mAddress.getTag());
            // The address picker also gets the insurance checkbox state.
            onDialogSelectListener.onSelectParameter(v,mode,mCheckBoxSafe.isChecked());
            break;
        case R.id.safe_layout:
            DialogSetting ds=new DialogSetting();
            try {
                // The "</br>" markers in the insurance notes become line breaks for the one-button
                // info dialog.
                ds.content=mSafeJson.getString("insurance_remake").replace("</br>", "\n");
                activity.showDialog(ds).btnNum(1).btnText(activity.getString(R.string.dialog_know)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        activity.dismissDialog();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case R.id.agreement:
            // The agreement page opens with no extras on the intent.
            context.startActivity(new Intent(context, WebActivity.class));
            break;
        default:
            // Handles username12306_layout and label7_layout, which pass only the row and the
            // mode.
            onDialogSelectListener.onSelectParameter(v,mode);
            break;
    }
    }

    /**
     * Rebuilds the passenger list and the total fare from a new pick. The loop runs over legs
     * whose mode is "1" or "2", and within each leg over the picked passengers. On the first such
     * leg, passengers go into passengerArray; once it holds all of them, later legs reuse those
     * same objects, so each passenger gathers one JSON entry per leg, keyed by the leg number.
     * Only mode "1" legs add to the total. Example: one mode "1" leg, two new passengers at 500
     * each gives 1000.0, shown as "1000".
     */
    public void  setPassenger(List<Passenger> mPassengers,int number) throws JSONException {
        mPeopleNumber=number;
        double allPrice=0;
        JSONArray mLegArray = mItemJson.getJSONArray("legs");
        List<Passenger> passengerArray=new ArrayList<>();
        int size= mPassengers.size();
        // A JSONException from the legs array, or from any put below outside the inner try,
        // propagates to the caller.
        for(int i=0;i<mLegArray.length();i++) {
            JSONObject mLegJson = mLegArray.getJSONObject(i);
            Mode item=ItemJsonManager.getModel(context,mLegJson);
            String mode=item.getMode();
            if(mode.equals("1")||mode.equals("2")) {
                for (int m=0;m<size;m++) {
                    Passenger passenger = mPassengers.get(m);
                    // Once the first leg has filled the list, index m maps to the collected
                    // passenger, so later legs add their data to the same object.
                    if(passengerArray.size()==size){
                        passenger =passengerArray.get(m);
                    }
                    String no = item.getNo();
                    // Looks the passenger up by id in the previous selection still held in the
                    // tag. A match keeps its stored per-leg prices and is not priced again.
                    Passenger existPassenger=getPassengerExist(passenger);
                    if(existPassenger!=null){
                        if("1".equals(mode)) {
                            // The stored fare for this leg is read from the earlier passenger
                            // object. It only exists if that passenger was priced for this leg
                            // number before.
                            allPrice+= existPassenger.getJSONObject(no).getDouble("Defaultprice");
                        }
                        boolean isAdd=true;
                        // Id check so a reused passenger is added only once across legs.
                        for(Passenger exist:passengerArray){
                            if(exist.getId().equals(existPassenger.getId())){
                                isAdd=false;
                                break;
                            }
                        }
                        if(isAdd){
                            passengerArray.add(existPassenger);
                        }
                    }else{
                        // New passengers get a per-leg record: the leg's default cabin, a fare
                        // from ItemJsonManager.getPassenger based on the leg's base and default
                        // prices, the passenger type, mode, height and ID number.
                        JSONObject noJson = new JSONObject();
                        noJson.put("Defaultcabin", mLegJson.getString("defaultcabin"));
                        noJson.put("Defaultcabinname", mLegJson.getString("defaultcabinname"));
                        PassengerPrice passengerPrice=ItemJsonManager.getPassenger(passenger, mode,item.getYPrice(),item.getDefaultPrice());
                        double dPrice=passengerPrice.getDefaultPrice();
                        noJson.put("Discont", passengerPrice.getDiscountText());
                        noJson.put("Defaultprice", dPrice);
                        noJson.put("Yprice", passengerPrice.getYprice());
                        noJson.put("P_type", passengerPrice.getPType());
                        noJson.put("Mode", mode);
                        noJson.put("Height", passenger.getHeight());
                        noJson.put("Idno", passenger.getIdNo());
                        if("1".equals(mode)) {
                            allPrice+=dPrice;
                        }
                        //存在编码 获取舱等
                        try {
                            // optJSONArray gives null instead of throwing when there is no cabins
                            // array. A failure here only skips storing this leg's record.
                            JSONArray cabinArray=mLegJson.optJSONArray("cabins");
                            noJson.put("Cabin",cabinArray);
                            passenger.put(no, noJson);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The size check means only the first leg adds new passengers to the list.
                        // The cabin override below also runs only then.
                        if(passengerArray.size()!=size) {
                            filterCabinChildrenOrBaby(item,passenger);
                            passengerArray.add(passenger);
                        }
                    }
                }
            }
        }
        // The tag is replaced only after the loop, because getPassengerExist and
        // filterCabinChildrenOrBaby read the old selection while it runs.
        mPassenger.setTag(passengerArray);
        mPassengerNumber=passengerArray.size();
        mPassenger.setText(context.getString(R.string.go_passenger)+"："+mPassengerNumber+"人");
        // String.valueOf gives a trailing ".0" for whole doubles, which the regex removes, so
        // 1000.0 shows as "1000" and 1000.5 is unchanged.
        mPrice.setText(String.valueOf(allPrice).replaceAll("\\.0$",""));
        setSafe();
    }

    // 单人时，非成人乘机人使用已选成人乘机人的舱等和价格。
    private void filterCabinChildrenOrBaby(Mode item,Passenger passenger) {
        // Reads the previous selection and count, not the list being built. So this applies only
        // when the earlier pick was exactly one passenger and the passenger being added is not
        // type "1".
        List<Passenger> passengers= (List<Passenger>) mPassenger.getTag();
        if(passengers==null || mPassengerNumber!=1 ||passenger.getPType().equals("1")){
            return ;
        }
        Passenger peoplePassenger=null;
       // Takes the first type "1" passenger from the previous selection as the source of cabin and
       // fares.
       for(Passenger p:passengers){
           if(p.getPType().equals("1")){
               peoplePassenger=p;
               break;
           }
       }
        String no = item.getNo();
        JSONObject passengerJson=passenger.getJSONObject(no);
        JSONObject peopleJson=peoplePassenger.getJSONObject(no);
        try {
            passengerJson.put("Defaultcabin", peopleJson.getString("Defaultcabin"));
            passengerJson.put("Defaultcabinname", peopleJson.getString("Defaultcabinname"));
            // The fare is recalculated with the source passenger's base price and default price
            // for this leg, then overwrites Discont, Defaultprice and Yprice. Cabin, Mode and
            // Height keep what setPassenger stored.
            PassengerPrice passengerPrice=ItemJsonManager.getPassenger(passenger, item.getMode(),peopleJson.getDouble("Yprice"),peopleJson.getDouble("Defaultprice"));
            passengerJson.put("Discont", passengerPrice.getDiscountText());
            passengerJson.put("Defaultprice", passengerPrice.getDefaultPrice());
            passengerJson.put("Yprice", passengerPrice.getYprice());
            passenger.put(no, passengerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear search of the current selection by passenger id. It returns null when nothing is
     * selected yet or no id matches.
     */
    private Passenger getPassengerExist(Passenger passenger) throws JSONException {

        List<Passenger> selectPassengers= (List<Passenger>) mPassenger.getTag();
        if(selectPassengers==null){
            return null;
        }else{
            for(Passenger p:selectPassengers) {
                if (p.getId().equals(passenger.getId())) {
                    return p;
                }
            }
        }
        return null;
    }


    //在编辑后，回显乘机人
    public void setPassengerSelectTag(List<Passenger> passengerArray) throws JSONException{
      // Takes the edited list as is, without rebuilding the per-leg records. Every passenger must
      // already hold a record under each mode "1" leg number.
      mPassenger.setTag(passengerArray);
        //重新获取价格
        String no;
        double allPrice=0;

        JSONArray legArray =mItemJson.getJSONArray("legs");
        for(int i=0;i<legArray.length();i++) {
            JSONObject legJson = legArray.getJSONObject(i);
            Mode item=ItemJsonManager.getModel(context,legJson);

            if(item.getMode().equals("1")){
                no=item.getNo();
                for(Passenger passenger:passengerArray){
                    // org.json's getString turns a numeric Defaultprice into text, which is parsed
                    // back, so a stored 500 adds 500.0.
                    allPrice+=Double.parseDouble(passenger.getJSONObject(no).getString("Defaultprice"));
                }
            }

        }
        // Only the price text is refreshed. The passenger count, its label and the insurance text
        // keep the values from the last setPassenger.
        mPrice.setText(String.valueOf(allPrice).replaceAll("\\.0$",""));

    }
    public void setContacts(Contacts contacts) throws JSONException {
        mContactName.setText(contacts.getName());
        // The screen shows a masked mobile from hideStr. The full Contacts goes in the tag, and
        // the order reads the number from there.
        mContactMobile.setText(com.belmetec.android.util.TextUtils.hideStr(contacts.getMobile()));
        mContactMobile.setVisibility(View.VISIBLE);
        mContactMobile.setTag(contacts);

    }

    /**
     * A null address means nothing was picked. The delivery box is unticked only if no address was
     * held before, so cancelling the picker keeps an earlier choice.
     */
    public void setAddress(Address address) throws JSONException {
        if(address==null){
            if(mAddress.getTag()==null) {
                mCheckAddress.setChecked(false);
            }
        }else {

                mAddressName.setText(address.getName()+" "+com.belmetec.android.util.TextUtils.hideStr(address.getMobile()));
                mAddress.setText(address.getProvince() + " " + address.getCity() + " " + address.getArea() + address.getAddress());

                mAddress.setVisibility(View.VISIBLE);
                // The tag must be set before setChecked(true). Otherwise onCheckedChanged would
                // still see no address and open the picker again.
                mAddress.setTag(address);
                mCheckAddress.setChecked(true);


        }


    }

    /**
     * With an empty train username the row keeps its current text, which submit shows as the
     * toast.
     */
    public void setUser12306() {
        String mTrainsUser=mUserDao.user().getTrainUser();
       if(!TextUtils.isEmpty(mTrainsUser)){
           mUser12306.setText(mTrainsUser);
       }
    }

    public void setOnDialogSelectListener(DialogSelectListener onDialogSelectListener) {
        this.onDialogSelectListener = onDialogSelectListener;
    }

    public void setItemJson(JSONObject mItemJson) {
        // Passing the same object again does nothing. Before onInitView mPassenger is null, so
        // only the reference is stored.
        if(this.mItemJson!=mItemJson) {
            this.mItemJson = mItemJson;

            if (mPassenger != null && mPassenger.getTag()!=null) {
                try {
                    List<Passenger> mPassengerArray= (List<Passenger>) mPassenger.getTag();
                    // The tag is cleared first so getPassengerExist finds no earlier match. Every
                    // passenger then gets fresh per-leg records and fares for the new legs.
                    mPassenger.setTag(null);
                    setPassenger(mPassengerArray,mPeopleNumber);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }
    }



    /**
     * Must be set before onInitView, since initValue calls setSafe, which reads this object.
     */
    public void setSafeJson(JSONObject mSafeJson) {
       this.mSafeJson=mSafeJson;
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       // Ticking delivery with no address yet opens the address picker, as a tap on the address
       // row would. Unticking leaves the stored address, but the order then omits it.
       if(buttonView==mCheckAddress){
          if(isChecked) {
              if (mAddress.getTag() == null) {
                  mAddressLayout.setTag(mAddress.getTag());
                  onDialogSelectListener.onSelectParameter(mAddressLayout, mode, mCheckBoxSafe.isChecked());
              }
          }
       }
    }

    /**
     * Builds the order XML and stores "cmd=" plus the XML on the submit button's tag. It writes
     * summary fields into the item, then hands off to the listener, after a reminder dialog in
     * some cases. A JSONException stops it before the listener is called, but any default contact
     * or address saved before that point stays saved.
     */
    private void requestCreateOrderParams() {
        User user = mUserDao.user();


        StringBuilder createOrderBuilder =new StringBuilder();
        try {
            createOrderBuilder.append("<?xml version='1.0' encoding='utf-8' ?>");
            createOrderBuilder.append("<Request>");
            createOrderBuilder.append("<ReturnType>");
            createOrderBuilder.append("json");
            createOrderBuilder.append("</ReturnType>");
            createOrderBuilder.append("<AgentCode>");
            createOrderBuilder.append("YOUR_AGENT_CODE");
            createOrderBuilder.append("</AgentCode>");
            createOrderBuilder.append("<Username>");
            // Every free-text value goes through xmlText so markup characters in user data cannot
            // break the document.
            createOrderBuilder.append(xmlText(user.getUsername()));
            createOrderBuilder.append("</Username>");
            createOrderBuilder.append("<channel>");
            createOrderBuilder.append(xmlText((Object) SharedManager.getData("channel")));
            createOrderBuilder.append("</channel>");
            //1单程
            //2返程
            createOrderBuilder.append("<Type>");
            // The trip type is always 1 here, and both Flag elements are always 0.
            createOrderBuilder.append(1);
            createOrderBuilder.append("</Type>");
            createOrderBuilder.append("<Trips>");
            createOrderBuilder.append("<Trip>");
            createOrderBuilder.append("<Fromcity>");
            createOrderBuilder.append(xmlText(mItemJson.getString("From")));
            createOrderBuilder.append("</Fromcity>");
            createOrderBuilder.append("<Tocity>");
            createOrderBuilder.append(xmlText(mItemJson.getString("To")));
            createOrderBuilder.append("</Tocity>");
            createOrderBuilder.append("<Flag>");
            createOrderBuilder.append(0);
            createOrderBuilder.append("</Flag>");
            createOrderBuilder.append("<Date>");
            // Date and Starttime both come from the item's "starttime" value, formatted by
            // DateUtil.
            createOrderBuilder.append(DateUtil.getYYYY_MM_DD(mItemJson.getString("starttime")));
            createOrderBuilder.append("</Date>");
            createOrderBuilder.append("<Time>");
            createOrderBuilder.append("");
            createOrderBuilder.append("</Time>");
            createOrderBuilder.append("<Plan>");
            createOrderBuilder.append("<Starttime>");
            createOrderBuilder.append(DateUtil.getYYYY_MM_DD(mItemJson.getString("starttime")));

            createOrderBuilder.append("</Starttime>");
            createOrderBuilder.append("<Endtime>");
            createOrderBuilder.append(  DateUtil.getYYYY_MM_DD(mItemJson.getString("endtime")));
            createOrderBuilder.append("</Endtime>");
            createOrderBuilder.append("<Numberoflegs>");
            // The leg count sent is the item's "transferTimes", not the number of legs written
            // below.
            createOrderBuilder.append(mItemJson.getInt("transferTimes"));
            createOrderBuilder.append("</Numberoflegs>");
            createOrderBuilder.append("<Flag>");
            createOrderBuilder.append(0);

            createOrderBuilder.append("</Flag>");

            createOrderBuilder.append("<Legs>");
            String no;

           List<Passenger> passengers =(List<Passenger>) mPassenger.getTag();
           JSONArray legArray =mItemJson.getJSONArray("legs");
            // Counts mode "1" legs. More than one triggers the reminder dialog.
            int moreLegMode1=0;
            // Goes false if any passenger is not type "1", or if passengers on one leg have
            // different default cabins. Either case also triggers the reminder.
            boolean isCabinCode=true;
            for(int i=0;i<legArray.length();i++) {
               JSONObject legJson = legArray.getJSONObject(i);
                Mode item=ItemJsonManager.getModel(context,legJson);
                final String mode=item.getMode();
                // Only mode "1" and "2" legs become Leg elements, matching the legs setPassenger
                // priced.
                if("1".equals(mode)||"2".equals(mode)) {

                    if("1".equals(mode)) {
                        moreLegMode1++;
                    }
                    createOrderBuilder.append("<Leg>");
                    createOrderBuilder.append("<Type>");
                    createOrderBuilder.append(xmlText(mode));
                    createOrderBuilder.append("</Type>");
                    createOrderBuilder.append("<Tripcode>");
                    no=item.getNo();
                    createOrderBuilder.append(xmlText(no));
                    createOrderBuilder.append("</Tripcode>");
                    createOrderBuilder.append("<Scitycode>");
                    createOrderBuilder.append(xmlText(legJson.getString("scitycode")));
                    createOrderBuilder.append("</Scitycode>");
                    createOrderBuilder.append("<From>");
                    createOrderBuilder.append(xmlText(item.getFrom()));
                    createOrderBuilder.append("</From>");
                    createOrderBuilder.append("<Ecitycode>");
                    createOrderBuilder.append(xmlText(legJson.getString("ecitycode")));
                    createOrderBuilder.append("</Ecitycode>");
                    createOrderBuilder.append("<To>");
                    createOrderBuilder.append(xmlText(item.getTo()));
                    createOrderBuilder.append("</To>");
                    createOrderBuilder.append("<Stime>");
                    createOrderBuilder.append(xmlText(item.getStartTime()));
                    createOrderBuilder.append("</Stime>");
                    createOrderBuilder.append("<Etime>");
                    createOrderBuilder.append(xmlText(item.getEndTime()));
                    createOrderBuilder.append("</Etime>");
                    createOrderBuilder.append("<Passagers>");
                    // Reset for each leg so cabins are compared only within that leg.
                    String cabinCode=null;
                    for (final Passenger passenger : passengers) {
                        createOrderBuilder.append("<Passager>");
                        final String pType=passenger.getPType();
                        if(!"1".equals(pType)){
                            isCabinCode=false;
                        }
                        createOrderBuilder.append("<P_Type>");
                        createOrderBuilder.append(xmlText(pType));
                        createOrderBuilder.append("</P_Type>");
                        createOrderBuilder.append("<Name>");
                        createOrderBuilder.append(xmlText(passenger.getName()));
                        createOrderBuilder.append("</Name>");
                        createOrderBuilder.append("<Id_Type>");
                        createOrderBuilder.append(xmlText(passenger.getIdType()));
                        createOrderBuilder.append("</Id_Type>");
                        createOrderBuilder.append("<Id_No>");
                        createOrderBuilder.append(xmlText(passenger.getIdNo()));
                        createOrderBuilder.append("</Id_No>");
                        createOrderBuilder.append("<Country_Code>");
                        createOrderBuilder.append(xmlText(passenger.getNationality()));
                        createOrderBuilder.append("</Country_Code>");
                        final String exp_date=passenger.getExpDate();
                        createOrderBuilder.append("<Limit_Time>");
                        createOrderBuilder.append(xmlText(exp_date));
                        createOrderBuilder.append("</Limit_Time>");
                        createOrderBuilder.append("<Birthday>");
                        createOrderBuilder.append(xmlText(passenger.getBirthday()));
                        createOrderBuilder.append("</Birthday>");
                        createOrderBuilder.append("<Sex>");
                        createOrderBuilder.append(xmlText(passenger.getSex()));
                        createOrderBuilder.append("</Sex>");
                        createOrderBuilder.append("<Height>");
                        createOrderBuilder.append(xmlText(passenger.getHeight()));
                        createOrderBuilder.append("</Height>");
                        createOrderBuilder.append("<Cabincode>");
                        String tempCode=passenger.getJSONObject(item.getNo()).getString("Defaultcabin");
                        if(cabinCode==null){
                            cabinCode=tempCode;
                        }
                        else if(!cabinCode.equals(tempCode)){
                            isCabinCode=false;
                        }
                        // Each passenger on a leg gets the first passenger's cabin code, not their
                        // own. With cabins Y, Y, F, all three get Y and isCabinCode turns false.
                        createOrderBuilder.append(xmlText(cabinCode));
                        createOrderBuilder.append("</Cabincode>");
                        createOrderBuilder.append("</Passager>");

                    }

                    createOrderBuilder.append("</Passagers>");
                    createOrderBuilder.append("</Leg>");
                }
           }
           createOrderBuilder.append("</Legs>");
            createOrderBuilder.append("</Plan>");
            createOrderBuilder.append("</Trip>");
            createOrderBuilder.append("</Trips>");

            // Submit has already checked that this tag is set.
            Contacts contacts = (Contacts) mContactMobile.getTag();
            createOrderBuilder.append("<Linkusers>");
            createOrderBuilder.append("<Linkuser>");
            createOrderBuilder.append("<Linkname>");
            createOrderBuilder.append(xmlText(contacts.getName()));
            createOrderBuilder.append("</Linkname>");
            createOrderBuilder.append("<Linktel>");
            createOrderBuilder.append(xmlText(contacts.getMobile()));
            createOrderBuilder.append("</Linktel>");
            Contacts mDefaultContacts=ContactsDao.getSessionDao(context).getDefault();
            // If no default contact exists yet, this one is saved as the default while the request
            // is built.
            if(mDefaultContacts==null) {
                contacts.setDefault(true);
                ContactsDao.getSessionDao(context).update(contacts);
            }
            createOrderBuilder.append("</Linkuser>");
            createOrderBuilder.append("</Linkusers>");

            createOrderBuilder.append("<Bxnum>");
            // Bxnum is 1 with insurance ticked and 0 without. Bxid is the insurance "idNo" either
            // way.
            createOrderBuilder.append(mCheckBoxSafe.isChecked()?1:0);
            createOrderBuilder.append("</Bxnum>");
            createOrderBuilder.append("<Bxid>");
            createOrderBuilder.append(xmlText(mSafeJson.getString("idNo")));
            createOrderBuilder.append("</Bxid>");

            //1 自取
            //2纸质行程单
            createOrderBuilder.append("<Send_Type>");
            // Send_Type is 2 when delivery is ticked and 1 otherwise, and the post fields below
            // become empty strings when it is unticked.
            createOrderBuilder.append(mCheckAddress.isChecked()?2:1);
            createOrderBuilder.append("</Send_Type>");
            Address  address= (Address) mAddress.getTag();
            createOrderBuilder.append("<Postinfo>");
            createOrderBuilder.append("<Post_Linktel>");
            createOrderBuilder.append(xmlText(mCheckAddress.isChecked()?address.getMobile():""));
            createOrderBuilder.append("</Post_Linktel>");
            createOrderBuilder.append("<Post_Linkname>");
            createOrderBuilder.append(xmlText(mCheckAddress.isChecked()?address.getName():""));
            createOrderBuilder.append("</Post_Linkname>");
            createOrderBuilder.append("<Address>");
            // The delivery address sent is the text shown on screen, which setAddress built from
            // province, city, area and street.
            createOrderBuilder.append(xmlText(mCheckAddress.isChecked()?mAddress.getText().toString():""));
            createOrderBuilder.append("</Address>");
            createOrderBuilder.append("</Postinfo>");

            Address mDefaultAddress=AddressDao.getSessionDao(context).getDefault();

            // As with the contact, the chosen address becomes the default if none is stored.
            if(mDefaultAddress==null && address!=null) {
                address.setDefault(true);
                AddressDao.getSessionDao(context).update(address);
            }
            createOrderBuilder.append("<Train_User>");
            createOrderBuilder.append("<Username>");
            // Train account details are always sent, even when that row is hidden. A null value
            // comes out as the text "null".
            createOrderBuilder.append(xmlText(user.getTrainUser()));
            createOrderBuilder.append("</Username>");
            createOrderBuilder.append("<Userpwd>");
            createOrderBuilder.append(xmlText(user.getTrainPassword()));
            createOrderBuilder.append("</Userpwd>");
            createOrderBuilder.append("</Train_User>");
            createOrderBuilder.append("</Request>");

            String params= "cmd=" + createOrderBuilder.toString();

            // The listener gets mSubmit as its view and reads these params from its tag.
            mSubmit.setTag(params);
            mItemJson.put("Linkname", contacts.getName());
            mItemJson.put("Linkmobile", contacts.getMobile());

            mItemJson.put("Insurance", mSafe.getText().toString());

            if(address!=null && mCheckAddress.isChecked()){
                    mItemJson.put("Province", address.getCityMsg()+" "+address.getAddress());
                    mItemJson.put("Postname", address.getName());
                    mItemJson.put("Postmobile", address.getMobile());

            }
            mItemJson.put("Insurance_code", mCheckBoxSafe.isChecked());

           // The "Select" preference defaults to true, so the reminder shows until the user turns
           // it off.
           boolean tips=SharedManager.getSharedPreferences().getBoolean("Select",true);
            if((moreLegMode1>1 || !isCabinCode) && tips) {
                final MaterialDialog dialog = new MaterialDialog(context);
                dialog.isTitleShow(true);
                dialog.title(context.getString(R.string.tips_reminder));
                dialog.titleTextSize(16);
                dialog.contentTextSize(14);
                dialog.widthScale(0.8f);
                dialog.content(context.getString(R.string.tips_more_leg));
                dialog.btnNum(3);
                // The buttons are cancel, "at_tips" and continue. Cancel only closes the dialog,
                // the middle one turns the reminder off and continues, and continue proceeds this
                // time only.
                dialog.btnText(context.getString(R.string.at_cancel), context.getString(R.string.at_tips), context.getString(R.string.at_continue));
                dialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dialog.dismiss();
                    }
                }, new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dialog.dismiss();
                        SharedManager.putData("Select", false);
                        onDialogSelectListener.onSelectParameter(mSubmit, passengers);

                    }
                }, new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dialog.dismiss();
                        onDialogSelectListener.onSelectParameter(mSubmit, passengers);

                    }
                });
                dialog.show();
            }else{
                // With no reminder needed, or reminders off, the order goes straight to the
                // listener with the passenger list.
                onDialogSelectListener.onSelectParameter(mSubmit, passengers);
            }

            }catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * String.valueOf turns null into "null", then htmlEncode escapes characters such as <, > and &
     * as entities.
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }





}
