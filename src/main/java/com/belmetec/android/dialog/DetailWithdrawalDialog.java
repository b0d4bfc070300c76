/*
 * Loads the cabin rules for the legs of a booking and shows them together in one dialog. Each
 * flight leg (mode "1") sends its own GetCabinRules request, and all other legs share a single
 * mode "2" request that is sent after them. The counter total tracks replies still pending.
 * onResult appends each reply to buffer and counts down, and the dialog opens when the count
 * reaches zero. The filled buffer is kept, so later show calls display it without requesting
 * again.
 */
package com.belmetec.android.dialog;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.network.ConnectDataTask;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.NormalDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailWithdrawalDialog implements ConnectDataTask.OnResultDataListener {

    private BaseHomeActivity activity;

    /**
     * Legs walked by show(); it stays null with the one-argument constructor, so such an instance
     * can only use show(JSONObject).
     */
    private JSONArray legArray;

    /**
     * Collected rule text, null until the first show; once it exists, init displays it instead of
     * sending requests.
     */
    private StringBuffer buffer;

    /**
     * Replies still awaited: each request adds one and each onResult takes one away.
     */
    private int total = 0;

    /**
     * Requests sent in this round, never counted down; more than one makes the dialog larger.
     */
    private int allTotalNumber = 0;

    /**
     * Set when any leg is not a flight, so the train rules are requested once however many such
     * legs there are.
     */
    private boolean isTrains = false;

    public DetailWithdrawalDialog(BaseHomeActivity activity) {
        this.activity = activity;
    }

    public DetailWithdrawalDialog(BaseHomeActivity activity, JSONArray legArray) {
        this(activity);
        this.legArray = legArray;
    }

    public void show() {
        boolean isExecute = init();
        if (isExecute) {
            for (int m = 0; m < legArray.length(); m++) {
                try {
                    JSONObject itemJson = legArray.getJSONObject(m);
                    onItemJson(itemJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The train request is counted after the loop, so it is added only once; for example,
            // two flights and a train give total 3, and the dialog waits for three replies.
            if (isTrains) {
                total++;
                allTotalNumber++;
                requestDetailParams("2", "", "", "列车");
            }
        }
    }

    /**
     * Same flow as show() for a single leg.
     */
    public void show(JSONObject itemJson) {
        boolean isExecute = init();
        if (isExecute) {
            onItemJson(itemJson);
            if (isTrains) {
                total++;
                allTotalNumber++;
                requestDetailParams("2", "", "", "列车");
            }
        }
    }

    // Returns true when the rules still have to be requested; otherwise shows the already loaded text.
    private boolean init() {
        total = 0;
        allTotalNumber = 0;
        isTrains = false;
        boolean isExecute = false;
        if (buffer != null) {
            showDialog();
        } else {
            buffer = new StringBuffer();
            activity.showProgressLoading(true);
            isExecute = true;
        }
        return isExecute;
    }

    /**
     * Maps one leg through ItemJsonManager. Exceptions are caught here, so a bad leg only drops
     * its own request and the other legs continue.
     */
    private void onItemJson(JSONObject itemJson) {
        try {
            Mode item = ItemJsonManager.getModel(activity, itemJson);
            String mode = item.getMode();
            String airCode = item.getAir();
            if ("1".equals(mode)) {
                String airname = item.getAircomname();
                String no = item.getNo();
                String cabinCode = null;
                try {
                    // Takes the cabin of the first passenger entry and falls back to defaultcabin
                    // if any step of that path is missing.
                    cabinCode = itemJson.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager").getJSONObject(0).getString("Cabincode");
                } catch (Exception e) {
                    cabinCode = itemJson.getString("defaultcabin");
                    e.printStackTrace();
                }
                // Counted before the request is sent, so its reply always finds it already in
                // total.
                total++;
                allTotalNumber++;
                requestDetailParams(mode, airCode, cabinCode, airname + no);
            } else {
                isTrains = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the XML parameters for GetCabinRules from the session user's name, the mode, the
     * airline and the cabin; train requests pass empty airline and cabin.
     */
    private void requestDetailParams(String mode, String aircode, String cabincode, String remark) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Username", UserDao.getSessionDao(activity).user().getUsername());
        paramsMap.put("Mode", mode);
        paramsMap.put("Aircode", aircode);
        paramsMap.put("Cabincode", cabincode);

        String params = XmlParamsUtil.getXmlParams(paramsMap);
        // The mode doubles as the request code (1 for flights, 2 for trains), and remark (airline
        // name plus flight number, or 列车) is attached to the request.
        activity.requestGet(Event.getRootUrl("GetCabinRules", params), null, Integer.parseInt(mode), this).setParamsList(remark);
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        String cabinrules = ((String) params.get("Cabinrules")).replace("</br>", "\n");
        buffer.append(params.getPositionParams(0));
        buffer.append(cabinrules);
        buffer.append("\n\n");
        total--;
        // Only the last reply closes the progress indicator and opens the dialog; if no request
        // was sent, this never runs.
        if (total == 0) {
            activity.dismissProgress();
            showDialog();
        }
    }

    private void showDialog() {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.content = buffer.toString();
        NormalDialog dialog = activity.showDialog(dialogSetting);
        // Several blocks enlarge the dialog to 80% of width and height. On a cached show, init has
        // reset allTotalNumber to 0, so the default size is used.
        if (allTotalNumber > 1) {
            dialog.heightScale(0.8f);
            dialog.widthScale(0.8f);
        }
        dialog.btnNum(1);
        dialog.btnText(activity.getString(R.string.dialog_know));
        dialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

            @Override
            public void onClickButton() {

                // The single button only closes the dialog; buffer is kept for the next show.
                activity.dismissDialog();
            }
        });
    }

}
