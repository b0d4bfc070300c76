/*
 * Binds each cabin entry as a price box with a seat-availability note. When setType selects
 * anything other than "Cabins", it instead binds JSON-string items as a contact name and mobile
 * number. Sold-out cabins get grey styling; every other row gets orange styling.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 仓位使用
 */
public class CabinAdapter extends BaseHomeAdapter {
    /**
     * Picks the item shape: "Cabins" expects JSONObject items, and any other value expects JSON
     * text strings; change it with setType before the rows are bound.
     */
    private String type = "Cabins";

    public CabinAdapter(Context context, JSONArray jsonArray) {
        super(context, jsonArray);
    }

    @Override
    public View onBindView(LayoutInflater inflater) throws Exception {
        return inflater.inflate(R.layout.adapter_cabin, null);
    }

    @Override
    public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
        TextView mPrice = obtainView(R.id.price);
        TextView mInstruction = obtainView(R.id.instruction);
        TextView mRmb = obtainView(R.id.rmb);
        RelativeLayout mContainer = obtainView(R.id.container);
        JSONObject itemJson;
        String content;
        int mSeatnum = 0;
        if (type.equals("Cabins")) {
            itemJson = get(position);
            // Trailing zero decimals are dropped: "1280.00" becomes "1280", while "1280.50" is
            // left unchanged.
            String price = itemJson.getString("Price").replaceAll("\\.0+$", "");
            mPrice.setText(price);
            content = itemJson.getString("Cabinname");
            // A non-numeric Seatnum throws NumberFormatException, which getView prints, leaving
            // the row partly bound.
            mSeatnum = Integer.parseInt(itemJson.getString("Seatnum"));
        } else {
            // In contact mode Seatnum stays 0; the type check below keeps such rows out of the
            // sold-out styling and adds no seat note to them.
            String item = get(position);
            itemJson = new JSONObject(item);
            mRmb.setVisibility(View.GONE);
            mPrice.setText(itemJson.getString("Username"));
            content = itemJson.getString("Linkmobile");
            mPrice.setTextSize(12);
        }
        if (mSeatnum <= 0 && type.equals("Cabins")) {
            content += "\t余票不足";
            mContainer.setBackgroundResource(R.drawable.border_f4_bg_white);
            mPrice.setTextColor(context.getResources().getColor(R.color.color_999999));
            mInstruction.setTextColor(context.getResources().getColor(R.color.color_999999));
            mRmb.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            // More than eight seats shows a plenty note, and one to eight shows the exact count:
            // Seatnum 5 appends a tab and the number 5.
            if (mSeatnum > 8) {
                content += "\t余票充足";
            } else if (mSeatnum > 0) {
                content += "\t余票" + mSeatnum + "张";
            }
            mContainer.setBackgroundResource(R.drawable.border_ff8204_bg_white);
            mPrice.setTextColor(context.getResources().getColor(R.color.color_ff9600));
            mInstruction.setTextColor(context.getResources().getColor(R.color.color_ff9600));
            mRmb.setTextColor(context.getResources().getColor(R.color.color_ff9600));
        }
        mInstruction.setText(content);
    }

    public void setType(String type) {
        this.type = type;
    }
}
