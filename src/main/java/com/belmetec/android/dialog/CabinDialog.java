/*
 * Seat-letter picker for train first and second class, with separate go and return rows when more
 * than one plan is set. The caller sets plans and the four passenger counts before show; show
 * rebuilds one row for each class with a nonzero count, and each row edits a draft copy of its
 * pick list. Ok copies every draft back into the live lists the getters return; closing any other
 * way leaves them unchanged, and isConfirmed tells which way the dialog closed.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belmetec.android.R;
import com.belmetec.android.model.QueryParams;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 火车选座：一等座(A C D F)、二等座(A B C D F)靠窗靠道的位置，去程和返程分开选。
 * Each class offers as many picks as it has passengers (the counts the order page sets); a pick
 * past that is refused with a tip. The picks are kept only when the ok button closes the dialog.
 */
public class CabinDialog extends BottomDialog {

	private static final String[] FIRST_CLASS = {"A", "C", "D", "F"};
	private static final String[] SECOND_CLASS = {"A", "B", "C", "D", "F"};

	/**
	 * Must be set before show, which reads only its size.
	 */
	private List<QueryParams> plans;
	private int goFirstCount, goSecondCount, backFirstCount, backSecondCount;
	private final List<String> goFirst = new ArrayList<>(), goSecond = new ArrayList<>(),
			backFirst = new ArrayList<>(), backSecond = new ArrayList<>();
	private boolean confirmed;
	/**
	 * Parallel lists: targets holds the live pick list of each shown row and drafts the working
	 * copy at the same index; only shown rows are added, so indexes follow rows, not classes.
	 */
	private final List<List<String>> targets = new ArrayList<>(), drafts = new ArrayList<>();

	public CabinDialog(Activity activity, View anchor) {
		super(activity);
		titleView.setText(R.string.cabin_select_title);
	}

	public void setPlans(List<QueryParams> plans) {
		this.plans = plans;
	}

	public void setGoFirstClassCount(int count) {
		goFirstCount = count;
	}

	public void setGoSecondClassCount(int count) {
		goSecondCount = count;
	}

	public void setBackFirstClassCount(int count) {
		backFirstCount = count;
	}

	public void setBackSecondClassCount(int count) {
		backSecondCount = count;
	}

	public List<String> getGoFirstClassSeats() {
		return goFirst;
	}

	public List<String> getGoSecondClassSeats() {
		return goSecond;
	}

	public List<String> getBackFirstClassSeats() {
		return backFirst;
	}

	public List<String> getBackSecondClassSeats() {
		return backSecond;
	}

	/** 是否点确定关的 */
	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public void show() {
		// Reset on every opening so an earlier confirmation doesn't carry over.
		confirmed = false;
		container.removeAllViews();
		targets.clear();
		drafts.clear();
		// More than one plan means a round trip, which switches the first two titles to go wording
		// and adds the two return rows.
		boolean round = plans.size() > 1;
		addRow(round ? R.string.cabin_go_first : R.string.cabin_first, FIRST_CLASS, goFirstCount, goFirst);
		addRow(round ? R.string.cabin_go_second : R.string.cabin_second, SECOND_CLASS, goSecondCount, goSecond);
		if (round) {
			addRow(R.string.cabin_back_first, FIRST_CLASS, backFirstCount, backFirst);
			addRow(R.string.cabin_back_second, SECOND_CLASS, backSecondCount, backSecond);
		}
		super.show();
	}

	/** 一个席别一行：名称和可选的位置；没有这个席别的乘客时不显示，之前选的也清掉 */
	private void addRow(int title, String[] letters, final int count, final List<String> picked) {
		// A class with no passengers gets no row, and its earlier picks are cleared so its getter
		// returns an empty list.
		if (count == 0) {
			picked.clear();
			return;
		}
		// Drops picks from the end when the count has fallen since last time: picks A, C, D with
		// count 2 leave A, C.
		while (picked.size() > count) {
			picked.remove(picked.size() - 1);
		}
		// The checkboxes edit this copy; the live list changes only in onClick.
		final List<String> draft = new ArrayList<>(picked);
		targets.add(picked);
		drafts.add(draft);
		// The title string takes the passenger count as its format argument.
		addLine(activity.getString(title, count), 14, 0xFF333333);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (final String letter : letters) {
			CheckBox box = new CheckBox(activity);
			box.setText(letter);
			box.setChecked(picked.contains(letter));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (!isChecked) {
						draft.remove(letter);
					} else if (draft.size() < count) {
						draft.add(letter);
					} else {
						button.setChecked(false);
						ToastUtil.show(activity, activity.getString(R.string.cabin_select_max, count));
					}
				}
			});
			row.addView(box);
		}
		container.addView(row);
	}

	@Override
	public void onClick(View v) {
		// Copies each draft into its live list in place, so lists the caller already got from the
		// getters see the new picks.
		confirmed = true;
		for (int i = 0; i < targets.size(); i++) {
			targets.get(i).clear();
			targets.get(i).addAll(drafts.get(i));
		}
		dismiss();
	}
}
