/*
 * Builds a bottom dialog in code, with Cancel and OK buttons above three wheels: a list-driven
 * first wheel and two zero-padded wheels for 0–23 and 0–59. Callers fill the first wheel with
 * setItems before showing it. OK hands the three wheel positions and that same list to the
 * listener, and either button closes the dialog.
 */
package com.belmetec.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.belmetec.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期 + 时 + 分 的滚轮选择框，从底部弹出。
 * The first wheel shows the items given (e.g. "今天", "06月12日 周五"), the others 0-23 and 0-59.
 * Confirming reports the item index, hour and minute together with the item list.
 */
public class TimePicker extends Dialog implements View.OnClickListener {

	/**
	 * group is an index into groupList, not a label; hour and minute are the wheel values
	 * themselves.
	 */
	public interface OnTimePickListener {
		void onTimePicked(int group, int hour, int minute, List<String> groupList);
	}

	private final NumberPicker groupWheel;
	private final NumberPicker hourWheel;
	private final NumberPicker minuteWheel;
	/**
	 * Starts empty so that onClick has a list to pass even when setItems was never called.
	 */
	private List<String> items = new ArrayList<>();
	private OnTimePickListener listener;

	public TimePicker(Context context) {
		super(context);
		// Has to come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setId(R.id.cancel);
		cancel.setText(R.string.at_cancel);
		cancel.setOnClickListener(this);
		Button ok = new Button(context);
		ok.setId(R.id.ok);
		ok.setText(R.string.at_ok);
		ok.setOnClickListener(this);
		// Zero width with equal weights splits the row evenly between the two buttons.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		groupWheel = new NumberPicker(context);
		hourWheel = wheel(context, 23);
		minuteWheel = wheel(context, 59);
		// The 2:1:1 weights give the item wheel half the row and each number wheel a quarter.
		wheels.addView(groupWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels);
		setContentView(root);

		Window window = getWindow();
		// Bottom gravity, full width and wrapped height keep the dialog along the screen's lower
		// edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static NumberPicker wheel(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads single digits, so 5 shows as "05" and 12 stays "12".
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		});
		return picker;
	}

	/** 第一个滚轮的项 */
	public void setItems(List<String> items) {
		this.items = items;
		// Clears the old labels first, so that while the range changes the wheel never holds fewer
		// labels than values, e.g. when going from 2 items to 7.
		groupWheel.setDisplayedValues(null);
		groupWheel.setMinValue(0);
		// The range is 0..size-1, so the wheel value is the list index: three items give 0, 1 and
		// 2.
		groupWheel.setMaxValue(items.size() - 1);
		groupWheel.setDisplayedValues(items.toArray(new String[items.size()]));
	}

	/** 滚到头后是否接着从另一头滚 */
	public void setCyclic(boolean cyclic) {
		groupWheel.setWrapSelectorWheel(cyclic);
		hourWheel.setWrapSelectorWheel(cyclic);
		minuteWheel.setWrapSelectorWheel(cyclic);
	}

	public void setOnTimePickListener(OnTimePickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog; only OK reports.
		dismiss();
		if (v.getId() == R.id.ok) {
			listener.onTimePicked(groupWheel.getValue(), hourWheel.getValue(), minuteWheel.getValue(), items);
		}
	}
}
