/*
 * Builds a bottom sheet in code: a rounded white panel with an optional title and divider above a
 * ListView of options, and a separate rounded cancel row below. String arrays and lists are
 * wrapped in TextAdapter; any other BaseAdapter is used as given. The builder methods only store
 * values, so they must be called before the first show, when the base class runs onCreateView and
 * then onInitView. Item clicks go to OnOpenItemClick without closing the sheet; the cancel row
 * dismisses it.
 */
package com.belmetec.android.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * 底部选择菜单：可选的标题、一组选项和单独的“取消”按钮。
 * 选项可以是文字（数组或列表），也可以由调用者的 Adapter 提供。
 * 点击选项调用 OnOpenItemClick（关闭与否由回调决定），点“取消”关闭。
 */
public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

	/**
	 * The same color is used for the cancel text and the TextAdapter items.
	 */
	private static final int ITEM_COLOR = 0xFF44A2FF;

	private final BaseAdapter adapter;
	/**
	 * With the defaults, an empty title row and its divider are still shown unless
	 * isTitleShow(false) is called.
	 */
	private String title = "";
	private float titleTextSize = 14;
	private boolean titleShow = true;
	private OnOpenItemClick onOpenItemClick;
	private ListView listView;
	private TextView cancelView;

	public ActionSheetDialog(Context context, String[] items, View animateView) {
		// The list is backed by the array, so the array's contents at draw time are what appear.
		this(context, Arrays.asList(items), animateView);
	}

	public ActionSheetDialog(Context context, List<String> items, View animateView) {
		this(context, new TextAdapter(items), animateView);
	}

	public ActionSheetDialog(Context context, BaseAdapter adapter, View animateView) {
		super(context, animateView);
		this.adapter = adapter;
	}

	public ActionSheetDialog title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * The value is in sp and is applied when the title view is built.
	 */
	public ActionSheetDialog titleTextSize_SP(float sp) {
		this.titleTextSize = sp;
		return this;
	}

	public ActionSheetDialog isTitleShow(boolean isTitleShow) {
		this.titleShow = isTitleShow;
		return this;
	}

	public void setOnOpenItemClick(OnOpenItemClick onOpenItemClick) {
		this.onOpenItemClick = onOpenItemClick;
	}

	@Override
	public View onCreateView() {
		// This one padding value serves as the outer margin, the title padding and the gap above
		// cancel.
		int pad = dp(context, 10);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackground(rounded());
		if (titleShow) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
			titleView.setTextColor(0xFF8F8F8F);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(pad, pad, pad, pad);
			panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			// The divider is 1 raw pixel, not 1dp.
			panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(0xFFDDDDDD));
		// The item dividers are also 1 raw pixel.
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancelView = new TextView(context);
		cancelView.setText(R.string.at_cancel);
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		cancelView.setTextColor(ITEM_COLOR);
		cancelView.setGravity(Gravity.CENTER);
		cancelView.setBackground(rounded());
		// The cancel row is 48dp high, set apart from the panel by the top margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(context, 48));
		lp.topMargin = pad;
		root.addView(cancelView, lp);
		return root;
	}

	@Override
	public void onInitView() {
		// onInitView runs after onCreateView, so listView and cancelView already exist here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no callback, a click does nothing and the sheet stays open.
				if (onOpenItemClick != null) {
					onOpenItemClick.onOpenItemClick(parent, view, position, id);
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the base class's slide-out before the window closes.
				dismiss();
			}
		});
	}

	private GradientDrawable rounded() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 5));
		return bg;
	}

	private static int dp(Context context, float value) {
		// Rounds to the nearest pixel. Example: 10dp at density 2.75 is 27.5 + 0.5, which gives
		// 28.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 文字选项
	 */
	private static class TextAdapter extends BaseAdapter {

		private final List<String> items;

		TextAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter hands out is a TextView, so a recycled convertView can be
			// cast. Only a new view gets the styling; reuse just changes the text.
			TextView view = (TextView) convertView;
			if (view == null) {
				Context context = parent.getContext();
				view = new TextView(context);
				view.setGravity(Gravity.CENTER);
				view.setMinHeight(dp(context, 48));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				view.setTextColor(ITEM_COLOR);
			}
			view.setText(items.get(position));
			return view;
		}
	}
}
