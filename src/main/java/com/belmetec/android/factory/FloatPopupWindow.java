/*
 * Shows floating panels anchored to a view by wrapping one PopupController and the view it
 * inflates. Each show method first builds a controller through initPopup when none exists or when
 * the held view's id differs from the requested layout id; otherwise it reuses the last one. The
 * generic show only positions the panel. showPassenger and showOrderMessage fill the panel from
 * JSON, measure it and open it to the left, raised by a quarter of its height. The dismiss
 * listener is stored by its setter and attached only by the generic show.
 */
package com.belmetec.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerAdapter;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.popup.controll.PopupController;
import com.popup.controll.PopupDirection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮层管理类
 */
public class FloatPopupWindow {

    /**
     * Held until a generic show call passes it to the current controller, so setting it after show
     * has no effect until the next such call.
     */
    private PopupController.OnPopupDismissListener listener;
    // 初始化布局
    private PopupController popupController;
    // 浮层视图
    private View mShowView;

    public FloatPopupWindow() {
        super();
    }

    /**
     * 添加浮层
     *
     * @param anchor    浮层依附的View
     * @param layoutId  布局id
     * @param direction 方向
     * @param x         x轴偏移
     * @param y         y轴偏移
     */
    public void show(View anchor, int layoutId, PopupDirection direction, int x, int y) {
        // 浮层为空
        if (mShowView == null || mShowView.getId() != layoutId) {
            // The controller and mShowView are replaced together; the other show methods depend on
            // both being set.
            initPopup(anchor.getContext(), layoutId);
        }
        // 添加监听器
        popupController.setOnPopupDismissListener(listener);
        // 显示
        popupController.popupFromView(anchor, direction, true, x, y);
    }

    /**
     * 添加浮层
     *
     * @param anchor    浮层依附的View
     * @param layoutId  布局id
     * @param direction 方向
     */
    public void show(View anchor, int layoutId, PopupDirection direction) {
        // Shortcut with no offset on either axis.
        show(anchor, layoutId, direction, 0, 0);
    }

    public void showPassenger(View anchor, int layoutId, JSONArray mPassengerArray) {
        // 浮层为空
        if (mShowView == null || mShowView.getId() != layoutId) {
            initPopup(anchor.getContext(), layoutId);
        }
        GridViewWithHeaderAndFooter mGrid = (GridViewWithHeaderAndFooter) mShowView.findViewById(R.id.grid);
        TextView mNumber = (TextView) mShowView.findViewById(R.id.number);
        // 填入数据
        PassengerAdapter mPassengerAdapter = new PassengerAdapter(anchor.getContext(), mPassengerArray);
        mGrid.setAdapter(mPassengerAdapter);
        mPassengerAdapter.setGridViewHeight(mGrid, 3);
        mNumber.setText("乘客：" + mPassengerArray.length() + "人");
        // Measuring with unspecified constraints gives the full natural height of the filled
        // panel. For example, 400 px gives a y offset of -100, which lifts the panel by a quarter
        // of its height.
        mShowView.measure(0, 0);
        popupController.popupFromView(anchor, PopupDirection.Left, true, 0, -mShowView.getMeasuredHeight() / 4);
    }

    /**
     * 显示订单动态浮层
     */
    public void showOrderMessage(View anchor, int layoutId, JSONObject mItemJson) {
        // 浮层为空
        if (mShowView == null || mShowView.getId() != layoutId) {
            initPopup(anchor.getContext(), layoutId);
        }
        TextView mTime = (TextView) mShowView.findViewById(R.id.time);
        try {
            JSONObject tripJson = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip")
                    .getJSONObject(0);
            // The server's state text is matched against the app's localized state strings to
            // choose the time label; states 4 and 13 share one label, and any state not listed
            // gets the generic change-time label.
            String orderState = mItemJson.getString("Orderstauts");
            String date;
            if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_1))) {
                date = "下单时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_2))) {
                date = "支付时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_3))) {
                date = "出票时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_4))) {
                date = "申请时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_6))) {
                date = "取消时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_12))) {
                date = "退票时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_13))) {
                date = "申请时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_14))) {
                date = "改签时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_15))) {
                date = "拒改时间：";
            } else if (orderState.equals(FileUtils.getString(anchor.getContext(),
                    R.string.order_state_18))) {
                date = "退款时间：";
            } else {
                date = "变动时间：";
            }
            // The shown date always comes from the first trip, whichever state the label names.
            date += (tripJson.getString("Date"));
            mTime.setText(date);

            // 订单号
            TextView mOrder = (TextView) mShowView.findViewById(R.id.order);
            mOrder.setText("订单号：" + mItemJson.getString("Orderid"));

            // 联系人
            JSONObject mLinkJson = tripJson.getJSONArray("Linkusers").getJSONObject(0).getJSONArray("Linkuser")
                    .getJSONObject(0);
            TextView mContact = (TextView) mShowView.findViewById(R.id.contact);
            mContact.setText("联系人：" + mLinkJson.getString("Linkname") + " "
                    + mLinkJson.getString("Linktel"));

            // 获取方案
            JSONArray mLegArray;
            JSONArray mPassengerArray = null;
            JSONObject mPassengerJson;
            double mSafePrice = 0d;// 保险费
            double passengerPrice = 0d;// 机票费
            double mFuelfee = 0d;
            JSONObject resultJson = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip")
                    .getJSONObject(0);
            resultJson = resultJson.getJSONArray("Plan").getJSONObject(0);
            mLegArray = resultJson.getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
            // Totals run over every passenger of every leg. For example, two passengers with Price
            // 800 and BxPrice 20 give 1600 for tickets and 40 for insurance. Fuelfee and
            // Airportfee both add into mFuelfee, each only when present.
            for (int m = 0; m < mLegArray.length(); m++) {
                mPassengerArray = mLegArray.getJSONObject(m).getJSONArray("Passagers").getJSONObject(0)
                        .getJSONArray("Passager");
                for (int i = 0; i < mPassengerArray.length(); i++) {
                    mPassengerJson = mPassengerArray.getJSONObject(i);
                    mSafePrice += Double.parseDouble(mPassengerJson.getString("BxPrice"));
                    passengerPrice += Double.parseDouble(mPassengerJson.getString("Price"));
                    if (mPassengerJson.has("Fuelfee")) {
                        mFuelfee += Double.parseDouble(mPassengerJson.getString("Fuelfee"));
                    }
                    if (mPassengerJson.has("Airportfee")) {
                        mFuelfee += Double.parseDouble(mPassengerJson.getString("Airportfee"));
                    }
                }
            }

            // 机票费
            TextView mPrice1 = (TextView) mShowView.findViewById(R.id.price1);
            // String.valueOf(1600.0) is "1600.0", and the regex drops the trailing ".0" to show
            // "1600"; "1600.5" is left as it is.
            mPrice1.setText(String.valueOf(passengerPrice).replaceAll("\\.0$", ""));

            // 保险费
            TextView mSafe = (TextView) mShowView.findViewById(R.id.safe);
            if (mSafePrice > 0d) {// 保险费存在
                String id = tripJson.getJSONArray("Insurance").getJSONObject(0).getString("Insurance_code");
                // The insurance count comes from the passenger array of the last leg processed by
                // the loop above.
                mSafe.setText("意外险：x" + mPassengerArray.length() + "(产品代码：" + id + ")");
                TextView mPrice2 = (TextView) mShowView.findViewById(R.id.price2);
                mPrice2.setText(String.valueOf(mSafePrice).replaceAll("\\.0$", ""));
            } else {// 保险费不存在
                mShowView.findViewById(R.id.label2_layout).setVisibility(View.GONE);
            }

            // 快递费
            View mAddressLayout = mShowView.findViewById(R.id.address_layout);
            // A missing Postinfo or a missing field throws here and hides both the address block
            // and the delivery fee row, instead of ending the whole method.
            try {
                JSONObject mPostJson = tripJson.getJSONArray("Postinfo").getJSONObject(0);
                // 邮寄人
                TextView mAddressName = (TextView) mShowView.findViewById(R.id.address_name);
                mAddressName.setText(mPostJson.getString("Post_Linkname") + " "
                        + mPostJson.getString("Post_Linktel"));
                // 邮寄地址
                TextView mAddress = (TextView) mShowView.findViewById(R.id.address);
                mAddress.setText(mPostJson.getString("Address"));
                // 邮寄金额
                TextView mPrice3 = (TextView) mShowView.findViewById(R.id.price3);
                // The delivery fee is shown as a fixed 20, not read from the order.
                mPrice3.setText("20");
                // 地址刷新
                mAddress.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                mAddressLayout.setVisibility(View.GONE);
                mShowView.findViewById(R.id.label3_layout).setVisibility(View.GONE);
            }

            // 燃油费
            if (mFuelfee > 0d) {
                TextView mPrice5 = (TextView) mShowView.findViewById(R.id.price5);
                mPrice5.setText(String.valueOf(mFuelfee).replaceAll("\\.0$", ""));
            } else {// 燃油费不存在
                mShowView.findViewById(R.id.label5_layout).setVisibility(View.GONE);
            }

            // 订单总金额
            TextView mPrice = (TextView) mShowView.findViewById(R.id.price);
            // Allprice is formatted as a string, so ".0+$" strips any run of trailing zeros after
            // the point, turning "1640.00" into "1640".
            mPrice.setText(mItemJson.getString("Allprice").replaceAll("\\.0+$", ""));
        } catch (JSONException e) {
            // A missing key ends the filling at that point, but the panel below is still measured
            // and shown with whatever was already set.
            e.printStackTrace();
        }
        // 浮层刷新
        mShowView.measure(0, 0);
        // 显示
        popupController.popupFromView(anchor, PopupDirection.Left, true, 0, -mShowView.getMeasuredHeight() / 4);
    }

    /**
     * 获取浮层视图
     */
    public View getShowView() {
        // Null until some show method has run initPopup.
        return mShowView;
    }

    /**
     * 初始化浮层
     */
    private void initPopup(Context context, int layoutId) {
        // The controller inflates the layout itself; mShowView is taken from it, so the field
        // always belongs to the current controller.
        popupController = new PopupController(context, layoutId);
        mShowView = popupController.getView();
        popupController.setPopupBackgroundColor(Color.WHITE);
        // 弧度设置
        int val = SysUtil.dipToPixel(context, 5);
        popupController.setEdgeRoundedRadius(val);
        // 阴影设置
        val = SysUtil.dipToPixel(context, 4);
        popupController.setPopupShadowRadius(val);
        // 箭头设置
        val = SysUtil.dipToPixel(context, 10);
        popupController.setDirectionArrowHeight(val);
    }

    /**
     * 设置监听器
     */
    public void setOnPopupDismissListener(PopupController.OnPopupDismissListener listener) {
        // Only stored here; it reaches a controller at the next generic show call.
        this.listener = listener;
    }

}
