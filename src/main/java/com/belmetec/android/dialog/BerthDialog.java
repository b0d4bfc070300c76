/*
 * Shows radio groups for berth choice: one group when plans holds one plan, two when it holds
 * more. show rebuilds the groups each time with the last confirmed types preselected, and onClick
 * copies the checked types into the fields the getters read. setPlans must be called before show
 * or getBackBerthText, since both read plans.size().
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belmetec.android.R;
import com.belmetec.android.model.QueryParams;

import java.util.List;

/**
 * 卧铺选铺：去程、返程各选一种(不限、下铺、中铺、上铺)。
 * The type sent with the order is -1 for no preference, else 1 lower, 2 middle, 3 upper; the text
 * is what the order page shows. A choice is kept only when the ok button closes the dialog; the
 * return text stays empty on a one-way trip.
 */
public class BerthDialog extends BottomDialog {

	/**
	 * TYPES and NAMES are parallel arrays: index i pairs a type with its label, so a new option
	 * must go into both at the same position.
	 */
	private static final int[] TYPES = {-1, 1, 2, 3};
	private static final int[] NAMES = {R.string.berth_any, R.string.berth_lower, R.string.berth_middle,
			R.string.berth_upper};

	private List<QueryParams> plans;
	private int goBerthType = -1, backBerthType = -1;
	private RadioGroup goGroup, backGroup;
	private boolean confirmed;

	public BerthDialog(Activity activity, View anchor) {
		super(activity);
		titleView.setText(R.string.berth_select_title);
	}

	public void setPlans(List<QueryParams> plans) {
		this.plans = plans;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public int getGoBerthType() {
		return goBerthType;
	}

	public int getBackBerthType() {
		return backBerthType;
	}

	public String getGoBerthText() {
		return text(goBerthType);
	}

	public String getBackBerthText() {
		return plans.size() > 1 ? text(backBerthType) : "";
	}

	private String text(int type) {
		// For type 2 the loop stops at index 2 and returns the middle-berth label; a type not in
		// TYPES gives an empty string.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return activity.getString(NAMES[i]);
			}
		}
		return "";
	}

	@Override
	public void show() {
		// Reset here so that a dialog closed without the ok button reports not confirmed, even
		// after an earlier confirm.
		confirmed = false;
		container.removeAllViews();
		boolean round = plans.size() > 1;
		addLine(activity.getString(round ? R.string.map_list_go : R.string.berth_select_title), 14, 0xFF333333);
		goGroup = group(goBerthType);
		backGroup = null;
		if (round) {
			addLine(activity.getString(R.string.map_list_back), 14, 0xFF333333);
			backGroup = group(backBerthType);
		}
		super.show();
	}

	private RadioGroup group(int checkedType) {
		RadioGroup group = new RadioGroup(activity);
		group.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < TYPES.length; i++) {
			RadioButton button = new RadioButton(activity);
			button.setId(View.generateViewId());
			button.setText(NAMES[i]);
			button.setTag(TYPES[i]);
			group.addView(button);
			if (TYPES[i] == checkedType) {
				group.check(button.getId());
			}
		}
		container.addView(group);
		return group;
	}

	private static int checkedType(RadioGroup group) {
		View checked = group.findViewById(group.getCheckedRadioButtonId());
		// getCheckedRadioButtonId is -1 when nothing is checked, and findViewById then returns
		// null, so no selection maps to -1, the no-preference type.
		return checked == null ? -1 : (Integer) checked.getTag();
	}

	@Override
	public void onClick(View v) {
		goBerthType = checkedType(goGroup);
		if (backGroup != null) {
			backBerthType = checkedType(backGroup);
		}
		confirmed = true;
		dismiss();
	}
}
